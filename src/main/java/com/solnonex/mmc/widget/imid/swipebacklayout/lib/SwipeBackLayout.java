/*
 * Wraps an activity's window content in a FrameLayout and uses a ViewDragHelper, limited to the
 * left edge, to drag that content sideways. A release that is far or fast enough settles the
 * content off the right side, and reaching the right edge finishes the activity. attachToActivity
 * must run before any drag, since it supplies both the content view and the activity the callbacks
 * use. Settling animations advance frame by frame through computeScroll.
 */
package com.solnonex.mmc.widget.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 套在 Activity 的 DecorView 内容外层：从屏幕左边缘向右拖动内容可关闭 Activity。
 * 用法：在 onPostCreate 中 new SwipeBackLayout(activity).attachToActivity(activity)。
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Capture happens only in onEdgeDragStarted, so touches away from the left edge
                // never move the content.
                return false; // 只响应边缘拖动
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                dragHelper.captureChildView(content, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between 0 and the layout width, so it can move neither left of
                // its start nor past the right edge.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // 快速右滑或拖过三分之一宽度则关闭，否则回弹
                boolean finish = xvel > dragHelper.getMinVelocity() || child.getLeft() > getWidth() / 3;
                dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
                // The invalidate starts computeScroll, which keeps the settle animation running
                // until it ends.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The isFinishing check stops finish from being called again as more position
                // updates arrive at the right edge; the zero transition ids turn off the closing
                // animation.
                if (left >= getWidth() && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * 把 DecorView 的内容移进本布局，再把本布局放回 DecorView
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        // The content has to leave the decor before it can be added here, because a view may have
        // only one parent.
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * 把内容滑出屏幕右侧，滑完后关闭 Activity
     */
    public void scrollToFinishActivity() {
        // The slide ends at the right edge, which fires onViewPositionChanged and so finishes the
        // activity.
        dragHelper.smoothSlideViewTo(content, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the gesture off, no touches are intercepted, so child views handle them as usual.
        return enableGesture && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view, so the helper sees
        // every move and up event.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
