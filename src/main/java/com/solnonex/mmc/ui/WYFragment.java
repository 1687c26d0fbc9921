/*
 * Base fragment class: onCreate keeps the host activity and the arguments as bundle, and once the
 * view exists subclasses may wire the header and show a progress view made on first use.
 * WYDrawerActivity calls onNetWorkStatus on its content fragment, and pages override it and
 * setEnableRefresh as needed.
 */
package com.solnonex.mmc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.ProgressUtil;

/**
 * Base of every fragment: the host activity, its arguments as bundle, the header and the
 * progress view over rootView.
 */
public class WYFragment extends Fragment {

    protected Activity activity;
    protected Bundle bundle;
    protected RelativeLayout rootView;
    protected View headerView;
    protected TextView tvHeaderTitle, tvRightView;
    private ProgressUtil progressUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // null when the fragment was given no arguments.
        bundle = getArguments();
    }

    protected void initRootView() {
        if (rootView == null) {
            // getView() is null until onCreateView returns, so this works only from onViewCreated
            // or later; the result is kept after the first lookup.
            rootView = (RelativeLayout) getView().findViewById(R.id.rootView);
        }
    }

    protected void initHeaderView(String title) {
        headerView = getView().findViewById(R.id.headerView);
        tvHeaderTitle = (TextView) getView().findViewById(R.id.tvHeaderTitle);
        tvRightView = (TextView) getView().findViewById(R.id.tvRightView);
        tvHeaderTitle.setText(title);
        getView().findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, not just this fragment.
                activity.finish();
            }
        });
    }

    public void showProgressView() {
        if (progressUtil == null) {
            initRootView();
            // headerView is whatever initHeaderView set before the first show, or null.
            progressUtil = new ProgressUtil(activity, rootView, headerView);
        }
        progressUtil.show();
    }

    public void hideProgressView() {
        if (progressUtil != null) {
            progressUtil.hide();
        }
    }

    /**
     * The network status from NetworkStatusListenerUtil; pages override it.
     */
    public void onNetWorkStatus(int netWorkStatus) {
    }

    /**
     * Pages with pull-to-refresh override it; IndexFragment turns it off while its bar collapses.
     */
    public void setEnableRefresh(boolean isEnable) {
    }

    public void goActivity(Intent intent) {
        startActivity(intent);
    }
}
