/*
 * Overlays a loading view on a RelativeLayout and switches it on and off. Either constructor
 * stores the root, the anchor view and the click mode, then calls init. init inflates the overlay,
 * optionally makes it swallow clicks, adds it to the root and hides it. show and hide then only
 * change the visibility of that one view.
 */
package com.solnonex.mmc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;

/**
 * 展示加载动画的类
 */
public class ProgressUtil {
    private static final String TAG = ProgressUtil.class.getSimpleName();

    private View belowView;    //显示在哪个view的下面，传空则在显示在整个view之后
    private View progressView; //显示的view对象
    private boolean isCanOperatParent;  //在显示时是否可以操作parent
    private Context context;
    private RelativeLayout rootView;

    /**
     * 默认不可以操作parent
     * @param context
     * @param rootView
     * @param belowView
     */

    public ProgressUtil(Context context, RelativeLayout rootView, View belowView){
        this.belowView = belowView;
        this.context = context;
        this.rootView = rootView;
        // Default mode: the overlay blocks touches to the views beneath it.
        this.isCanOperatParent = false;
        init();
    }

    /**
     *
     * @param context
     * @param rootView
     * @param belowView
     * @param isCanOperatParent 显示时是否可以操作parent
     */
    public ProgressUtil(Context context, RelativeLayout rootView, View belowView, boolean isCanOperatParent){
        this.belowView = belowView;
        this.context = context;
        this.rootView = rootView;
        this.isCanOperatParent = isCanOperatParent;
        init();
    }

    private void init(){
        // Passing rootView with attachToRoot false lets the layout's own attributes resolve, while
        // the view is added below with its own params.
        progressView = LayoutInflater.from(context).inflate(R.layout.progress_view, rootView, false);
        if(!isCanOperatParent){
            // Setting any click listener makes the overlay clickable, so it consumes taps that
            // would otherwise reach the views under it; the listener only logs.
            progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.w(TAG, "hit progressView ...");
                }
            });
        }

        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        if(belowView != null) {
            // Puts the overlay's top under belowView so that view stays uncovered; without an
            // anchor the overlay fills the whole root.
            params.addRule(RelativeLayout.BELOW, belowView.getId());
        }
        // With a null root the overlay is inflated but never attached, so show and hide change
        // nothing on screen.
        if(rootView != null) {
            rootView.addView(progressView, params);
        }
        // The overlay starts GONE until show is called.
        hide();
    }

    /**
     * 移除拦截点击的监听，显示时也可以操作parent
     */

    public void setOperatOnShow() {
        // Clearing the listener still leaves the view clickable, so setClickable(false) is also
        // needed for touches to pass through.
        progressView.setOnClickListener( null );
        progressView.setClickable(false);
    }

    public void show(){
        if(progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        if(progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
