/*
 * List adapter for a buyer's recommended products. Each row shows the name, the purchase reason
 * and the date, plus a horizontal strip of images that a nested BuyerDetailProductAdapter builds
 * from the comma-separated img field. Tapping an image in the strip opens ImageViewActivity with
 * the tapped index, the product id and the full list of images.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.model.BuyerRecommendProductListModel;
import com.solnonex.mmc.ui.ImageViewActivity;
import com.solnonex.mmc.ui.WYActivity;
import com.solnonex.mmc.util.ViewHolderUtil;
import com.solnonex.mmc.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BuyerDetailAdapter extends WYAdapter {

    public BuyerDetailAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row from initConvertView is the root in which ViewHolderUtil.get looks up each child
        // by id.
        convertView = initConvertView(R.layout.listview_item_buyer_detail, convertView, parent, position);
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tvTitle);
        HorizontalListView productView = ViewHolderUtil.get(convertView, R.id.productView);
        TextView tvPrice = ViewHolderUtil.get(convertView, R.id.tvPrice);
        TextView tvComment = ViewHolderUtil.get(convertView, R.id.tvComment);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tvTime);

        BuyerRecommendProductListModel.DataEntity dataEntity = (BuyerRecommendProductListModel.DataEntity) getItem(position);
        final String productId = dataEntity.getItem_id();

        // 文字内容
        tvTitle.setText(dataEntity.getName());
        tvComment.setText(dataEntity.getReason());   // 采购说明
        tvTime.setText(dataEntity.getRecommended_date());

        // 图片列表
        final String[] image = dataEntity.getImg().split(",");

        if (image != null) {
            List imageList = Arrays.asList(image);
            // A new child adapter and click listener are set on every bind, so a reused row shows
            // only this item's images and product id.
            BuyerDetailProductAdapter adapter = new BuyerDetailProductAdapter(context, imageList);
            productView.setAdapter(adapter);
            productView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position here is the tapped image's index in the strip, which hides the row
                    // position. The array is copied into an ArrayList because
                    // putStringArrayListExtra takes an ArrayList.
                    ArrayList list = new ArrayList<>();
                    Collections.addAll(list, image);
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("image_position", position);
                    intent.putExtra("product_id", productId);
                    intent.putStringArrayListExtra("image_list", list);
                    WYActivity.goActivity(context, intent);
                }
            });
        }


        return convertView;
    }
}
