/*
 * Renders each recommendation entry of a hot-product detail page as a list row with avatar,
 * nickname, date and reason, and makes the row's call icon open a contact popup for that
 * recommender. Row views are bound from the item at the row's position. A tap copies the
 * recommender into a ChatModel, then passes it, the phone number and the page data held in hotData
 * to the shared popup before showing it. Call setWYPopupWindowContact and setHotData before any
 * call icon is tapped, because the handler reads both fields at tap time, not at bind time.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.HotProductDetailModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ViewHolderUtil;
import com.solnonex.mmc.widget.CircleImageView;
import com.solnonex.mmc.widget.WYPopupWindowContact;

import java.util.List;

/**
 * 爆款详情评论列表适配器
 */
public class HotDetailCommentAdapter extends WYAdapter {

    /**
     * One popup is shared by every row, so each tap overwrites its receiver, phone number and page
     * data before showing it.
     */
    private WYPopupWindowContact wyPopupWindowContact;
    private HotProductDetailModel.DataEntity hotData;

    public HotDetailCommentAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_hot_detail_comment, convertView, parent, position);

        TextView tvUser = ViewHolderUtil.get(convertView, R.id.tvUser);
        ImageView ivCall = ViewHolderUtil.get(convertView, R.id.ivCall);
        CircleImageView ivAvatar = ViewHolderUtil.get(convertView, R.id.ivAvatar);
        TextView tvSee = ViewHolderUtil.get(convertView, R.id.tvSee);
        TextView tvPraise = ViewHolderUtil.get(convertView, R.id.tvPraise);
        TextView tvComment = ViewHolderUtil.get(convertView, R.id.tvComment);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tvTime);

        // The item is cast directly, so the list given to the constructor must hold
        // RecommendDataEntity objects.
        final HotProductDetailModel.DataEntity.RecommendDataEntity model = (HotProductDetailModel.DataEntity.RecommendDataEntity) getItem(position);
        ImageLoaderUtil.displayImage(ivAvatar, model.getHead_pic(), DefaultImageEnum.BUYER_AVATAR);
        tvUser.setText(model.getNick());
        tvTime.setText(model.getRecommended_date());
        // The view and praise counters are always set to blank text here, whatever the model
        // holds.
        tvSee.setText("");
        tvPraise.setText("");
        // Concatenating with "" turns a null reason into the literal text "null" instead of
        // passing null to setText.
        tvComment.setText("" + model.getReason());
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatModel receiverMsg = new ChatModel();
                // The receiver id defaults to 0 when buyer_id is empty. For example, "42" gives
                // 42, and an empty id gives 0.
                int id = 0;
                if(!StringUtil.isEmpty(model.getBuyer_id())){
                    id = Integer.parseInt(model.getBuyer_id());
                }
                receiverMsg.setId(id);
                receiverMsg.setName(model.getNick());
                receiverMsg.setAvatar(model.getHead_pic());
                wyPopupWindowContact.setReceiverMsg(receiverMsg);
                wyPopupWindowContact.setTelNumber(model.getTel());
                wyPopupWindowContact.setHotData(getHotData());
                wyPopupWindowContact.show();
            }
        });

        return convertView;
    }


    public void setWYPopupWindowContact(WYPopupWindowContact
                                                wyPopupWindowContact) {
        this.wyPopupWindowContact = wyPopupWindowContact;
    }

    public HotProductDetailModel.DataEntity getHotData() {
        return hotData;
    }

    public void setHotData(HotProductDetailModel.DataEntity hotData) {
        this.hotData = hotData;
    }
}
