/*
 * Builds a full-screen popup with a dimmed backdrop and a bottom menu of two entries and a cancel
 * entry. By default the first entry dials a stored phone number and the second opens the chat
 * screen with the stored receiver and product data. show() places the window and animates the
 * backdrop to alpha 0.2 while the menu slides up by menuHeight. hide() plays the reverse
 * animations and dismisses the window 300 ms later. The setters must run before the user taps,
 * because the listeners read the fields at click time.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.HotProductDetailModel;
import com.solnonex.mmc.ui.ChatActivity;
import com.solnonex.mmc.ui.WYActivity;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.nineoldandroids.animation.ObjectAnimator;

public class WYPopupWindowContact {

    private TextView tvTel;
    private TextView tvLeaveMsg;
    private TextView tvCancel;
    private View menuView;
    private View bg;
    private PopupWindow popupWindow;
    private Context context;
    private View rootView;
    private int menuHeight;
    private String tel;
    private ChatModel receiverModel;
    private HotProductDetailModel.DataEntity hotData;

    public WYPopupWindowContact(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // Slide distance for the menu: it starts 150dp below its resting place and returns there
        // on hide.
        this.menuHeight = UnitConversionUtil.dpToPx(context, 150.0F);
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.widget_popup_window_contact, null, false);
        v.setBackgroundColor(Color.TRANSPARENT);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background drawable lets the window react to outside touches and the back key
        // on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        tvTel = (TextView) v.findViewById(R.id.tvTel);
        tvLeaveMsg = (TextView) v.findViewById(R.id.tvLeaveMessage);
        tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        menuView = v.findViewById(R.id.menuView);
        bg = v.findViewById(R.id.bg);

        menuView.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // Sets the backdrop to its dimmed alpha within 1 ms, before any show() animation runs.
        ObjectAnimator.ofFloat(bg, "alpha", 0.2f).setDuration(1).start();

        tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the hide animation first. An empty or null number then shows a toast
                // instead of dialing.
                hide();
                if (StringUtil.isEmpty(tel)) {
                    ToastUtil.show(context, "获取联系方式失败");
                } else {
                    CommonUtil.call(context, tel);
                }
            }
        });

        tvLeaveMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no receiver set, only a toast appears and the popup stays open; it hides
                // only after the chat screen is started.
                if (StringUtil.isNull(receiverModel)) {
                    ToastUtil.show(context, "获取买手用户失败");
                } else {
                    // This changes the caller's ChatModel in place before it is put into the
                    // intent.
                    receiverModel.setViewType(0);
                    Intent chatIntent = new Intent(context, ChatActivity.class);
                    chatIntent.putExtra("receiver_chat_model", receiverModel);
                    chatIntent.putExtra("hot", hotData);
                    WYActivity.goActivity(context, chatIntent);
                    WYPopupWindowContact.this.hide();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    // 显示窗口
    public void show() {
        // With MATCH_PARENT on both axes and offset 0,0, the window covers the whole screen from
        // the top-left corner of rootView's window.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

        ObjectAnimator.ofFloat(bg, "alpha", 0f, 0.2f).setDuration(300).start();
        ObjectAnimator.ofFloat(menuView, "translationY", (float) menuHeight, 0f).setDuration(300).start();
    }

    // 隐藏窗口
    public void hide() {
        ObjectAnimator.ofFloat(bg, "alpha", 0.2f, 0f).setDuration(300).start();
        ObjectAnimator.ofFloat(menuView, "translationY", 0f, (float) menuHeight).setDuration(300).start();

        // new Handler() binds to the calling thread's Looper, so hide() must run on a thread that
        // has one, normally the UI thread. The 300 ms delay matches the animation length so the
        // slide-out finishes before dismissal.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 300);
    }

    public void setTelNumber(String tel) {
        this.tel = tel;
    }

    public void setReceiverMsg(ChatModel receiverModel) {
        this.receiverModel = receiverModel;
    }


    /**
     * Only the label changes; the first entry still dials until setOnClickMenuOneListener replaces
     * it.
     */
    public void setMenuOneTitle(String title) {
        tvTel.setText(title);
    }

    public void setMenuTwoTitle(String title) {
        tvLeaveMsg.setText(title);
    }

    public HotProductDetailModel.DataEntity getHotData() {
        return hotData;
    }

    public void setHotData(HotProductDetailModel.DataEntity hotData) {
        this.hotData = hotData;
    }

    /**
     * Replaces the built-in dial behaviour entirely, including its automatic hide().
     */
    public void setOnClickMenuOneListener(View.OnClickListener onClickMenuOneListener) {
        tvTel.setOnClickListener(onClickMenuOneListener);
    }


    /**
     * Replaces the built-in chat behaviour, so the receiver and product fields are no longer read
     * on tap.
     */
    public void setOnClickMenuTwoListener(View.OnClickListener onClickMenuTwoListener) {
        tvLeaveMsg.setOnClickListener(onClickMenuTwoListener);
    }
}
