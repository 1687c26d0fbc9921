/*
 * Pages fragments through MainAdapter with its own three-title array, so the fragment list must
 * hold no more than three fragments.
 */
package com.solnonex.mmc.adapter;

import android.support.v4.app.FragmentManager;

import com.solnonex.mmc.ui.WYFragment;

import java.util.List;

/**
 * My demands' three tabs: all, in progress, finished.
 */
public class IFindAdapter extends MainAdapter {

    public IFindAdapter(FragmentManager fm, List<WYFragment> list) {
        super(fm, list, new String[]{"全部", "进行中", "已结束"});
    }
}
