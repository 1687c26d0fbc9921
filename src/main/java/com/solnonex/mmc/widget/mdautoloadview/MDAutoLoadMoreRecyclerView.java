/*
 * RecyclerView that asks for the next page when scrolling comes to rest and the list cannot scroll
 * further down. This class does not insert the footer: the caller fetches it with getLoadMoreView
 * and returns it from its own adapter. The show and finish calls update the footer's text and
 * visibility.
 */
package com.solnonex.mmc.widget.mdautoloadview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑到底部自动加载更多的 RecyclerView。底部视图由 getLoadMoreView 取出，交给适配器作 footer。
 */
public class MDAutoLoadMoreRecyclerView extends RecyclerView implements IAutoLoadMoreView {
    private final LoadMoreFooter footer = new LoadMoreFooter();
    private boolean isAutoLoad = true;

    public MDAutoLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false only at the bottom, so a stop anywhere above it
                // does nothing; the footer then checks its own shown and finish flags.
                if (isAutoLoad && newState == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
                    footer.onScrolledToEnd(recyclerView);
                }
            }
        });
    }

    /**
     * 创建默认的底部视图（初始隐藏）
     */
    public void initLoadingMoreViewDefault() {
        footer.init(getContext());
        // RecyclerView needs its own LayoutParams type on item views; this gives the footer full
        // width and a height that wraps its content.
        footer.view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getLoadMoreView() {
        // Returns null until initLoadingMoreViewDefault has run.
        return footer.view;
    }

    /**
     * false 时滑到底部不再加载更多
     */
    public void setIsAutoLoad(boolean isAutoLoad) {
        this.isAutoLoad = isAutoLoad;
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
        footer.onLoadingMoreListener = onLoadingMoreListener;
    }

    public boolean isShowMoreView() {
        return footer.shown;
    }

    @Override
    public void showLoadingMoreView() {
        footer.setShown(true);
    }

    @Override
    public void hideLoadingMoreView() {
        footer.setShown(false);
    }

    @Override
    public void showMoreViewStatusMore() {
        footer.setFinish(false);
    }

    @Override
    public void showMoreViewStatusFinish() {
        footer.setFinish(true);
    }
}
