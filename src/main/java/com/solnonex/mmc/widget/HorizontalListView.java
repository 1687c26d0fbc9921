/*
 * Lays every adapter item side by side in one row and scrolls them by moving the view's scroll
 * offset, not by repositioning children. A GestureDetector fed from dispatchTouchEvent handles
 * drags, flings driven by a Scroller and advanced in computeScroll, and taps that it maps back to
 * child positions. contentWidth, set in onLayout, bounds all scrolling through clamp. fillViews
 * rebuilds the children whenever the adapter is set or reports a change.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：子项一次全部创建（用于少量图片），支持拖动、惯性滑动和点击
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Total width of all children from the last layout; zero before the first one.
     */
    private int contentWidth;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Both change and invalidation rebuild every child, so no item view is reused.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling so the finger takes over.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 横向拖动时不让外层列表拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which increases scrollX and
                // reveals items further right.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocity but must
                // increase scrollX; clamp(Integer.MAX_VALUE) gives the largest valid offset as
                // maxX.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, clamp(Integer.MAX_VALUE), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the tap's view coordinate into content
                // coordinates, which match the child bounds set in onLayout.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position because fillViews adds items in
                        // order.
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Keeps scrollX within 0..contentWidth - width; when content is narrower than the view the
     * upper bound is negative and the result is 0.
     */
    private int clamp(int scrollX) {
        return Math.max(0, Math.min(scrollX, contentWidth - getWidth()));
    }

    private void fillViews() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView means every item view is created fresh.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            // Children without layout params default to wrap width and full height.
            addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps the replaced adapter from triggering rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Stops any fling and returns to the start so new content is not shown at a stale offset.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        fillViews();
    }

    @Override
    public View getSelectedView() {
        // No selection state is kept.
        return null;
    }

    /**
     * 滚动到让第 position 项显示在最左边（滚不动时尽量靠近）
     */
    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < getChildCount()) {
            scroller.forceFinished(true);
            scrollTo(clamp(getChildAt(position).getLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Unspecified width lets each child take its natural width however many there are.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width follows the parent's spec; height is the tallest child, resolved against the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        contentWidth = left;
        // Re-clamps so shrunk content or a wider view never leaves a gap at the right end.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the fling's current position and schedules another until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, then the detector always sees it too; the event counts as
        // consumed if either handles it.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
