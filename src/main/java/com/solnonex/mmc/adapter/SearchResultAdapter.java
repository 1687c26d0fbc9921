/*
 * Binds search-result product rows into a RecyclerView through the MRecyclerViewAdapter base,
 * which calls the layout id, holder factory and bind hooks overridden here. Each row shows the
 * product image, the buyer's avatar and nick, and a like counter whose selected state mirrors
 * like_status. Tapping the counter passes the product id to the hosting SearchResultActivity to
 * add or cancel the like, and tags the counter with its row position. setCollectStatus later reads
 * that tag back from the same view to update the row's model and redraw it.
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
import com.solnonex.mmc.ui.SearchResultActivity;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;

import java.util.List;

public class SearchResultAdapter extends MRecyclerViewAdapter<SearchResultAdapter.ViewHolder> {

    public SearchResultAdapter(Context context, List list) {
        super(context, list);

    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_search_result;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder viewHolder, final int position) {
        // Every list item must be an ItemDataEntity; any other type throws ClassCastException
        // here.
        final SearchResultModel.DataEntity.ItemDataEntity data = (SearchResultModel.DataEntity.ItemDataEntity) getItem(position);
        String icon = data.getImg();
        String buyerAvatar = data.getBuyer_avatar();
        ImageLoaderUtil.displayImage(viewHolder.ivIcon, icon, DefaultImageEnum.PRODUCT_HOT);
        ImageLoaderUtil.displayImage(viewHolder.ivAvatar, buyerAvatar, DefaultImageEnum.BUYER_AVATAR);
        viewHolder.tvUser.setText(data.getBuyer_nick());
        // Appending "" turns the count into text, because setText given a plain int would treat it
        // as a string resource id.
        viewHolder.tvLikeCount.setText(data.getLike_count() + "");

        //是否是喜欢
        if (data.getLike_status() == 1) {
            viewHolder.tvLikeCount.setSelected(true);
        } else {
            viewHolder.tvLikeCount.setSelected(false);
        }

        viewHolder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context must be a SearchResultActivity, or this cast throws; a
                // null context passes the cast and is caught by the check below.
                SearchResultActivity context = (SearchResultActivity) getContext();
                if (StringUtil.isNull(context)) {
                    ToastUtil.show(getContext(), "操作失败");
                    return;
                }
                // The view's selected state, not the model, picks the action: a selected counter
                // cancels the like, an unselected one adds it with an empty third argument.
                if (v.isSelected()) {
                    context.cancelLikeProduct(v, data.getId());
                } else {
                    context.addLikeProduct(v, data.getId(), "");
                }
                // Stores the row position on the clicked view so that setCollectStatus can find
                // this row's model from the same view.
                v.setTag(position);
            }
        });
    }

    /**
     * True only for the last adapter position, and only while a footer view is set; with no footer
     * every position returns false.
     */
    public boolean isFooterView(int position) {
        if (getFooterView() != null) {
            if (position == getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for position 0, and only while a header view is set.
     */
    public boolean isHeaderView(int position) {
        if (getHeaderView() != null) {
            if (position == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据收藏状态修改对应的view
     *
     * @param view
     * @param isLike
     */
    public void setCollectStatus(View view, boolean isLike, int like_count) {
        // The view's tag must hold an Integer position; an untagged view fails on unboxing, and
        // any failure is caught and printed, leaving the model unchanged.
        try {
            int index = (Integer) view.getTag();
            // Positions outside the current list are skipped without any change.
            if (isValidPosition(index)) {
                SearchResultModel.DataEntity.ItemDataEntity model = (SearchResultModel.DataEntity.ItemDataEntity) getItem(index);
                if (isLike) {
                    model.setLike_status(1);
                } else {
                    model.setLike_status(0);
                }
                // The count is taken from the caller, not derived from the old value;
                // notifyItemChanged then rebinds the row, which reapplies the selection from
                // like_status.
                model.setLike_count(like_count);
                notifyItemChanged(index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caches the four views of one row, looked up by id once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public ImageView ivAvatar;
        public TextView tvUser;
        public TextView tvLikeCount;//喜欢人数



        public ViewHolder(View v) {
            super(v);
            ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
            ivAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
            tvLikeCount= (TextView) v.findViewById(R.id.tvLikeCount);
            tvUser= (TextView) v.findViewById(R.id.tvUser);
        }
    }
}
