/*
 * Binds buyer search results into RecyclerView rows, each showing one buyer's head picture, with
 * the default buyer avatar as fallback, and the buyer's nick. The MRecyclerViewAdapter base drives
 * it through the layout id, holder factory and bind hooks overridden here.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.SearchResultModel;
import com.solnonex.mmc.util.ImageLoaderUtil;

import java.util.List;

public class SearchResultBuyerAdapter extends MRecyclerViewAdapter<SearchResultBuyerAdapter.ViewHolder> {

    public SearchResultBuyerAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_search_result_buyer;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder viewHolder, int position) {
        // Every list item must be a BuyerDataEntity; any other type throws ClassCastException
        // here.
        SearchResultModel.DataEntity.BuyerDataEntity model = (SearchResultModel.DataEntity.BuyerDataEntity) getItem(position);
        String avatar = model.getHead_pic();
        String name = model.getNick();
        ImageLoaderUtil.displayImage(viewHolder.ivAvatar, avatar, DefaultImageEnum.BUYER_AVATAR);
        viewHolder.tvName.setText(name);
    }


    /**
     * Holds the avatar and name views, looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;

        public ViewHolder(View v) {
            super(v);
            ivAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
            tvName = (TextView) v.findViewById(R.id.tvName);
        }
    }
}
