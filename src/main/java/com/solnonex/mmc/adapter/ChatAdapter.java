/*
 * List adapter for a chat thread that picks one of three row layouts for each message: the other
 * party's message, the user's own message, or a product card. The message's getMe value is used
 * directly as the view type. setContent then fills the views of that layout. The send button on a
 * product card writes the product URL into ChatActivity's input box and sends it, so the adapter's
 * context must be a ChatActivity.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.ChatRecordModel;
import com.solnonex.mmc.ui.ChatActivity;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

public class ChatAdapter extends WYAdapter {

    public static final int VIEW_TYPE_LEFT = 0; // 左为对方
    public static final int VIEW_TYPE_RIGHT = 1;    // 右为自己
    public static final int GOOD_INFO = 2;                  // 商品信息
    /**
     * Must equal the number of view types in use, here 3 (values 0 to 2). The ListView keeps one
     * set of reusable rows for each type.
     */
    private static final int VIEW_TYPE_COUNT = 3;

    public ChatAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        ChatRecordModel.DataEntity model = (ChatRecordModel.DataEntity) getItem(position);

        // getMe also serves as the view type, so it must be 0, 1 or 2 to match a switch case and
        // stay within getViewTypeCount.
        return model.getMe();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 判断布局样式
        int viewType = getItemViewType(position);
        // Declaring separate view types means the list only passes back a convertView that was
        // built for this same type, so each layout is reused only for its own kind of row.
        switch (viewType) {
            case VIEW_TYPE_LEFT:
                convertView = initConvertView(R.layout.listview_item_chat_left, convertView, parent, position);
                break;
            case VIEW_TYPE_RIGHT:
                convertView = initConvertView(R.layout.listview_item_chat_right, convertView, parent, position);
                break;

            case GOOD_INFO:
                convertView = initConvertView(R.layout.listview_item_hot_leave_mgs, convertView, parent, position);
                break;
        }

        // 查找控件并设置数据
        setContent(convertView, position);
        return convertView;
    }

    private void setContent(View convertView, int position) {
        // Views for product cards and for messages are looked up together. Each branch below uses
        // only the views its own layout contains.
        ImageView imgView = ViewHolderUtil.get(convertView, R.id.iv_leavemsg_head);
        TextView tvDetail = ViewHolderUtil.get(convertView, R.id.tv_leavemsg_detail);
        TextView tvMoney = ViewHolderUtil.get(convertView, R.id.tv_leavemsg_money);
        TextView tvSend = ViewHolderUtil.get(convertView, R.id.tv_send_url);

        ImageView ivAvatar = ViewHolderUtil.get(convertView, R.id.ivAvatar);
        TextView tvMsg = ViewHolderUtil.get(convertView, R.id.tvMsg);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tvTime);

        final ChatRecordModel.DataEntity model = (ChatRecordModel.DataEntity) getItem(position);

        // 商品信息单独处理；否则自己的消息用自己的头像，对方的消息用发送者的头像
        if (model.getMe() == GOOD_INFO) {
            ImageLoaderUtil.displayImage(imgView, model.getHeadImg(), DefaultImageEnum.USER_AVATAR);
            tvDetail.setText(model.getTitle());
            tvMoney.setText(model.getPrice());
            // The listener is created on every bind so it holds this row's model. The URL gets
            // "&from=message" appended, so "…?id=5" is sent as "…?id=5&from=message".
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatActivity) context).etMsg.setText(model.getUrl() + "&from=message");  // &from=message 用于区分网址来源
                    ((ChatActivity) context).sendMsg();
                }
            });
            // Product-card rows stop here because their layout has no message text or time.
            return;
        } else if (model.getMe() == VIEW_TYPE_RIGHT) {
            // Own messages show the stored user avatar, not one carried by the message.
            String avatar = UserMsgUtil.getUserAvatar(context);
            ImageLoaderUtil.displayImage(ivAvatar, avatar, DefaultImageEnum.USER_AVATAR);
        } else {
            // The other party's messages use the sender avatar from the record, with the buyer
            // placeholder.
            ImageLoaderUtil.displayImage(ivAvatar, model.getSender_avatar(), DefaultImageEnum.BUYER_AVATAR);
        }

        // 消息内容和时间
        tvMsg.setText(model.getNews());
        tvTime.setText(model.getSend_date());

    }
}
