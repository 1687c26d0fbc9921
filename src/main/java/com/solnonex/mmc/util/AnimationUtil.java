/*
 * Each height helper passes dp values to animateHeight, which converts them to px once and resizes
 * the view every frame; the alpha helpers only start a ViewPropertyAnimator.
 */
package com.solnonex.mmc.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 控件动画：高度拉伸/收缩（高度单位 dp），透明度渐变
 */
public class AnimationUtil {

    /** 高度从 0 拉伸到 heightDp */
    public static void stretchAnimate(Context context, View view, long duration, int heightDp) {
        animateHeight(context, view, duration, 0, heightDp);
    }

    public static void stretchAnimate(Context context, View view, long duration, int fromDp, int toDp) {
        animateHeight(context, view, duration, fromDp, toDp);
    }

    /** 高度从 heightDp 收缩到 0 */
    public static void shrinkAnimate(Context context, View view, long duration, int heightDp) {
        animateHeight(context, view, duration, heightDp, 0);
    }

    /**
     * Same as the stretch form: direction comes only from the numbers, e.g. 0 to 100 grows.
     */
    public static void shrinkAnimate(Context context, View view, long duration, int fromDp, int toDp) {
        animateHeight(context, view, duration, fromDp, toDp);
    }

    private static void animateHeight(Context context, final View view, long duration, int fromDp, int toDp) {
        ValueAnimator animator = ValueAnimator.ofInt(UnitConversionUtil.dpToPx(context, fromDp),
                UnitConversionUtil.dpToPx(context, toDp));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view needs LayoutParams already, from a parent or set by hand, or this
                // throws.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                // setLayoutParams again so the new height triggers a layout pass.
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /** 渐隐 */
    public static void hideAlphaAnimation(View view, long duration) {
        // Fades only; at alpha 0 the view still takes space and receives touches.
        view.animate().alpha(0f).setDuration(duration);
    }

    /** 渐显 */
    public static void showAlphaAnimation(View view, long duration) {
        view.animate().alpha(1f).setDuration(duration);
    }
}
