/*
 * Binds each conversation summary to a list row: the sender's avatar, the sender's name, the
 * latest message, an unread-count badge and the send date. The row view comes from the WYAdapter
 * base through initConvertView. Child views are fetched by id with ViewHolderUtil.get, and the
 * item comes from getItem.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.MsgListModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

public class LeaveMsgAdapter extends WYAdapter {
    public LeaveMsgAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The returned view replaces convertView, so every lookup below and the return value use
        // whatever view the base class hands back.
        convertView = initConvertView(R.layout.listview_item_leave_msg, convertView, parent, position);
        ImageView ivIcon = ViewHolderUtil.get(convertView, R.id.ivIcon);
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tvTitle);
        TextView tvIntro = ViewHolderUtil.get(convertView, R.id.tvIntro);
        TextView tvMsgCount = ViewHolderUtil.get(convertView, R.id.tvMsgCount);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tvTime);

        // The cast assumes the list holds only MsgListModel.DataEntity items; any other item type
        // throws ClassCastException when its row is drawn.
        MsgListModel.DataEntity model = (MsgListModel.DataEntity) getItem(position);
        ImageLoaderUtil.displayImage(ivIcon, model.getSender_avatar(), DefaultImageEnum.BUYER_AVATAR);
        tvTitle.setText(model.getSender_name());
        tvIntro.setText(model.getLatest_news());

        // Every branch sets visibility because a recycled row may still show the previous badge.
        // Zero or a negative count hides it with INVISIBLE, which keeps its space; 5 shows "5",
        // 150 shows "99+".
        int msgCount = model.getUnread_message_number();
        if (msgCount > 99) {
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setText("99+");
        } else if (msgCount <= 0) {
            tvMsgCount.setVisibility(View.INVISIBLE);
        } else {
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setText(msgCount + "");
        }
        // The date string is shown exactly as the model holds it, with no formatting here.
        tvTime.setText(model.getSend_date());
        return convertView;
    }
}
