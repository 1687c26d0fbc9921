/*
 * Builds comment rows from the listview_item_more_comment layout. Only the recommend-count text is
 * set, by formatting the resource string with a fixed value. The list items are never read, so
 * only the item count decides how many rows appear.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

public class MoreCommentAdapter extends WYAdapter {
    /**
     * Format string loaded once in the constructor and reused by String.format for every row.
     */
    private String recommendCount;

    public MoreCommentAdapter(Context context, List list) {
        super(context, list);
        recommendCount = context.getResources().getString(R.string.more_comment_recommend_count);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_more_comment, convertView, parent, position);

        // These child views are looked up but left as the layout defines them.
        ImageView ivAvatar = ViewHolderUtil.get(convertView, R.id.ivAvatar);
        TextView tvUser = ViewHolderUtil.get(convertView, R.id.tvUser);
        ImageView ivCall = ViewHolderUtil.get(convertView, R.id.ivCall);
        TextView tvRecommend = ViewHolderUtil.get(convertView, R.id.tvRecommend);

        TextView tvSee = ViewHolderUtil.get(convertView, R.id.tvSee);
        TextView tvPraise = ViewHolderUtil.get(convertView, R.id.tvPraise);

        tvRecommend.setText(String.format(recommendCount, "1215"));


        return convertView;
    }

}
