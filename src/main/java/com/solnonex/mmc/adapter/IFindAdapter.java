package com.solnonex.mmc.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solnonex.mmc.ui.WYFragment;

import java.util.List;

/**
 * My demands' three tabs: all, in progress, finished.
 */
public class IFindAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"全部", "进行中", "已结束"};
    private List<WYFragment> list;

    public IFindAdapter(FragmentManager fm, List<WYFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public WYFragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
