/*
 * List adapter for comments. Each row shows the commenter's avatar with the user placeholder, the
 * nickname, the comment text and the date, all taken from a CommentListModel.DataEntity.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.CommentListModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

public class CommentAdapter extends WYAdapter {

    public CommentAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row returned by initConvertView is the comment layout, and ViewHolderUtil.get looks
        // up its children by id.
        convertView = initConvertView(R.layout.listview_item_comment, convertView, parent, position);

        // 1.查找控件
        ImageView ivIcon = ViewHolderUtil.get(convertView, R.id.ivIcon);
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tvTitle);
        TextView tvIntro = ViewHolderUtil.get(convertView, R.id.tvIntro);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tvTime);

        // 2.获取数据
        CommentListModel.DataEntity model = (CommentListModel.DataEntity) getItem(position);

        // 3.设置数据
        ImageLoaderUtil.displayImage(ivIcon, model.getAvatar(),DefaultImageEnum.USER_AVATAR);
        // Items must be CommentListModel.DataEntity objects, as the cast above requires.
        tvTitle.setText(model.getNick());
        tvIntro.setText(model.getComment());
        tvTime.setText(model.getDate());
        return convertView;
    }
}
