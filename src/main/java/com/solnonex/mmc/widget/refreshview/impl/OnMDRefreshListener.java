/*
 * One-method callback that receives the view whose refresh was requested.
 */
package com.solnonex.mmc.widget.refreshview.impl;

import android.view.View;

public interface OnMDRefreshListener {
    void onRefresh(View refreshView);
}
