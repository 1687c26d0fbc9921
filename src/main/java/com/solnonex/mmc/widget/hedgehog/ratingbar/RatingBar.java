/*
 * Builds a horizontal row of five ImageView stars in code. Tapping star n calls setStar(n) to mark
 * stars 1 to n as selected, then reports n to the listener. setStar can also be called directly to
 * show a score without any callback.
 */
package com.solnonex.mmc.widget.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnonex.mmc.R;

/**
 * 五星评分条：点击第 n 颗星评 n 分 (setmClickable(false) 时只显示)
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private boolean mClickable = true;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local so each click listener keeps its own 1-based score; the
            // loop variable itself cannot be captured by the anonymous class.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.rating_bar_star);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time, so setmClickable also affects stars that
                    // were already built.
                    if (mClickable) {
                        setStar(count);
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(count);
                        }
                    }
                }
            });
            addView(star);
        }
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    /**
     * Marks child i selected when i is below starCount. setStar(3) selects children 0 to 2; 0 or a
     * negative value clears every star, and anything above 5 selects all five.
     */
    public void setStar(int starCount) {
        for (int i = 0; i < STAR_COUNT; i++) {
            getChildAt(i).setSelected(i < starCount);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int RatingCount);
    }
}
