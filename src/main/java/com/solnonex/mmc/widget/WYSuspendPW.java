/*
 * Shows a message bar, made of an icon and text, in a popup window. The bar either drops below a
 * header view or sits under the header-height dimension on a root view. Each show method first
 * dismisses a visible bar, so repeated calls reposition or refresh one bar instead of stacking. By
 * default the window neither takes focus nor reacts to outside touches. Tapping the text dismisses
 * the bar.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.ScreenSizeUtil;

public class WYSuspendPW {

    private static final String TAG = WYSuspendPW.class.getSimpleName();
    private TextView tvMsg;
    private PopupWindow popupWindow;
    private View contentView;
    private View rootView;
    private Context context;
    private View headerView;

    public WYSuspendPW(Context context) {
        this.context = context;
        initPopupWindow();
    }

    /**
     * The header-based show methods need rootView or headerView. With the one-argument constructor
     * they only log an error until the matching setter is called.
     */
    public WYSuspendPW(Context context, View rootView, View headerView) {
        this.context = context;
        this.rootView = rootView;
        this.headerView = headerView;
        initPopupWindow();
    }

    private void initPopupWindow() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        contentView = mInflater.inflate(R.layout.widget_wy_suspend_view, null, false);
        tvMsg = (TextView) contentView.findViewById(R.id.tvMsg);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        // These override the focusable argument passed to the constructor above; setFocusable and
        // setOutsideTouchable can change both later.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setFocusable(boolean b) {
        popupWindow.setFocusable(b);
    }

    public void setOutsideTouchable(boolean b) {
        popupWindow.setOutsideTouchable(b);
    }

    public void setIcon(int iconResId) {
        Drawable drawable = context.getResources().getDrawable(iconResId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMsg.setCompoundDrawables(drawable, null, null, null);
    }

    public void setMsg(String msg) {
        // A null message logs a warning and keeps the previous text. An empty string is set as is.
        if (msg == null) {
            LogUtil.w(TAG, "msg is null ");
        } else {
            tvMsg.setText(msg);
        }
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * A null listener is ignored and the previous one stays. The listener sits on the container,
     * so taps on tvMsg still run its own hide listener.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            contentView.setOnClickListener(onClickListener);
        }
    }

    /**
     * setMsg, setIcon and setOnClickListener keep acting on the originally inflated layout, not on
     * the view passed here.
     */
    public void setContentView(View contentView) {
        popupWindow.setContentView(contentView);
    }

    public void hide() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public synchronized void showAtLocation(View parent, int x, int y) {
        hide();
        // 将statusHeight添加至y
        int statusHeight = ScreenSizeUtil.getStatusBarHeight(context);
        // The status bar height is added to y, so y counts from below the status bar. For example,
        // y=48 with a 24px status bar places the window at 72.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y + statusHeight);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        hide();
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAsHeaderViewDownFromHeaderView() {
        // A null header view logs an error and shows nothing.
        if (headerView == null) {
            LogUtil.e(TAG, "headerView is null ");
        } else
            showAsDropDown(headerView, 0, 0);
    }

    public void showAsHeaderViewDownFromRootView() {
        if (rootView == null) {
            LogUtil.e(TAG, "rootView is null ");
        } else {
            int headerViewHeight = context.getResources().getDimensionPixelSize(R.dimen
                    .header_title_height);

            // The bar lands right under the header, at header height plus status bar height from
            // the top of the screen.
            showAtLocation(rootView, 0, headerViewHeight);
        }
    }

}
