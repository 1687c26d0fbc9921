/*
 * Fills product parameter rows. Each row shows the item's string form in both its title and its
 * parameter text, and the first row's parameter is coloured differently from all later rows.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

public class ProductParamAdapter extends WYAdapter {

    public ProductParamAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_product_param, convertView, parent, position);

        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tvTitle);
        TextView tvParam = ViewHolderUtil.get(convertView, R.id.tvParam);

        // the first row uses a different text colour from the rest
        if (position == 0) {
            tvParam.setTextColor(context.getResources().getColor(R.color.c_333333));
        } else {
            tvParam.setTextColor(context.getResources().getColor(R.color.c_ff6666));
        }
        // Concatenating with "" gives the item's toString(), or "null" for a null item.
        tvTitle.setText(getItem(position) + "");
        tvParam.setText(getItem(position) + "");

        return convertView;
    }

}
