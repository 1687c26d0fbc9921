/*
 * Supplies a ViewPager with fragments from a caller-owned list, one page per entry; the list is
 * kept by reference, so later changes to it show up in getCount and getItem.
 */
package com.solnonex.mmc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solnonex.mmc.ui.WYFragment;

import java.util.List;

public class ProductParamDetailVPAdapter extends FragmentStatePagerAdapter {
    private List<WYFragment> list;

    public ProductParamDetailVPAdapter(FragmentManager fm, List<WYFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
