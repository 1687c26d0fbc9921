/*
 * Shows a full-screen popup with a dimmed backdrop and a bottom panel that slides up, and hides it
 * by reversing both animations before dismissing. Subclasses put their own content into the panel
 * through addMenuContainView. The cancel button, the finish button, a tap on the backdrop and the
 * back key all go through hide. Each first records in dismissStatus which way the user left, so an
 * OnDismissListener can read it with getDismissStatus. show and hide share isHiding, which decides
 * whether the delayed dismiss still runs.
 */
package com.solnonex.mmc.widget.bottommenupw;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.nineoldandroids.animation.ObjectAnimator;

public class MBottomMenuPW {
    private View menuView;
    private View bg;
    private LinearLayout menuContainView;
    private PopupWindow popupWindow;
    /**
     * Distance in pixels that the panel slides, 240dp by default; setMenuHeight affects only
     * animations started after the call.
     */
    private int menuHeight;
    public static final int DISMISS_STATUS_CANCEL = 0;
    public static final int DISMISS_STATUS_FINISH = 1;
    /**
     * Reset to cancel on each show, so finish is reported only when the finish button was tapped
     * during the current showing.
     */
    private int dismissStatus = DISMISS_STATUS_CANCEL;
    private boolean isHiding;
    protected Context context;
    protected View rootView;
    private TextView tvTitle, tvCancel, tvFinish, tvHint;

    public MBottomMenuPW(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        menuHeight = UnitConversionUtil.dpToPx(context, 240);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.m_bottem_menu_pw, null, false);
        view.setBackgroundColor(0);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        menuView = view.findViewById(R.id.menuView);
        bg = view.findViewById(R.id.bg);
        menuContainView = (LinearLayout) view.findViewById(R.id.menuContainView);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvFinish = (TextView) view.findViewById(R.id.tvFinish);
        tvHint = (TextView) view.findViewById(R.id.tvHint);

        // A 1 ms animation sets the backdrop to its dimmed alpha of 0.2 before the first show.
        ObjectAnimator.ofFloat(bg, "alpha", 0.2f).setDuration(1).start();
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStatus = DISMISS_STATUS_CANCEL;
                hide();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStatus = DISMISS_STATUS_CANCEL;
                hide();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStatus = DISMISS_STATUS_FINISH;
                hide();
            }
        });
        menuContainView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the back key hides; returning false lets the event go on to
                // other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissStatus = DISMISS_STATUS_CANCEL;
                    hide();
                }
                return false;
            }
        });
    }

    public void show() {
        dismissStatus = DISMISS_STATUS_CANCEL;
        // A show within 300 ms of a hide keeps the still showing popup: its pending dismiss is
        // skipped.
        isHiding = false;
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        // Both animations run for 300 ms, the same delay that hide waits before dismissing.
        ObjectAnimator.ofFloat(bg, "alpha", 0f, 0.2f).setDuration(300).start();
        ObjectAnimator.ofFloat(menuView, "translationY", menuHeight, (float) 0).setDuration(300).start();
    }

    public void hide() {
        // The popup stays on screen while the panel slides down by menuHeight, and the real
        // dismiss comes once these 300 ms animations have ended.
        ObjectAnimator.ofFloat(bg, "alpha", 0.2f, 0f).setDuration(300).start();
        ObjectAnimator.ofFloat(menuView, "translationY", (float) 0, menuHeight).setDuration(300).start();
        isHiding = true;
        // The no-argument Handler binds to the calling thread's looper, so hide must run on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHiding) {
                    popupWindow.dismiss();
                }
            }
        }, 300);
    }

    public int getMenuHeight() {
        return menuHeight;
    }

    public void setMenuHeight(int menuHeight) {
        this.menuHeight = menuHeight;
    }

    public void addMenuContainView(View view) {
        try {
            // Removing first lets the same view be passed twice without addView throwing over an
            // existing parent. A view held by some other parent still throws, and that exception
            // is only printed.
            menuContainView.removeView(view);
            menuContainView.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // The listener fires when the delayed dismiss runs, by which time getDismissStatus already
        // holds the reason.
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void showHint() {
        // Nothing here hides the hint again, so once shown it stays visible for later showings.
        tvHint.setVisibility(View.VISIBLE);
    }

    public int getDismissStatus() {
        return dismissStatus;
    }
}
