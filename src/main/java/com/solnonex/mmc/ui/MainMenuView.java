/*
 * The constructor inflates the bar, pins it and adds it to the given layout at once, so callers
 * keep this object only to toggle buttons, set listeners and slide the bar. toolBarHidden is its
 * one state: showToolBar and hideToolBar check it so repeated calls don't restart a slide, and
 * autoHideToolBar queues a hideToolBar on the bar's own message queue.
 */
package com.solnonex.mmc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;

/**
 * 页面右下角的悬浮工具条（置顶、收藏、分享、菜单），加在调用方给的 RelativeLayout 里。
 * 收藏和分享默认隐藏；置顶和菜单是否显示由构造参数决定。
 */
public class MainMenuView {
    private final View toolBar;
    private final ImageView ivTop;
    private final ImageView ivCollect;
    private final ImageView ivShare;
    private final ImageView ivMenu;
    private boolean toolBarHidden;

    public MainMenuView(Context context, RelativeLayout rootView, boolean showTop, boolean showMenu) {
        // Inflating with rootView as parent but not attaching yields RelativeLayout.LayoutParams,
        // which the cast and addRule need; with no parent getLayoutParams would be null.
        toolBar = LayoutInflater.from(context).inflate(R.layout.main_menu_view, rootView, false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Added after the rules are set, so the bar is laid out bottom-right from its first pass.
        rootView.addView(toolBar);
        ivTop = (ImageView) toolBar.findViewById(R.id.ivMainMenuTop);
        ivCollect = (ImageView) toolBar.findViewById(R.id.ivMainMenuCollect);
        ivShare = (ImageView) toolBar.findViewById(R.id.ivMainMenuShare);
        ivMenu = (ImageView) toolBar.findViewById(R.id.ivMainMenuMenu);
        ivTop.setVisibility(showTop ? View.VISIBLE : View.GONE);
        ivMenu.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        ivCollect.setVisibility(View.GONE);
        ivShare.setVisibility(View.GONE);
    }

    public void showTop() {
        ivTop.setVisibility(View.VISIBLE);
    }

    public void showCollect() {
        ivCollect.setVisibility(View.VISIBLE);
    }

    public void showShare() {
        ivShare.setVisibility(View.VISIBLE);
    }

    public void hideMenuItem() {
        ivMenu.setVisibility(View.GONE);
    }

    public ImageView getTop() {
        return ivTop;
    }

    /**
     * @param alpha 0 为全透明，1 为不透明
     */
    public void setTopAlpha(float alpha) {
        // Scales 0 to 1 onto 0 to 255, e.g. 0.5 becomes 127 after the int cast.
        ivTop.getDrawable().setAlpha((int) (alpha * 255));
    }

    public void setCollectSelect(boolean select) {
        ivCollect.setSelected(select);
    }

    public boolean getCollectSelected() {
        return ivCollect.isSelected();
    }

    public void showToolBar() {
        if (toolBarHidden) {
            toolBarHidden = false;
            toolBar.animate().translationY(0);
        }
    }

    public void hideToolBar() {
        if (!toolBarHidden) {
            toolBarHidden = true;
            // Slides down by the bar's own height, off the bottom edge. Before layout getHeight()
            // is 0, so the bar stays put yet counts as hidden.
            toolBar.animate().translationY(toolBar.getHeight());
        }
    }

    /**
     * delayMillis 毫秒后收起工具条
     */
    public void autoHideToolBar(long delayMillis) {
        // Each call queues a hide that is never cancelled, so a showToolBar during the delay is
        // undone when it runs.
        toolBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideToolBar();
            }
        }, delayMillis);
    }

    public void setTopOnClickListener(View.OnClickListener listener) {
        ivTop.setOnClickListener(listener);
    }

    public void setCollectOnClickListener(View.OnClickListener listener) {
        ivCollect.setOnClickListener(listener);
    }

    public void setShareOnClickListener(View.OnClickListener listener) {
        ivShare.setOnClickListener(listener);
    }

    public void setMenuOnClickListener(View.OnClickListener listener) {
        ivMenu.setOnClickListener(listener);
    }
}
