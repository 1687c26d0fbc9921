/*
 * Shows search history in a RecyclerView. Ordinary SearchModel items show an icon and their title,
 * while an item flagged isEnd shows only the clear text. The three overrides give
 * MRecyclerViewAdapter the layout id, the holder factory and the bind step.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.model.SearchModel;

import java.util.List;

public class SearchAdapter extends MRecyclerViewAdapter<SearchAdapter.ViewHolder> {
    public SearchAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_search;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, int position) {
        SearchModel model = (SearchModel) getItem(position);
        String title = model.getTitle();

        // Both branches set all three visibilities, since a holder may be rebound from the other
        // kind of item; in the end row the title keeps its old text but stays hidden.
        if (model.isEnd()) {
            holder.tvClear.setVisibility(View.VISIBLE);

            holder.tvTitle.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            holder.tvClear.setVisibility(View.GONE);

            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.VISIBLE);

            holder.tvTitle.setText(title);
        }
    }


    /**
     * Looks up the three child views once at creation; findViewById returns null for any id
     * missing from listview_item_search.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvClear;
        public ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvClear = (TextView) itemView.findViewById(R.id.tvClear);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }
}
