/*
 * Hosts three demand-list fragments in a ViewPager with matching tabs, plus an add button that
 * opens FindDemandAddActivity with REQUEST_CODE_ADD_DEMAND. The activity keeps a reference to each
 * fragment so it can call refresh() on them when a started activity returns RESULT_OK or when an
 * OttoEventModel arrives on the event bus. It registers on the bus in onCreate and unregisters in
 * onDestroy, so events reach it only during that span.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.IFindAdapter;
import com.solnonex.mmc.model.otto.OttoEventModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 我要找
 */
public class IFindActivity extends WYActivity {
    private ImageView ivAdd;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private IFindAdapter iAdapter;
    private IFindAllFragment iFindAllFragment;
    private IFindHandingFragment iFindHandFragment;
    private IFindFinishFragment iFindOverFragment;

    /**
     * Request code used when opening FindDemandAddActivity; onActivityResult does not compare
     * against it.
     */
    public static final int REQUEST_CODE_ADD_DEMAND = 1; // 添加找一找需求 request code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_ifind);
        initHeaderView("我要找");
        initRootView();
        initToolbar();
        BusProviderUtil.register(this);// 注册事件总线
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IFindActivity.this, FindDemandAddActivity.class);
                WYActivity.goActivity(IFindActivity.this, intent, REQUEST_CODE_ADD_DEMAND);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);// 取消注册事件总线
    }

    private void initToolbar() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tabLayout = (TabLayout) findViewById(R.id.ifind_tabLayout);

        // The order of this list fixes the tab order: index 0 is iFindAllFragment, 1 is
        // iFindHandFragment and 2 is iFindOverFragment.
        ArrayList<WYFragment> list = new ArrayList<>();
        iFindAllFragment = new IFindAllFragment();
        iFindHandFragment = new IFindHandingFragment();
        iFindOverFragment = new IFindFinishFragment();

        list.add(iFindAllFragment);
        list.add(iFindHandFragment);
        list.add(iFindOverFragment);
        iAdapter = new IFindAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(iAdapter);
        // The screen opens on page 1, iFindHandFragment.
        viewPager.setCurrentItem(1);// 设置默认显示的页
        // With three pages, a limit of 3 keeps every page attached once created, so the refresh
        // calls below reach fragments whose views exist.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = (TabLayout) findViewById(R.id.ifind_tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(iAdapter.getPageTitle(0)));
        tabLayout.addTab(tabLayout.newTab().setText(iAdapter.getPageTitle(1)));
        tabLayout.addTab(tabLayout.newTab().setText(iAdapter.getPageTitle(2)));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Ties tab selection to page swipes; the tab titles come from iAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(iAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any activity started from here that returns RESULT_OK
        // reloads all three lists.
        switch (resultCode) {
            case RESULT_OK: // 返回成功后，刷新列表
                iFindAllFragment.refresh();
                iFindHandFragment.refresh();
                iFindOverFragment.refresh();
                break;
        }
    }

    @Subscribe
    public void getOttoEventModel(OttoEventModel ottoEventModel) {
        if (!StringUtil.isNull(ottoEventModel)) {
            // The answer status command refreshes only the first two lists.
            if (ottoEventModel.getCommand() == OttoEventModel.COMMAND_REFRESH_ANSWER_MSG_STATUS) {
                iFindAllFragment.refresh();
                iFindHandFragment.refresh();
            }
        }
    }
}
