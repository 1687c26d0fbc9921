/*
 * A text button that runs a resend countdown for a verification code. startVerifyCodeTiming
 * disables it and posts a tick. Each tick on handler lowers verifyTime by one, shows "重新发送Ns" in
 * grey and schedules the next tick one second later. When verifyTime reaches 0, it is reset to
 * verifyWaitTime and the button is enabled again, with "获取验证码" in blue.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solnonex.mmc.R;

public class VerifyCodeView extends TextView {

    /**
     * verifyTime holds the seconds left. setVerifyWaitTime changes only verifyWaitTime, so a new
     * wait is loaded at the next reset. Example: setVerifyWaitTime(60) before the first countdown
     * still counts from 120.
     */
    private int verifyWaitTime = 120;
    private int verifyTime = verifyWaitTime;

    private final int HANDLE_TYPE_VERIFY_TIME = 1;

    private Handler handler;

    public VerifyCodeView(Context context) {
        super(context);
        init();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEnabled(true);

        initHandler();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case HANDLE_TYPE_VERIFY_TIME:
                        String verify;
                        // Example with 120: the immediate first tick shows 119s, and the 120th
                        // tick, 119 seconds later, brings the count to 0 and resets it.
                        verifyTime--;
                        // Dropping pending ticks keeps one chain alive, so an extra
                        // startVerifyCodeTiming call mid-count only costs one extra decrement.
                        handler.removeMessages(HANDLE_TYPE_VERIFY_TIME);
                        if (verifyTime <= 0) {
                            verifyTime = verifyWaitTime;
                            setEnabled(true);
                            setTextColor(getResources().getColor(R.color.c_0066ff));
                            verify = "获取验证码";
                        } else {
                            setEnabled(false);
                            setTextColor(getResources().getColor(R.color.c_cccccc));
                            verify = "重新发送" + verifyTime + "s";
                            handler.sendEmptyMessageDelayed(HANDLE_TYPE_VERIFY_TIME, 1000);
                        }
                        setText(verify);

                        break;
                }
            }
        };
    }

    public void startVerifyCodeTiming() {
        setEnabled(false);
        handler.sendEmptyMessage(HANDLE_TYPE_VERIFY_TIME);
    }

    public void setVerifyWaitTime(int waitTime) {
        this.verifyWaitTime = waitTime;
    }
}
