/*
 * Reports the soft keyboard showing or hiding by watching this layout's height, which shrinks or
 * grows when the window resizes for the keyboard. Any height change after the first layout is
 * passed to the listener as KEYBOARD_STATE_SHOW when smaller and KEYBOARD_STATE_HIDE when larger.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：高度变小说明软键盘弹出 (-3)，变大说明收起 (-2)
 */
public class KeyboardLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private onKybdsChangeListener listener;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 为 0 是第一次布局，不算键盘变化
        if (listener != null && oldh != 0 && h != oldh) {
            listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
