/*
 * Fills rows of the user's liked hot products with a product image and name, using WYAdapter's
 * shared convert-view setup. getView hands each row to setLeftView, which binds the image and
 * title for the item at that position.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.LikeHotProductListModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

/**
 * 我喜欢的列表适配器
 */
public class ILikeAdapter extends WYAdapter {

    public ILikeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_i_like, convertView, parent, position);

        setLeftView(position, convertView);

        return convertView;
    }

    /**
     * Any exception from casting the item or binding it is caught and printed. The row keeps
     * whatever its views already held.
     */
    private void setLeftView(int position, View convertView) {
        ViewHolderUtil.get(convertView, R.id.itemLeft);
        ImageView ivIcon = ViewHolderUtil.get(convertView, R.id.ivIcon);
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tvTitle);
        TextView tvPrice = ViewHolderUtil.get(convertView, R.id.tvPrice);
        ProgressBar pbHotIndex = ViewHolderUtil.get(convertView, R.id.pbHotIndex);
        TextView tvHotIndexValue = ViewHolderUtil.get(convertView, R.id.tvHotIndexValue);
        try {
            LikeHotProductListModel.DataEntity model = (LikeHotProductListModel.DataEntity) getItem(position);
            ImageLoaderUtil.displayImage(ivIcon, model.getImg(), DefaultImageEnum.LIKE);
            // Concatenating with "" shows the text "null" for a null name instead of passing null
            // to setText.
            tvTitle.setText("" + model.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
