/*
 * Adds a fixed inset on all four sides of each RecyclerView item.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给 RecyclerView 的每一项四周留出 4dp 的间距
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        // Converted once with truncation: density 2.625 gives 10.5, so 10px; neighbouring items
        // end up twice this apart.
        margin = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
