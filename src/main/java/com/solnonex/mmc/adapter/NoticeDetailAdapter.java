/*
 * Shows notices as chat bubbles. getItemViewType picks a layout per position, and getViewTypeCount
 * reports two types, so ListView only passes back recycled rows of the matching layout. getView
 * inflates the row by type, then hands it to setContent, which fills the avatar, message and time
 * from the NoticeModel.DataEntity.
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

public class NoticeDetailAdapter extends WYAdapter {
    /**
     * Type ids must stay between 0 and getViewTypeCount() - 1, as ListView requires.
     */
    public static final int VIEW_TYPE_LEFT = 0;
    public static final int VIEW_TYPE_RIGHT = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    public NoticeDetailAdapter(Context context, List list) {
        super(context, list);
    }

    // every notice is shown with the left-hand chat layout
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_LEFT;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Both chat layouts must contain ivAvatar, tvMsg and tvTime, since setContent looks them
        // up by the same ids whatever the type.
        switch (type) {
            case VIEW_TYPE_LEFT:
                convertView = initConvertView(R.layout.listview_item_chat_left, convertView, parent, position);
                break;
            case VIEW_TYPE_RIGHT:
                convertView = initConvertView(R.layout.listview_item_chat_right, convertView, parent, position);
                break;
        }
        setContent(convertView, position);
        return convertView;
    }

    private void setContent(View convertView, int position) {
        ImageView ivAvatar = ViewHolderUtil.get(convertView, R.id.ivAvatar);
        TextView tvMsg = ViewHolderUtil.get(convertView, R.id.tvMsg);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tvTime);

        // The cast assumes notice items only; any other type throws ClassCastException.
        NoticeModel.DataEntity model = (NoticeModel.DataEntity) getItem(position);
        ivAvatar.setImageResource(R.mipmap.ic_launcher);
        tvMsg.setText(model.getContent());
        tvTime.setText(model.getTime_str());
    }

}
