/*
 * Recycler adapter for buyer replies. Each row shows the avatar, nickname, time and reply text,
 * and the text sits in an ExpandableTextView that can be opened and closed. The phone icon opens a
 * shared contact popup for the buyer who replied. The adapter keeps the expand state for each
 * position, so it survives view recycling.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.BuyerReplyListModel;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.WYPopupWindowContact;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.List;

public class BuyerReplyAdapter extends MRecyclerViewAdapter<BuyerReplyAdapter.ViewHolder> {
    /**
     * Popup set through setWYPopupWindowContact; while it is null, taps only show a toast.
     */
    private WYPopupWindowContact wyPopupWindowContact;

    public BuyerReplyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_buyer_reply;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Keyed by adapter position. Passing it to setText with the position lets a recycled view show
     * this item's expanded or collapsed state instead of the previous item's.
     */
    private final SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();   // 各项文字的展开/收起状态

    @Override
    protected void onBindViewHolderData(ViewHolder holder, final int position) {
        final BuyerReplyListModel.DataEntity model = (BuyerReplyListModel.DataEntity) getItem(position);
        String url = model.getBuyer_avatar();
        String title = model.getBuyer_nick();
        String content = model.getContent();
        String time = model.getCreate_date();

        ImageLoaderUtil.displayImage(holder.ivAvatar, url, DefaultImageEnum.BUYER_AVATAR);
        holder.tvTitle.setText(title);
        holder.tvTime.setText(time);
        holder.expandTextView.setText(content, mCollapsedStatus, position);

        holder.ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatModel receiver = new ChatModel();

                int buyerId = 0;
                // An empty buyer id becomes 0; otherwise it must be numeric for parseInt.
                if (!StringUtil.isEmpty(model.getBuyer_id())) {
                    buyerId = Integer.parseInt(model.getBuyer_id());
                }

                receiver.setId(buyerId);
                receiver.setName(model.getBuyer_nick());
                receiver.setAvatar(model.getBuyer_avatar());

                // 显示联系方式
                if (StringUtil.isNull(wyPopupWindowContact)) {
                    // Without an injected popup, the tap can only report that the contact could
                    // not be fetched.
                    ToastUtil.show(getContext(), "获取联系方式失败");
                } else {
                    wyPopupWindowContact.setReceiverMsg(receiver);
                    // The number comes from the reply's contact field.
                    wyPopupWindowContact.setTelNumber(model.getContact());
                    wyPopupWindowContact.show();
                }
            }
        });

    }

    /**
     * Holds the row views, found once when the row is created. expandTextView is the library
     * widget that takes the text together with the shared state array.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public ImageView ivAvatar;
        public ImageView ivTel;
        public TextView tvTime;
        public ExpandableTextView expandTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            ivTel = (ImageView) itemView.findViewById(R.id.ivTel);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            expandTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);

        }
    }

    /**
     * Sets the popup that every row's phone icon shares; it must be set before a tap can show
     * contact details.
     */
    public void setWYPopupWindowContact(WYPopupWindowContact wyPopupWindowContact) {
        this.wyPopupWindowContact = wyPopupWindowContact;
    }

}
