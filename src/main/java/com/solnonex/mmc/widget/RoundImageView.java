/*
 * Clips the image drawing to a rounded rectangle the size of the view when a positive radius is
 * set.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，圆角半径 (px) 由 setRectAdius 设置，默认 0 即直角
 */
public class RoundImageView extends ImageView {
    /**
     * Reused across draws so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectAdius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // Rebuilt on every draw so the clip follows the current size.
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // Clipping before super.onDraw confines the image to the rounded shape.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
