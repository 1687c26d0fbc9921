/*
 * Lists the user's custom product rules in a RecyclerView. Each row shows a content title and a
 * category name after fixed Chinese labels. Row padding is converted from 10dp once, in the
 * constructor. Only the row at getItemCount() - 2 gets padding on all four sides; every other row
 * has none at the bottom.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.model.UserCustomProductCategoryRuleListModel;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.UnitConversionUtil;

import java.util.List;

/**
 * 定制列表适配器
 */
public class IndexCustomAdapter extends MRecyclerViewAdapter<IndexCustomAdapter.ViewHolder> {

    /**
     * The initial 10 is only a placeholder; the constructor replaces it with 10dp converted to
     * pixels for the device density.
     */
    private int padding = 10;
    public IndexCustomAdapter(Context context, List list) {
        super(context, list);
        this.padding = UnitConversionUtil.dpToPx(context,10);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_index_custom;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, int position) {
        // For example, with getItemCount() of 6, only position 4 gets bottom padding. Every other
        // position gets top, left and right padding only.
        if(position == getItemCount() -2){
            holder.itemView.setPadding(padding,padding,padding,padding);
        }else {
            holder.itemView.setPadding(padding,padding,padding,0);
        }
        UserCustomProductCategoryRuleListModel.DataEntity model = (UserCustomProductCategoryRuleListModel.DataEntity) getItem(position);
        String title = model.getTitle();
        String info = model.getName();
        // Any value StringUtil.isEmpty reports as empty is replaced with "", so the row shows its
        // label with nothing after it.
        if(StringUtil.isEmpty(title)){
            title = "";
        }
        if(StringUtil.isEmpty(info)){
            info = "";
        }
        holder.tvTitle.setText("定制内容：" + title);
        holder.tvInfo.setText("定制分类：" + info);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
        }
    }


}
