package com.solnonex.mmc.widget.mdautoloadview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click callback, with a separate callback for the "more" entry.
 */
public interface OnItemClickExceptHeaderFooterViewListener {
   void onItemClick(AdapterView<?> adapterView, View view, int position, long id);

    /**
     * 点击更多
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    void onClickMore(AdapterView<?> adapterView, View view, int position, long id);
}
