/*
 * Contract for a refreshable container: register a refresh listener, enable refreshing, set or
 * query refresh status, trigger or complete a refresh, and supply or show the scroll and empty
 * views.
 */
package com.solnonex.mmc.widget.refreshview.impl;

import android.view.View;

public interface IRefreshView {
    void setOnMDRefreshListener(OnMDRefreshListener onRefreshListener);

    void setEnableRefresh(boolean freshEnable);

    void refreshComplete();

    void autoRefresh();

    void setIsFreshStatus(boolean isFreshStatus);

    boolean isFreshStatus();

    void setScrollView(View list);

    void showEmptyView();

    void hideEmptyView();

    void setEmptyView(View emptyView);

}
