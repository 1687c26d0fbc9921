/*
 * Redeclares the two AbsListView scroll callbacks unchanged, so implementers supply exactly what
 * AbsListView.OnScrollListener requires.
 */
package com.solnonex.mmc.impl;

import android.widget.AbsListView;

/**
 * 列表滑动监听接口
 */
public interface OnWYScrollListener extends AbsListView.OnScrollListener {

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    public void onScrollStateChanged(AbsListView view, int scrollState);

}
