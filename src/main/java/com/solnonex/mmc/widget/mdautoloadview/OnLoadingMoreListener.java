/*
 * One-method callback that hands implementers a View when more loading is requested.
 */
package com.solnonex.mmc.widget.mdautoloadview;

import android.view.View;

public interface OnLoadingMoreListener {
    void onLoadingMore(View view);
}
