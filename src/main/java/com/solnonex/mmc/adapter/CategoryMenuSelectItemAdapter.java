/*
 * Recycler adapter that shows only the name of each child category under a product label type, one
 * per row, using the base class's layout and holder hooks.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.model.ProductLabelType;

import java.util.List;

public class CategoryMenuSelectItemAdapter extends MRecyclerViewAdapter<CategoryMenuSelectItemAdapter.ViewHolder> {

    public CategoryMenuSelectItemAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.recyclerview_item_category_menu_select_item_view;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, int position) {
        // Items must be ProductLabelType.DataEntity.ChildrenEntity objects; this cast fails for
        // any other type.
        ProductLabelType.DataEntity.ChildrenEntity model = (ProductLabelType.DataEntity.ChildrenEntity) getItem(position);
        holder.tvTitle.setText(model.getName());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
        }
    }

}
