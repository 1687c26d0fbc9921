/*
 * Vertical picker built on a ScrollView that holds a column of TextViews, with offset blank rows
 * above and below the items so the first and last can reach the middle. The view is exactly 2 *
 * offset + 1 rows tall, and scrolling to index * itemHeight puts item index in the middle row.
 * Each scroll change recolours the centre row and re-posts alignTask, which snaps to the nearest
 * row once touch and motion stop and then reports a new selection to the listener.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为选中项，上下各显示 offset 行，停止滚动后对齐到最近一项
 */
public class WheelView extends ScrollView {
    /**
     * Single child of the ScrollView; holds the blank padding rows and the item rows.
     */
    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Blank rows on each side; setOffset must run before setItems, which builds the padding from
     * it.
     */
    private int offset = 1;
    private int selectedIndex;
    /**
     * Height of one row in px, taken from the first row built and shared by all rows; 0 until
     * setItems runs.
     */
    private int itemHeight;
    /**
     * True while a finger is down, so snapping waits until release.
     */
    private boolean touching;
    private OnWheelViewListener listener;

    private final Runnable alignTask = new Runnable() {
        @Override
        public void run() {
            // Skipped while touching or before any row exists; release schedules it again.
            if (touching || itemHeight == 0) return;
            // Rounds to the nearest row: scrollY 130 with itemHeight 60 gives 2.17, so index 2.
            int index = Math.round(getScrollY() / (float) itemHeight);
            if (getScrollY() != index * itemHeight) {
                // Snaps first; the snap's own scroll changes post this task again, and that later
                // run reports the selection once aligned.
                smoothScrollTo(0, index * itemHeight);
            } else if (index != selectedIndex && index < items.size()) {
                selectedIndex = index;
                if (listener != null) listener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (int i = -offset; i < items.size() + offset; i++) {
            // Positions outside 0..size-1 become blank padding rows: offset 1 with 3 items gives 5
            // rows.
            views.addView(createItem(i >= 0 && i < items.size() ? items.get(i) : ""));
        }
        // Keeps the previous selection while it is still valid, otherwise resets to the first
        // item.
        if (selectedIndex >= items.size()) selectedIndex = 0;
        setSeletion(selectedIndex);
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setSingleLine(true);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row is measured, unconstrained; all later rows reuse its height.
        if (itemHeight == 0) {
            tv.measure(0, 0);
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // Forces the height to exactly 2 * offset + 1 rows, e.g. 3 rows for offset 1.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The rounded top row plus offset is the child index of the middle row; with offset 1 and
        // scrollY 2 * itemHeight it is child 3, which holds item 2.
        int center = itemHeight == 0 ? 0 : Math.round(t / (float) itemHeight) + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == center ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
        // Re-posting restarts the 50 ms delay, so alignTask runs only after scrolling has paused.
        removeCallbacks(alignTask);
        postDelayed(alignTask, 50);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Any action other than up or cancel counts as a finger still down.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (!touching) {
            removeCallbacks(alignTask);
            postDelayed(alignTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    public void setSeletion(final int index) {
        // Set at once, so the later alignTask sees no change and the listener is not called for
        // this index.
        selectedIndex = index;
        // Posted so the scroll happens after layout; calling onScrollChanged directly recolours
        // the rows and triggers alignment even when scrollY did not change.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
                onScrollChanged(0, getScrollY(), 0, getScrollY());
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
