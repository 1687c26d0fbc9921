/*
 * Shows the same message bar layout as a child view inside a RelativeLayout instead of a popup
 * window. A top margin equal to the header-height dimension pins it below the header. Passing a
 * root view at construction attaches the bar at once. Otherwise setRootView attaches it later, and
 * until then show() only logs. show() and hide() only change visibility, and the view stays
 * attached.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.LogUtil;

public class WYSuspendView {
    private static final String TAG = WYSuspendView.class.getSimpleName();
    private TextView tvMsg;
    private View contentView;
    private Context context;
    private RelativeLayout rootView;

    public WYSuspendView(Context context) {
        this.context = context;
        initSuspendView();
    }

    public WYSuspendView(Context context, RelativeLayout rootView) {
        this.context = context;
        this.rootView = rootView;
        initSuspendView();
    }

    private void initSuspendView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        contentView = mInflater.inflate(R.layout.widget_wy_suspend_view, null, false);
        tvMsg = (TextView) contentView.findViewById(R.id.tvMsg);

        // With the one-argument constructor rootView is still null here, so nothing is attached.
        addIntoRootView(rootView);
    }

    private void addIntoRootView(RelativeLayout rootView) {
        if (rootView != null) {
            try {
                // 防止重复添加出现 ： java.lang.IllegalStateException: The specified child already has a parent. You must call removeView() on the child's parent first.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                // The bar is added first and then given its layout params: full width, wrapped
                // height, and a top margin of the header height.
                rootView.addView(contentView);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int headerViewHeight = context.getResources().getDimensionPixelSize(R.dimen
                        .header_title_height);
                layoutParams.topMargin = headerViewHeight;
                contentView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRootView(RelativeLayout rootView) {
        this.rootView = rootView;
        // Re-adds the bar on every call. The same or another layout can be passed because the bar
        // is removed from its parent first.
        addIntoRootView(rootView);
    }

    public void hide() {
        // INVISIBLE keeps the bar's space in the layout, so content below the header does not
        // shift.
        contentView.setVisibility(View.INVISIBLE);
    }

    public void show() {
        // Checks only that a root view was set, not that attachment succeeded.
        if (rootView == null) {
            LogUtil.e(TAG, "show fail . rootView is null!");
        } else
            contentView.setVisibility(View.VISIBLE);
    }

    public void setIcon(int iconResId) {
        Drawable drawable = context.getResources().getDrawable(iconResId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMsg.setCompoundDrawables(drawable, null, null, null);
    }

    public void setMsg(String msg) {
        if (msg == null) {
            LogUtil.w(TAG, "msg is null ");
        } else {
            tvMsg.setText(msg);
        }
    }

    /**
     * A null listener is ignored and the previous one stays. The listener is on the container, not
     * on tvMsg.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            contentView.setOnClickListener(onClickListener);
        }
    }

}
