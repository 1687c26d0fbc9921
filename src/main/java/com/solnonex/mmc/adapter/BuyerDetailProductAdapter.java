/*
 * Adapter for the image strip inside a buyer-detail row. Each item is a URL string, shown with the
 * large product placeholder image.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

public class BuyerDetailProductAdapter extends WYAdapter {

    public BuyerDetailProductAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_buyer_detail_product, convertView, parent, position);
        ImageView ivIcon = ViewHolderUtil.get(convertView, R.id.ivIcon);
        // Items are plain Strings, as BuyerDetailAdapter builds them from the split img field. Any
        // other item type fails this cast.
        String url = (String) getItem(position);
        ImageLoaderUtil.displayImage(ivIcon, url, DefaultImageEnum.PRODUCT_BIG);
        return convertView;
    }
}
