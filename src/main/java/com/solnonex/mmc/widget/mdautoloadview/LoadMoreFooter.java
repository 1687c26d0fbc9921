/*
 * Holds the footer view and its two flags for all three auto-load lists. shown toggles the text,
 * finish switches it between the loading and no-more messages, and update applies both after every
 * change. It also serves as the ListView and GridView scroll listener: it calls onLoadingMore when
 * scrolling stops at the last row, then passes each scroll event on to the caller's listener.
 */
package com.solnonex.mmc.widget.mdautoloadview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 自动加载列表共用的底部视图和状态。隐藏时只隐藏里面的文字，外层高度随之变为 0。
 */
class LoadMoreFooter implements AbsListView.OnScrollListener {
    FrameLayout view;
    private TextView tvMore;
    boolean shown;
    private boolean finish;
    OnLoadingMoreListener onLoadingMoreListener;
    AbsListView.OnScrollListener onScrollListeners;

    void init(Context context) {
        view = new FrameLayout(context);
        tvMore = new TextView(context);
        tvMore.setGravity(Gravity.CENTER);
        // This is 12dp in pixels; at a density of 3 it comes to 36.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tvMore.setPadding(0, padding, 0, padding);
        view.addView(tvMore, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        update();
    }

    void setShown(boolean shown) {
        this.shown = shown;
        update();
    }

    void setFinish(boolean finish) {
        this.finish = finish;
        update();
    }

    private void update() {
        // tvMore is null until init runs, so flags set earlier are only stored; init applies them
        // when it calls update.
        if (tvMore != null) {
            tvMore.setVisibility(shown ? View.VISIBLE : View.GONE);
            tvMore.setText(finish ? "没有更多了" : "正在加载...");
        }
    }

    /**
     * 滑到底部：显示着且还有下一页时通知加载
     */
    void onScrolledToEnd(View list) {
        if (shown && !finish && onLoadingMoreListener != null) {
            // Without init there is no footer view, so the list itself is passed instead.
            onLoadingMoreListener.onLoadingMore(view != null ? view : list);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int scrollState) {
        // getCount includes header and footer rows, so when a footer exists it must itself be on
        // screen. A fling that stops short of the end does not trigger a load.
        if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() == list.getCount() - 1) {
            onScrolledToEnd(list);
        }
        if (onScrollListeners != null) {
            onScrollListeners.onScrollStateChanged(list, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListeners != null) {
            onScrollListeners.onScroll(list, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
