/*
 * Hosts the bill screen: a ViewPager of five bill-list fragments with matching tabs, opened on the
 * page given by the intent's "data" extra. The activity registers with the Otto bus in onCreate
 * and unregisters in onDestroy. Between the two, a COMMAND_REFRESH_BILL_LIST event makes every
 * fragment reload through its refresh().
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.BillAdapter;
import com.solnonex.mmc.model.otto.OttoEventModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class BillsActivity extends WYActivity{

    private ViewPager mPager;
    private TabLayout tabLayout;
    private BillAdapter iAdapter;
    /**
     * Kept as fields so reFreshList can reach each page directly.
     */
    private BillAllFragment allFragment;
    private BillUnPayFragment unPayFragment;
    private BillServiceFragment serviceFragment;
    private BillSureFragment sureFragment;
    private BillEvaluateFragment evaluateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        initHeaderView("交易账单");
        initRootView();
        initToolbar();
        BusProviderUtil.register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);
    }

    @Subscribe
    public void subscribeOttoEvent(OttoEventModel ottoEventModel) {
        // Null events are ignored, and commands other than the bill refresh do nothing.
        if (!StringUtil.isNull(ottoEventModel)) {
            // 账单刷新事件
            if (ottoEventModel.getCommand() == OttoEventModel.COMMAND_REFRESH_BILL_LIST) {
                reFreshList();
            }
        }
    }

    private void initToolbar() {
        mPager = (ViewPager) findViewById(R.id.viewPager);

        ArrayList<WYFragment> list = new ArrayList<>();
        allFragment = new BillAllFragment();
        unPayFragment = new BillUnPayFragment();
        serviceFragment = new BillServiceFragment();
        sureFragment = new BillSureFragment();
        evaluateFragment = new BillEvaluateFragment();
        list.add(allFragment);
        list.add(unPayFragment);
        list.add(serviceFragment);
        list.add(sureFragment);
        list.add(evaluateFragment);

        iAdapter = new BillAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(iAdapter);
        // The extra is 1-based and defaults to 1: data=4 gives setCurrentItem(3), the sureFragment
        // page, and a missing extra opens allFragment.
        int position = getIntent().getIntExtra("data", 1);

        // A limit of 5 with five pages keeps every fragment created, so reFreshList can reach
        // pages the user has not opened yet.
        mPager.setOffscreenPageLimit(5);
        tabLayout = (TabLayout) findViewById(R.id.bill_tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(iAdapter.getPageTitle(0)));
        tabLayout.addTab(tabLayout.newTab().setText(iAdapter.getPageTitle(1)));
        tabLayout.addTab(tabLayout.newTab().setText(iAdapter.getPageTitle(2)));
        tabLayout.addTab(tabLayout.newTab().setText(iAdapter.getPageTitle(3)));
        tabLayout.addTab(tabLayout.newTab().setText(iAdapter.getPageTitle(4)));
        // MODE_FIXED gives the five tabs equal shares of the bar's width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(mPager);
        tabLayout.setTabsFromPagerAdapter(iAdapter);
        mPager.setCurrentItem(position - 1);
    }

    /**
     * 重新刷新数据
     */
    private void reFreshList() {
        // Each refresh() uses views that the fragment sets in initListView, so every page must
        // have passed onActivityCreated before this runs.
        allFragment.refresh();
        unPayFragment.refresh();
        serviceFragment.refresh();
        sureFragment.refresh();
        evaluateFragment.refresh();
    }
}
