/*
 * Pager adapter that serves the bill-tab fragments from a list the caller supplies, under five
 * fixed tab titles. The page count comes from the title array and not from the list, so titles and
 * fragments are paired by position.
 */
package com.solnonex.mmc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnonex.mmc.ui.WYFragment;

import java.util.List;

public class BillAdapter extends FragmentStatePagerAdapter {

    private List<WYFragment> list;

    private String title[] = {"全部", "待付款", "待服务", "待确认", "待评价"};

    public BillAdapter(FragmentManager fm, List<WYFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // The count is always 5, the title array's length, so the list must hold at least five
        // fragments or getItem(position) fails for the positions it lacks.
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

}
