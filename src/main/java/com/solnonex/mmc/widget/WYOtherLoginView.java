/*
 * A row of third-party login buttons for WeChat, QQ and Weibo, inflated into this LinearLayout.
 * Each button only shows a "待开发" toast and starts no login.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.ToastUtil;

public class WYOtherLoginView extends LinearLayout {

    /**
     * Kept for the inflater and for the toasts in the click listeners.
     */
    private Context context;

    private TextView tvWeixin;
    private TextView tvQQ;
    private TextView tvWeibo;

    public WYOtherLoginView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WYOtherLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with this as parent but attachToRoot false, so the layout's params are read as
        // this LinearLayout's. addView then attaches it as the only child.
        View view = LayoutInflater.from(context).inflate(R.layout.login_other_view, this, false);
        addView(view);

        tvWeixin = (TextView) view.findViewById(R.id.tvWeixin);
        tvQQ = (TextView) view.findViewById(R.id.tvQQ);
        tvWeibo = (TextView) view.findViewById(R.id.tvWeibo);

        // Each of the three listeners shows the same toast through the saved context.
        tvWeixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(context, "待开发");
            }
        });
        tvQQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(context, "待开发");
            }
        });
        tvWeibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(context, "待开发");
            }
        });
    }
}
