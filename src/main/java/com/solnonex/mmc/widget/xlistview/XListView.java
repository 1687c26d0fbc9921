/*
 * ListView that draws its own pull-to-refresh header: a TextView row of height 0 whose height
 * follows the finger while the list is at its top. On a release past refreshHeight it starts
 * refreshing and calls onRefresh; a Scroller then animates the header to refreshHeight, or back to
 * 0 if no refresh started. stopRefresh collapses it again. A clickable footer calls onLoadMore,
 * and both callbacks carry the id given in setXListViewListener.
 */
package com.solnonex.mmc.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView：在顶部下拉超过 60dp 松手即刷新，刷新完调用 stopRefresh。
 * 默认带一个点击加载更多的 footer，isAddFooterView(false) 可在 setAdapter 前去掉。
 */
public class XListView extends ListView {
    private final TextView header;
    private final Scroller scroller;
    /**
     * This is 60dp in pixels; at a density of 2 it is 120, so the header must be pulled past 120
     * px.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    /**
     * Passed back unchanged in both callbacks, so one listener can serve several lists.
     */
    private int listenerId;
    private boolean addFooterView = true;
    private boolean refreshing;
    private float lastY;
    private OnScrollListener scrollListener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header with no data, so it takes position 0 and does not act
        // as a clickable item.
        addHeaderView(header, null, false);
        // setOnScrollListener is overridden to only store the caller's listener, so the real
        // listener has to be installed through super; it forwards every event to scrollListener
        // when one is set.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) scrollListener.onScroll(view, first, visible, total);
            }
        });
    }

    /**
     * 只保存，由列表自己的监听转发；不像 ListView 那样设置时立刻回调一次
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void isAddFooterView(boolean addFooterView) {
        this.addFooterView = addFooterView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer-count check stops repeated setAdapter calls from stacking footers, and any
        // footer the caller added earlier suppresses this one. The footer is added before
        // super.setAdapter, as older ListView versions require.
        if (addFooterView && getFooterViewsCount() == 0) {
            TextView footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            // Vertical padding is a quarter of refreshHeight: 30 px at density 2.
            footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
            footer.setText("查看更多");
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onLoadMore(listenerId);
                }
            });
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        this.listener = listener;
        this.listenerId = id;
    }

    public void stopRefresh() {
        // Does nothing when no refresh is running, so extra calls have no effect.
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows only at the top of the list, and once open it also shrinks when
                // the finger moves up. Example: a 90 px downward step adds 50 px of height.
                if (getFirstVisiblePosition() == 0 && (header.getLayoutParams().height > 0 || dy > 0)) {
                    // 阻尼：手指移动的一半左右作为下拉距离
                    setHeaderHeight(header.getLayoutParams().height + (int) (dy / 1.8f));
                    // Keeps the first row, the header, pinned at the top while it grows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getFirstVisiblePosition() == 0) {
                    // With refreshHeight 120, a release at 130 px starts a refresh, while a
                    // release at 100 px only collapses the header. A release during a refresh
                    // starts no second one.
                    if (!refreshing && header.getLayoutParams().height > refreshHeight) {
                        refreshing = true;
                        header.setText("正在刷新...");
                        if (listener != null) listener.onRefresh(listenerId);
                    }
                    // Runs in both cases; resetHeader targets refreshHeight while refreshing and 0
                    // otherwise.
                    resetHeader();
                }
                break;
        }
        // The event still goes to ListView, so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        // Clamps at 0, because an upward drag can push the computed height below zero.
        height = Math.max(0, height);
        header.getLayoutParams().height = height;
        header.requestLayout();
        // While refreshing, the text stays on the refreshing message.
        if (!refreshing) {
            header.setText(height > refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    /**
     * 刷新中停在 60dp，否则收起
     */
    private void resetHeader() {
        int height = header.getLayoutParams().height;
        // Animates the height from its current value to the target over 300 ms; computeScroll
        // reads each step.
        scroller.startScroll(0, height, 0, (refreshing ? refreshHeight : 0) - height, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each animation frame is applied through setHeaderHeight, and postInvalidate requests
            // the next frame until the Scroller finishes.
            setHeaderHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }
}
