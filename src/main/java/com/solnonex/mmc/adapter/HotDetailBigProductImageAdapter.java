/*
 * Pages of large product images in a JazzyViewPager. Each list element is turned into an image URL
 * with String.valueOf and then loaded. Tapping a page opens ImageViewActivity with the tapped
 * position as image_position and the whole list as image_list.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.ui.ImageViewActivity;
import com.solnonex.mmc.ui.WYActivity;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HotDetailBigProductImageAdapter extends WYViewPagerAdapter {

    public HotDetailBigProductImageAdapter(Context context, JazzyViewPager viewPager, List list) {
        super(context, viewPager, list);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = getItemView(R.layout.viewpager_item_hot_detail_big_product_image, container, position);
        ImageView ivBigProductImage = (ImageView) itemView.findViewById(R.id.ivBigProductImage);
        // String.valueOf lets any element type be passed as the image address.
        ImageLoaderUtil.displayImageForHotProductDetail(context, ivBigProductImage, String.valueOf(list.get(position)), DefaultImageEnum.PRODUCT_BIG);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                // position is final in the signature so that this listener can capture the page it
                // was created for.
                intent.putExtra("image_position", position);
                // The cast requires the list given to the constructor to be an ArrayList; any
                // other List type throws ClassCastException when a page is tapped.
                intent.putStringArrayListExtra("image_list", (ArrayList) list);
                WYActivity.goActivity(context, intent);
            }
        });
        return itemView;
    }
}
