/*
 * ListView that adds the shared footer as a real list footer and uses it as its scroll listener. A
 * load is requested when scrolling stops with the footer row as the last visible row. While
 * hidden, the footer's height drops to 0.
 */
package com.solnonex.mmc.widget.mdautoloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 滑到底部自动加载更多的 ListView。自己的滚动监听用 setOnScrollListeners 设置。
 */
public class MDAutoLoadMoreListView extends ListView implements IAutoLoadMoreView {
    private final LoadMoreFooter footer = new LoadMoreFooter();

    public MDAutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(footer);
    }

    /**
     * 创建默认的底部视图（初始隐藏）并加为 footer
     */
    public void initLoadingMoreViewDefault() {
        footer.init(getContext());
        addFooterView(footer.view);
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
        footer.onLoadingMoreListener = onLoadingMoreListener;
    }

    public void setOnScrollListeners(OnScrollListener onScrollListener) {
        // The footer stays the real scroll listener and calls this one after its own check;
        // calling setOnScrollListener directly would replace it and stop loading.
        footer.onScrollListeners = onScrollListener;
    }

    /**
     * 点击底部视图回调 onClickMore，点击头部不回调，其余回调 onItemClick（position 含头部数）
     */
    public void setOnItemClickExceptHeaderFooterViewListener(final OnItemClickExceptHeaderFooterViewListener listener) {
        // The footer is matched by identity, so its position does not matter. Example with one
        // header: a tap on the first data row arrives with position 1, so the caller subtracts
        // getHeaderViewsCount to index its data.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == footer.view) {
                    listener.onClickMore(parent, view, position, id);
                } else if (position >= getHeaderViewsCount()) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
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
