/*
 * Recycler adapter that lists buyers. Each row shows the avatar, the nickname, the follower and
 * hit-product counts, a gender icon and the level, and the phone icon opens a contact popup. Every
 * row shares one popup, which is injected after construction through setWYPopupWindowContact.
 * Until it is set, a tap only shows a failure toast.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.FindBuyerListModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.WYPopupWindowContact;

import java.util.List;

public class BuyerRecommendAdapter extends MRecyclerViewAdapter<BuyerRecommendAdapter.ViewHolder> {
    /**
     * Null until the owner calls setWYPopupWindowContact. The click handlers read it at tap time,
     * so it can be set after rows are bound.
     */
    private WYPopupWindowContact wyPopupWindowContact;

    public BuyerRecommendAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_find_buyer;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, int position) {
        final FindBuyerListModel.DataEntity data = (FindBuyerListModel.DataEntity) getItem(position);
        ImageLoaderUtil.displayImage(holder.ivAvatar, data.getHead_pic(), DefaultImageEnum.BUYER_AVATAR);
        holder.tvName.setText(data.getNick()); // 名字
        // The counts are joined to their labels, so 12 becomes "12关注" and 3 becomes "3爆款".
        holder.tvAttentionCount.setText(data.getAttention_count() + "关注");
        holder.tvHotProductCount.setText(data.getRecommended_count() + "爆款");

        // 性别
        if (data.getGender().equals("1")) {  // 男
            // Only a gender of exactly "1" selects this icon. Every other value, including an
            // empty string, falls to the other branch.
            holder.ivGender.setImageResource(R.mipmap.fshion_buyer);
        } else {    // 女
            holder.ivGender.setImageResource(R.mipmap.girl);
        }

        // 级别
        String grade = data.getLevel();
        // An empty level is shown as "等级0".
        if (StringUtil.isEmpty(grade)) {
            grade = "0";
        }
        holder.tvGrade.setText("等级" + grade);

        // 电话
        holder.ivTel.setTag(data.getTel());

        holder.ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ChatModel is built on each tap to carry this buyer's id, nickname and
                // avatar into the popup.
                ChatModel receiver = new ChatModel();

                // The id falls back to 0 when empty. Otherwise it must be a decimal integer, or
                // parseInt throws NumberFormatException.
                int buyerId = 0;
                if (!StringUtil.isEmpty(data.getId())) {
                    buyerId = Integer.parseInt(data.getId());
                }

                receiver.setId(buyerId);
                receiver.setName(data.getNick());
                receiver.setAvatar(data.getHead_pic());

                // 显示联系方式
                if (StringUtil.isNull(wyPopupWindowContact)) {
                    ToastUtil.show(getContext(), "获取联系方式失败");
                } else {
                    // The receiver and phone number are set before show(), so the shared popup
                    // shows this row's buyer and not the last one tapped.
                    wyPopupWindowContact.setReceiverMsg(receiver);
                    wyPopupWindowContact.setTelNumber(data.getTel());
                    wyPopupWindowContact.show();
                }
            }
        });
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivAvatar;
        public TextView tvName;
        public ImageView ivTel;
        public ImageView ivGender;
        public TextView tvGrade;
        public TextView tvAttentionCount;
        public TextView tvHotProductCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivTel = (ImageView) itemView.findViewById(R.id.ivTel);
            ivGender = (ImageView) itemView.findViewById(R.id.ivGender);
            tvGrade = (TextView) itemView.findViewById(R.id.tvGrade);
            tvAttentionCount = (TextView) itemView.findViewById(R.id.tvAttentionCount);
            tvHotProductCount = (TextView) itemView.findViewById(R.id.tvHotProductCount);
        }
    }

    /**
     * Gives the adapter the shared popup that every row's phone icon uses. Call this before users
     * can tap.
     */
    public void setWYPopupWindowContact(WYPopupWindowContact wyPopupWindowContact) {
        this.wyPopupWindowContact = wyPopupWindowContact;
    }
}
