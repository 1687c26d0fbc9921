/*
 * Subclasses the library's circular image view with only the XML-inflation constructor, adding no
 * behaviour.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，沿用 de.hdodenhof 的 CircleImageView
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
