/*
 * Renders a product's recommendation rows. A buyer item shows avatar, nickname, date, click count,
 * like count and reason. An item whose buyer id is "-1" becomes a "more" row, with the buyer
 * content and the divider hidden. The call icon builds a ChatModel receiver from the item and
 * hands it, with the phone number, to the WYPopupWindowContact passed in through
 * setWYPopupWindowContact. Without that popup, a toast is shown instead.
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
import com.solnonex.mmc.model.IndexRecommendProductListModel;
import com.solnonex.mmc.util.GlideUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.ViewHolderUtil;
import com.solnonex.mmc.widget.CircleImageView;
import com.solnonex.mmc.widget.WYPopupWindowContact;

import java.util.List;

public class RecommendIndexRecommendAdapter extends WYAdapter {
    /**
     * Null until setWYPopupWindowContact is called; it is checked on each tap, so it may be set
     * after rows are bound.
     */
    private WYPopupWindowContact wyPopupWindowContact;

    public RecommendIndexRecommendAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_hot_detail_comment, convertView, parent, position);

        View recommendView = ViewHolderUtil.get(convertView, R.id.recommendView);
        TextView tvUser = ViewHolderUtil.get(convertView, R.id.tvUser);
        ImageView ivCall = ViewHolderUtil.get(convertView, R.id.ivCall);

        CircleImageView ivAvatar = ViewHolderUtil.get(convertView, R.id.ivAvatar);
        TextView tvSee = ViewHolderUtil.get(convertView, R.id.tvSee);
        TextView tvPraise = ViewHolderUtil.get(convertView, R.id.tvPraise);
        TextView tvComment = ViewHolderUtil.get(convertView, R.id.tvComment);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tvTime);

        TextView tvMore = ViewHolderUtil.get(convertView, R.id.tvMore);
        View line = ViewHolderUtil.get(convertView, R.id.line);

        // Declared final so the click listener below can read it.
        final IndexRecommendProductListModel.DataEntity._buyer_listEntity model = (IndexRecommendProductListModel.DataEntity._buyer_listEntity) getItem(position);

        // equals is called on the id, so the buyer id must be non-null; the value "-1" marks the
        // placeholder row.
        if (model.getBuyer_id().equals("-1")) {
            // Each branch sets all three visibilities because a row can be recycled between the
            // two kinds.
            tvMore.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvMore.setVisibility(View.GONE);
            recommendView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            GlideUtil.loadImage(context, ivAvatar, model.get_head_pic(), DefaultImageEnum.BUYER_AVATAR);
            tvUser.setText(model.get_nick());
            tvTime.setText(model.getRecommended_date());
            // Prefixing with "" gives setText a String, since an int argument would be taken as a
            // string resource id.
            tvSee.setText("" + model.get_active_click_count());
            tvPraise.setText("" + model.getLike_count());
            tvComment.setText("" + model.getReason());

            // A new listener replaces the previous one on each bind, so the tap always refers to
            // this row's model.
            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatModel receiver = new ChatModel();
                    // An empty id leaves 0; otherwise parseInt converts it, so "12" gives 12, and
                    // a non-numeric id throws NumberFormatException.
                    int buyerId = 0;
                    if (!StringUtil.isEmpty(model.getBuyer_id())) {
                        buyerId = Integer.parseInt(model.getBuyer_id());
                    }
                    receiver.setId(buyerId);
                    receiver.setName(model.get_nick());
                    receiver.setAvatar(model.get_head_pic());

                    if (StringUtil.isNull(wyPopupWindowContact)) {
                        ToastUtil.show(context, "获取联系方式失败");
                    } else {
                        wyPopupWindowContact.setReceiverMsg(receiver);
                        wyPopupWindowContact.setTelNumber(model.get_tel());
                        wyPopupWindowContact.show();
                    }
                }
            });
        }

        return convertView;
    }

    public void setWYPopupWindowContact(WYPopupWindowContact wyPopupWindowContact) {
        this.wyPopupWindowContact = wyPopupWindowContact;
    }
}
