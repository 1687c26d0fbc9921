/*
 * Binds hot-product cards in a RecyclerView: product image, buyer avatar and nickname, and a like
 * counter whose selected state mirrors like_status. Tapping the buyer area opens
 * BuyerDetailActivity with the recommending buyer's id. Tapping the counter sends the like or
 * unlike request to the fragment given through setFragment and tags the view with the row
 * position. setCollectStatus later reads that tag back, updates the cached model and refreshes
 * only that row. The fragment must therefore pass back the same view it received.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.FindHotProductListModel;
import com.solnonex.mmc.ui.BuyerDetailActivity;
import com.solnonex.mmc.ui.HotProductFragment;
import com.solnonex.mmc.ui.WYActivity;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;

import java.util.List;

/**
 * 爆款商品列表适配器
 */
public class HotProductAdapter extends MRecyclerViewAdapter<HotProductAdapter.ViewHolder> {

    /**
     * Receives the like and unlike requests. While it is null, a tap on the counter only shows a
     * failure toast.
     */
    private HotProductFragment fragment;

    public HotProductAdapter(Context context, List list) {
        super(context, list);
    }

    public void setFragment(HotProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_hot_product;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, final int position) {
        final FindHotProductListModel.DataEntity data = (FindHotProductListModel.DataEntity) getItem(position);
        ImageLoaderUtil.displayImage(holder.ivIcon, data.getImg(), DefaultImageEnum.PRODUCT_HOT);
        ImageLoaderUtil.displayImage(holder.ivAvatar, data.getBuyer_avatar(), DefaultImageEnum.BUYER_AVATAR);
        holder.tvUser.setText(data.getBuyer_nick());
        holder.tvLikeCount.setText("" + data.getLike_count());

        // Only a like_status of exactly 1 counts as liked. Any other value leaves the counter
        // unselected.
        if (data.getLike_status() == 1) {
            holder.tvLikeCount.setSelected(true);
        } else {
            holder.tvLikeCount.setSelected(false);
        }

        holder.buyerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buyer id is sent as an int extra, so recommended_buyer_id must hold a
                // decimal integer string.
                int buyerId = Integer.parseInt(data.getRecommended_buyer_id());
                Intent intent = new Intent(getContext(), BuyerDetailActivity.class);
                intent.putExtra("buyer_id", buyerId);
                WYActivity.goActivity(getContext(), intent);
            }
        });

        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNull(fragment)) {
                    ToastUtil.show(getContext(), "操作失败");
                } else {
                    // The view's selected state, set at bind time, decides the direction. Selected
                    // means already liked, so the tap asks to cancel. Unselected means a new like,
                    // which also sends the recommending buyer's id.
                    if (v.isSelected()) {
                        fragment.cancelLikeProduct(v, data.getId());
                    } else {
                        fragment.addLikeProduct(v, data.getId(), data.getRecommended_buyer_id());
                    }
                    // The tag carries the bound position to setCollectStatus, which casts it back
                    // to Integer to find the model.
                    v.setTag(position);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public ImageView ivAvatar;
        public TextView tvLikeCount;
        public TextView tvUser;
        public View buyerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tvLikeCount);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            buyerView = itemView.findViewById(R.id.buyerView);
        }
    }

    /**
     * True only for the last adapter position, and only when a footer exists. For example, with a
     * footer and getItemCount() of 11, only position 10 qualifies.
     */
    public boolean isFooterView(int position) {
        return getFooterView() != null && position == getItemCount() - 1;
    }

    public boolean isHeaderView(int position) {
        return getHeaderView() != null && position == 0;
    }

    public void setCollectStatus(View view, boolean addCollect, int currentCount) {
        try {
            // Unboxing the tag means a view with no tag, or with a non-Integer tag, throws. The
            // catch below prints the exception and leaves the model and row unchanged.
            int position = (Integer) view.getTag();
            if (isValidPosition(position)) {
                FindHotProductListModel.DataEntity model = (FindHotProductListModel.DataEntity) getItem(position);
                // Both branches store currentCount exactly as given. Only like_status differs: 1
                // after a like and 0 after a cancel.
                if (addCollect) {
                    model.setLike_status(1);
                    model.setLike_count(currentCount);
                } else {
                    model.setLike_status(0);
                    model.setLike_count(currentCount);
                }
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
