/*
 * Contract shared by the auto-loading lists: show or hide the footer, and set whether more pages
 * remain.
 */
package com.solnonex.mmc.widget.mdautoloadview;

/**
 * 带“加载更多”底部视图的列表
 */
public interface IAutoLoadMoreView {
    void showLoadingMoreView();

    void hideLoadingMoreView();

    /**
     * 还有下一页：滑到底部时自动加载
     */
    void showMoreViewStatusMore();

    /**
     * 没有更多数据，不再自动加载
     */
    void showMoreViewStatusFinish();
}
