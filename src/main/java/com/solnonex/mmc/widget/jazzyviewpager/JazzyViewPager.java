/*
 * ViewPager that maps each TransitionEffect to a PageTransformer. It also keeps a position-to-view
 * table that the adapter fills and later reads back.
 */
package com.solnonex.mmc.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 带切换动画的 ViewPager；适配器用 setObjectForPosition 登记每页的 View，
 * destroyItem 时用 findViewFromObject 找回
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, ZoomIn, FlipVertical
    }

    private final SparseArray<View> objs = new SparseArray<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(final TransitionEffect effect) {
        // Standard installs no transformer, so pages slide normally.
        setPageTransformer(false, effect == TransitionEffect.Standard ? null : new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset from the centre in page widths; clamping to 1
                // holds farther pages at the end state. ZoomIn example: at position 0.5 the scale
                // is 0.75, and from 1 onward it stays at 0.5.
                float offset = Math.min(1f, Math.abs(position));
                if (effect == TransitionEffect.ZoomIn) {
                    // 离开中间的页面缩小到一半
                    page.setScaleX(1f - offset / 2);
                    page.setScaleY(1f - offset / 2);
                } else {
                    // 页面停在原地，绕水平轴翻转，转过一半后换成另一页
                    page.setTranslationX(-position * page.getWidth());
                    page.setRotationX(position * 180f);
                    page.setVisibility(offset < 0.5f ? VISIBLE : INVISIBLE);
                }
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        // A later view for the same position replaces the earlier one; positions that were never
        // set return null.
        objs.put(position, view);
    }

    public View findViewFromObject(int position) {
        return objs.get(position);
    }
}
