/*
 * Shows a grid of local images picked for a demand upload, plus an add-image button item. Each
 * item is a ChooseLocalImageModel: type 0 is a picked image loaded from its path, and any other
 * type is drawn as the add button. setIsShowImage puts picked images into a view-only mode with
 * the delete icon hidden. Every icon uses the same corner radius, worked out once in the
 * constructor.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.ChooseLocalImageModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.widget.RoundImageView;

import java.util.List;

public class FindDemandUploadImageAdapter extends MRecyclerViewAdapter<FindDemandUploadImageAdapter.ViewHolder> {
    /**
     * Defaults to false, so picked images show their delete icon until setIsShowImage(true) is
     * called.
     */
    private boolean isShowImage;
    /**
     * The initial 3 is replaced in the constructor by the pixel value of 3 dp.
     */
    private int radius = 3;

    public FindDemandUploadImageAdapter(Context c, List datas) {
        super(c, datas);
        radius = UnitConversionUtil.dpToPx(c, 3);
    }

    public void setIsShowImage(boolean isShowImage) {
        this.isShowImage = isShowImage;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_find_demand_upload_image;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder viewHolder, int position) {
        ChooseLocalImageModel model = (ChooseLocalImageModel) getItem(position);
        // Only type 0 is treated as a picked image with a path; every other type falls to the
        // add-button branch.
        if (model.getType() == 0) {
            if (isShowImage) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the item
                // does not shift between the two modes.
                viewHolder.ivDel.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ivDel.setVisibility(View.VISIBLE);
            }
            String url = model.getPath();
            ImageLoaderUtil.displayImage(viewHolder.ivIcon, url, DefaultImageEnum.PRODUCT_SMALL);
        } else {//如果是添加图片按钮
            viewHolder.ivDel.setVisibility(View.INVISIBLE);
            viewHolder.ivIcon.setImageResource(R.mipmap.find_demand_add_image);
        }

        // Set on every bind, for both branches, because a recycled holder may have shown either
        // kind of item before.
        viewHolder.ivIcon.setRectAdius(radius);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView ivIcon;
        public ImageView ivDel;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (RoundImageView) itemView.findViewById(R.id.ivIcon);
            ivDel = (ImageView) itemView.findViewById(R.id.ivDel);
        }
    }

}
