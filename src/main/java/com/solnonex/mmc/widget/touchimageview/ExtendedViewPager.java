/*
 * JazzyViewPager subclass that adds only the XML constructor; all paging and transition behaviour
 * comes from JazzyViewPager.
 */
package com.solnonex.mmc.widget.touchimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.solnonex.mmc.widget.jazzyviewpager.JazzyViewPager;

/**
 * 看大图用的 ViewPager。页面里能横向滚动的 View（如放大后的图片）先消费横向滑动，
 * ViewPager.canScroll 已经会询问子 View 的 canScrollHorizontally
 */
public class ExtendedViewPager extends JazzyViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
