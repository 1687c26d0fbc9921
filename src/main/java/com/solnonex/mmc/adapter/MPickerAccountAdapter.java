/*
 * Shows buyer search results in a RecyclerView, one row per SearchBuyerModel.DataEntity, with
 * avatar, nickname and phone number. The three overrides are hooks for MRecyclerViewAdapter. They
 * supply the row layout id, a factory that wraps a row view in a ViewHolder, and the bind step
 * that copies one item into that holder.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.SearchBuyerModel;
import com.solnonex.mmc.util.ImageLoaderUtil;

import java.util.List;

public class MPickerAccountAdapter extends MRecyclerViewAdapter<MPickerAccountAdapter.ViewHolder> {

    public MPickerAccountAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_m_picker_account;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * All three views are overwritten on every bind, so a recycled holder never shows the previous
     * buyer's data.
     */
    @Override
    protected void onBindViewHolderData(ViewHolder holder, int position) {
        SearchBuyerModel.DataEntity model = (SearchBuyerModel.DataEntity) getItem(position);
        String url = model.getHead_pic();
        String name = model.getNick();
        String mobile = model.getTel();
        ImageLoaderUtil.displayImage(holder.ivAvatar, url, DefaultImageEnum.BUYER_AVATAR);
        holder.tvName.setText(name);
        holder.tvMobile.setText(mobile);
    }

    /**
     * Looks up the three child views once, when the holder is created, so binding only sets
     * content; an id missing from the row layout leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvMobile;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
        }
    }
}
