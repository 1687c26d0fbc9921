/*
 * Shows notices in the same row layout as the message list. Every row shows the app icon and the
 * app name as its title and hides the unread badge. Only the content and time string are taken
 * from each NoticeModel.DataEntity.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.model.NoticeModel;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

public class NoticeAdapter extends WYAdapter {

    public NoticeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_leave_msg, convertView, parent, position);
        ImageView ivIcon = ViewHolderUtil.get(convertView, R.id.ivIcon);
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tvTitle);
        TextView tvIntro = ViewHolderUtil.get(convertView, R.id.tvIntro);
        TextView tvMsgCount = ViewHolderUtil.get(convertView, R.id.tvMsgCount);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tvTime);

        NoticeModel.DataEntity model = (NoticeModel.DataEntity) getItem(position);

        // Icon and title are fixed, so a notice carries no sender of its own; they are set on each
        // bind anyway, so recycled rows stay consistent.
        ivIcon.setImageResource(R.mipmap.ic_launcher);
        // GONE rather than INVISIBLE, so the badge takes no space in these rows.
        tvMsgCount.setVisibility(View.GONE);
        tvTitle.setText(context.getResources().getString(R.string.app_name));

        tvIntro.setText(model.getContent());
        tvTime.setText(model.getTime_str());
        return convertView;
    }
}
