package com.solnonex.mmc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.ProgressUtil;
import com.solnonex.mmc.widget.imid.swipebacklayout.lib.SwipeBackLayout;
import com.solnonex.mmc.widget.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

/**
 * Base of every screen: the header (title, back, right text view), the progress view over
 * rootView, swipe-back, and the goActivity forms.
 */
public class WYActivity extends AppCompatActivity implements SwipeBackActivityBase {

    protected RelativeLayout rootView;
    protected View headerView;
    protected TextView tvHeaderTitle, tvRightView;
    private ProgressUtil progressUtil;
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    protected void initRootView() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
    }

    /**
     * Also finds rootView, which screens use right after their header is set up.
     */
    protected void initHeaderView() {
        initRootView();
        headerView = findViewById(R.id.headerView);
        tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        tvRightView = (TextView) findViewById(R.id.tvRightView);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    protected void initHeaderView(String title) {
        initHeaderView();
        setHeaderTitle(title);
    }

    protected void setHeaderTitle(String title) {
        tvHeaderTitle.setText(title);
    }

    public void showProgressView() {
        if (progressUtil == null) {
            if (rootView == null) {
                initRootView();
            }
            progressUtil = new ProgressUtil(this, rootView, headerView);
        }
        progressUtil.show();
    }

    public void hideProgressView() {
        if (progressUtil != null) {
            progressUtil.hide();
        }
    }

    public void finishActivity() {
        finish();
    }

    public void goActivity(Intent intent) {
        startActivity(intent);
    }

    public static void goActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goActivity(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param disable true turns the swipe-back gesture off
     */
    public void disableSwipeBack(boolean disable) {
        setSwipeBackEnable(!disable);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        swipeBackLayout.scrollToFinishActivity();
    }
}
