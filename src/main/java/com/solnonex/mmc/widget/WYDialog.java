/*
 * Wraps a themed Dialog built from wy_dialog_view, with a title, a message inside a ScrollView,
 * and cancel and confirm buttons. The constructor builds everything, so every setter can be called
 * before show. The cancel button dismisses by default until setOnClickCancelListener replaces
 * that; the confirm button does nothing until it is given a listener. Each setMsg variant sets the
 * text and then, once the text is laid out, caps the scroll area at 250 dp if it runs past ten
 * lines.
 */
package com.solnonex.mmc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.UnitConversionUtil;

public class WYDialog {

    /**
     * This is the only style setTitleStyle handles; any other value leaves the title as it is.
     */
    public static final int STYLE_TITLE_NORMAL = 0;

    private Context context;
    private Dialog dialog;

    private TextView tvTitle;
    private ScrollView scrollView;
    private TextView tvMsg;
    private Button btnCancel;
    private Button btnYes;

    public WYDialog(Context context) {
        this.context = context;
        initDialog(context);
    }

    /**
     * Restyles the title as a bar in the theme colour with white text, 35 dp tall and with no top
     * margin. This replaces its layout params.
     */
    public void setTitleStyle(int style) {
        switch (style) {
            case STYLE_TITLE_NORMAL:
                tvTitle.setTextColor(context.getResources().getColor(R.color.white));
                tvTitle.setBackgroundColor(context.getResources().getColor(R.color.theme));
                tvTitle.setGravity(Gravity.LEFT);
                tvTitle.setGravity(Gravity.CENTER_VERTICAL);
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    UnitConversionUtil.dpToPx(context, 35));
                params.topMargin = 0;
                tvTitle.setLayoutParams(params);
                break;
        }
    }

    public void setTitle(String title) {
        tvMsg.setMinLines(1);
        // A null or empty title hides the title view entirely instead of showing a blank bar.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setMsg(String msg) {
        tvMsg.setText(msg);

        checkScrollView();
    }

    public void setMsg(SpannableStringBuilder msg) {
        tvMsg.setText(msg);

        checkScrollView();
    }

    public void setMsg(SpannableString msg) {
        tvMsg.setText(msg);

        checkScrollView();
    }

    private void checkScrollView() {
        // Posting defers the check until tvMsg has been laid out, since getLineCount gives 0
        // before layout. The height is only ever raised to 250 dp and never set back, so a later
        // short message keeps the capped height.
        tvMsg.post(new Runnable() {
            @Override
            public void run() {
                if (tvMsg.getLineCount() > 10) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                    params.height = UnitConversionUtil.dpToPx(context, 250);
                    scrollView.setLayoutParams(params);
                }
            }
        });
    }

    public void setCancelText(String text) {
        btnCancel.setText(text);
    }

    public void setYesText(String text) {
        btnYes.setText(text);
    }

    public void show() {
        // Exceptions from Dialog.show are caught and printed, so a failed show returns quietly to
        // the caller.
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnClickCancelListener(View.OnClickListener clickListener) {
        if (btnCancel != null) {
            btnCancel.setOnClickListener(clickListener);
        }
    }

    public void setOnClickYesListener(View.OnClickListener clickListener) {
        if (btnYes != null) {
            btnYes.setOnClickListener(clickListener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * dialog is built in the constructor, so it is not null here.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.WYDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.wy_dialog_view);

        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
        tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnYes = (Button) dialog.findViewById(R.id.btnYes);

        // This is the default cancel behaviour; setOnClickCancelListener replaces this listener
        // rather than adding to it.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
