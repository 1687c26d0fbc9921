/*
 * Per-item animation strategy: initView prepares a view, then setupAnimation configures the
 * supplied animator.
 */
package com.solnonex.mmc.widget.xlistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

public interface JazzyEffect {

    void initView(View view, int position, int scrollDirection);

    void setupAnimation(View view, int position, int scrollDirection, ViewPropertyAnimator animator);
}
