/*
 * Shows user evaluations in a RecyclerView. Each row has the user's avatar, nickname, star rating,
 * comment text and creation date. getItemViewLayoutId and getViewHolder give the base adapter the
 * row layout and its holder. onBindViewHolderData then fills one holder from the entity at its
 * position, read from the list kept by the constructor.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.EvaluateModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.widget.CircleImageView;
import com.solnonex.mmc.widget.hedgehog.ratingbar.RatingBar;

import java.util.List;

public class EvaluateListAdapter extends MRecyclerViewAdapter<EvaluateListAdapter.ViewHolder> {
    private RelativeLayout rootView;

    public RelativeLayout getRootView() {
        return rootView;
    }

    public void setRootView(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    public EvaluateListAdapter(Context c, List datas) {
        super(c, datas);
        // Keeps its own reference to the same list handed to the base class. onBindViewHolderData
        // reads rows from it, so every element must be an EvaluateModel.DataEntity or the cast
        // there fails.
        list = datas;
    }

    private List list;

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_demand_comment;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder viewHolder, int position) {
        EvaluateModel.DataEntity model = (EvaluateModel.DataEntity) list.get(position);

        ImageLoaderUtil.displayImage(viewHolder.ivIcon, model.getUser_avatar(), DefaultImageEnum.PRODUCT_HOT);
        viewHolder.tvTitle.setText(model.getUser_nick());
        // Integer.valueOf turns the score into the integer that setStar takes.
        viewHolder.ratingBar.setStar(Integer.valueOf(model.getScore()));
        viewHolder.tvIntro.setText(model.getContent());
        viewHolder.tvTime.setText(model.getCreate_date());

    }

    /**
     * Caches the row's child views so that binding only sets their content and never searches the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView ivIcon;
        public TextView tvTitle;
        public RatingBar ratingBar;
        public TextView tvTime;
        public TextView tvIntro;

        /**
         * Each lookup runs once when the row view is created; the ids must exist in
         * listview_item_demand_comment or the fields stay null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (CircleImageView) itemView.findViewById(R.id.ivIcon);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvIntro = (TextView) itemView.findViewById(R.id.tvIntro);
        }
    }

}
