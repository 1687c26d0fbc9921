/*
 * Pull-to-refresh frame built on the ultra-ptr classic layout that acts as its own PtrHandler and
 * PtrUIHandler. checkCanDoRefresh decides when a pull may start. onRefreshBegin sets the
 * refreshing flag and calls the caller's listener, and the completion callback clears the flag. It
 * also hosts an optional empty view that the base class does not measure or lay out, so this class
 * does both itself, making it cover the whole frame.
 */
package com.solnonex.mmc.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import in.srain.cube.views.ptr.OnRefreshStatusListener;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新容器（ultra-ptr 经典样式），XML 里的唯一子 View 为内容。
 * 刷新开始时 isFreshStatus 为 true，refreshComplete 后变回 false。
 * 空视图盖在内容上、刷新头之下。
 */
public class MDRefreshView extends PtrClassicFrameLayout implements IRefreshView, PtrHandler, PtrUIHandler {
    private OnMDRefreshListener onRefreshListener;
    private OnRefreshStatusListener onRefreshStatusListener;
    private boolean enableRefresh = true;
    private boolean isFreshStatus;
    private View scrollView;
    private View emptyView;

    public MDRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself is what routes the base class's callbacks to the methods below;
        // without it, no refresh would ever reach the listener.
        setPtrHandler(this);
        addPtrUIHandler(this);
    }

    @Override
    public void setOnMDRefreshListener(OnMDRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnRefreshStatusListener(OnRefreshStatusListener onRefreshStatusListener) {
        this.onRefreshStatusListener = onRefreshStatusListener;
    }

    @Override
    public void setEnableRefresh(boolean freshEnable) {
        enableRefresh = freshEnable;
    }

    /**
     * Sets the flag directly; the pull callbacks change it again on the next refresh begin or
     * completion.
     */
    @Override
    public void setIsFreshStatus(boolean isFreshStatus) {
        this.isFreshStatus = isFreshStatus;
    }

    @Override
    public boolean isFreshStatus() {
        return isFreshStatus;
    }

    /**
     * 用这个 View 是否已滚到顶来判断能否下拉，默认用内容 View
     */
    @Override
    public void setScrollView(View list) {
        scrollView = list;
    }

    /**
     * emptyView must not be null, since setVisibility is called on it before it is added.
     */
    @Override
    public void setEmptyView(View emptyView) {
        removeView(this.emptyView);
        this.emptyView = emptyView;
        emptyView.setVisibility(GONE);
        addView(emptyView);
        // Because the empty view is added after the header and content, it would draw above the
        // header; bringing the header to the front keeps the pull indicator visible over it.
        getHeaderView().bringToFront();
    }

    @Override
    public void showEmptyView() {
        if (emptyView != null) emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        if (emptyView != null) emptyView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // PtrFrameLayout 只测量刷新头和内容
        if (emptyView != null) {
            // EXACTLY specs at the frame's measured size make the empty view fill the frame,
            // whatever its own layout params say.
            emptyView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (emptyView != null) {
            // Coordinates are relative to this view, so r - l and b - t give its full width and
            // height.
            emptyView.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // With refresh disabled, no pull starts at all. Otherwise a pull starts only when the
        // checked view is scrolled to its top.
        return enableRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView == null ? content : scrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The flag is set before the listener runs, so the listener already sees isFreshStatus as
        // true.
        isFreshStatus = true;
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (onRefreshStatusListener != null) onRefreshStatusListener.onRefreshPrepare();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The flag is cleared in this UI callback, so it stays true until the completion reaches
        // this UI handler.
        isFreshStatus = false;
    }

    /**
     * These PtrUIHandler states need no handling here.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
