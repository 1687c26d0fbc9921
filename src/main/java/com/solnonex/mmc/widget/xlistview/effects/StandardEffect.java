/*
 * Effect whose initView and setupAnimation both do nothing, leaving each view as it is and the
 * supplied animator unchanged.
 */
package com.solnonex.mmc.widget.xlistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.solnonex.mmc.widget.xlistview.JazzyEffect;

public class StandardEffect implements JazzyEffect {

	@Override
    public void initView(View view, int position, int scrollDirection) {}

    @Override
    public void setupAnimation(View view, int position, int scrollDirection, ViewPropertyAnimator animator) {}

}
