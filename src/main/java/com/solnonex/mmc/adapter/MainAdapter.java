/*
 * Serves a fixed list of fragments to a ViewPager via FragmentPagerAdapter and takes each page's
 * title from a parallel string array at the same index. The public constructor supplies three
 * default titles, and subclasses pass their own array through the protected one.
 */
package com.solnonex.mmc.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solnonex.mmc.ui.WYFragment;

import java.util.List;

/**
 * The home screen's three pages: home, hot products and buyers.
 */
public class MainAdapter extends FragmentPagerAdapter {
    private List<WYFragment> list;
    private String[] titles;

    public MainAdapter(FragmentManager fm, List<WYFragment> list) {
        this(fm, list, new String[]{"首页", "爆款", "买手"});
    }

    protected MainAdapter(FragmentManager fm, List<WYFragment> list, String[] titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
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
        // Position indexes the title array directly, so the array must be at least as long as the
        // fragment list or this throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
