/*
 * Shows product thumbnails in the top image strip of the detail page and marks one of them as
 * selected. The selected thumbnail has its shadow overlay hidden, and every other thumbnail keeps
 * the shadow. setSelectIndex clamps the requested index and then redraws the whole list.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

/**
 * 爆款详情顶部图片列表适配器
 */
public class HotDetailProductImageAdapter extends WYAdapter {

    /**
     * Starts at 0, so the first thumbnail is highlighted until setSelectIndex is called.
     */
    private int selectIndex = 0;

    public HotDetailProductImageAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_hot_detail_product_image, parent, false);
        }
        ImageView ivIcon = ViewHolderUtil.get(convertView, R.id.ivIcon);
        ImageView ivShadow = ViewHolderUtil.get(convertView, R.id.ivShadow);

        String imgSrc = (String) getItem(position);
        ImageLoaderUtil.displayImageNoBlink(ivIcon, imgSrc, DefaultImageEnum.PRODUCT_SMALL);
        if (selectIndex == position) {
            ivShadow.setVisibility(View.GONE);
        } else {
            ivShadow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setSelectIndex(int index) {
        // The order of the two checks matters. With 5 items, 9 becomes 4 and -3 becomes 0. With an
        // empty list the first check yields -1, and the second check raises it to 0.
        if (index >= getCount()) {
            index = getCount() - 1;
        }
        if (index <= 0) {
            index = 0;
        }
        this.selectIndex = index;
        notifyDataSetChanged();
    }
}
