/*
 * Plain FrameLayout that only adds a code-only constructor and has no layout or drawing logic of
 * its own.
 */
package com.solnonex.mmc.widget.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * JazzyViewPager 的页面外框，页面本身是它的第一个子 View
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
