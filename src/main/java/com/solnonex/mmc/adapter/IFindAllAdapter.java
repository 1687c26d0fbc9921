/*
 * Binds the user's find-goods requests into RecyclerView rows: a status badge, service and
 * explanation text, an answer count, up to three answering-buyer avatars and an optional unread
 * red dot. When answer_count is positive, the row's response area opens BuyerReplyActivity for the
 * request's demand_id; otherwise it shows a toast. Opening the replies clears the item's unread
 * count in memory and rebinds that row, so the red dot goes away without a reload. The dot is only
 * updated after setIsCheckAnswerStatus(true); with the default false, its visibility is left as
 * the layout or an earlier bind set it.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.IFindGoodsModel;
import com.solnonex.mmc.ui.BuyerReplyActivity;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.CircleImageView;

import java.util.List;

public class IFindAllAdapter extends MRecyclerViewAdapter<IFindAllAdapter.ViewHolder> {

    /**
     * Read on each bind, so a change only shows on rows that are bound again afterwards.
     */
    private boolean isCheckAnswerStatus = false;

    public IFindAllAdapter(Context context, List list) {
        super(context, list);
    }

    public void setIsCheckAnswerStatus(boolean isCheckAnswerStatus) {
        this.isCheckAnswerStatus = isCheckAnswerStatus;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_ifind_all;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, final int position) {
        final IFindGoodsModel.DataEntity data = (IFindGoodsModel.DataEntity) getItem(position);
        // Only a status_code of "0" gets the finished background; any other value gets the
        // remaining one. Because equals is called on the field itself, status_code must not be
        // null.
        if (data.getStatus_code().equals("0")) {
            holder.tv_ifind_remain.setBackgroundResource(R.mipmap.bg_ifind_over);
        } else {
            holder.tv_ifind_remain.setBackgroundResource(R.mipmap.bg_ifind_remain);
        }
        holder.tv_ifind_remain.setText(data.getStatus());
        holder.tv_ifind_my.setText(data.getService());
        holder.tv_ifind_content.setText(data.getExplain());
        // The number shown is the size of the answer_buyer list, not answer_count. A null list
        // shows 0.
        holder.tv_ifind_count.setText((data.getAnswer_buyer() == null ? 0 : data.getAnswer_buyer().size()) + "");
        holder.tv_ifind_my.setText(data.getService());

        // replyCount decides what a tap does; the list size decides how many avatar slots are filled.
        final int replyCount = data.getAnswer_count();
        if (replyCount > 0) {
            holder.rv_ifind_response.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before the rebind so that the notifyItemChanged below finds no
                    // unread answers and hides the red dot.
                    data.setNoread_answer_count(0);
                    notifyItemChanged(position);
                    Intent intent = new Intent(getContext(), BuyerReplyActivity.class);
                    // demand_id is read from getItem(position) at tap time, not from the captured
                    // data. It therefore comes from whatever item sits at that position when the
                    // tap happens.
                    intent.putExtra("demand_id", ((IFindGoodsModel.DataEntity) getItem(position)).getDemand_id());
                    getContext().startActivity(intent);
                }
            });
        } else {
            holder.rv_ifind_response.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(getContext(), "还没有买手应答哦~~~~");
                }
            });
        }

//        下面3个头像图标
        List<IFindGoodsModel.DataEntity.AnswerBuyerEntity> answerBuyerEntities = data.getAnswer_buyer();
        // Slots 2 and 3 are gated by the list size, which can be below replyCount when one buyer
        // answered more than once.
        if (replyCount > 0 && answerBuyerEntities != null && answerBuyerEntities.size() > 0) {
            // The loop always walks three fixed slots. For example, a list of 2 fills avatar slots
            // 1 and 2 and hides slot 3. The guard above ensures at least one entry, so slot 1 is
            // always filled and the empty placeholder is hidden.
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        holder.tv_ifind_null.setVisibility(View.GONE);
                        holder.iv_ifind_header1.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.displayImage(holder.iv_ifind_header1, answerBuyerEntities.get(i).getAvatar(), DefaultImageEnum.PRODUCT_HOT);
                        break;
                    case 1:
                        if (answerBuyerEntities.size() >= 2) {
                            holder.iv_ifind_header2.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(holder.iv_ifind_header2, answerBuyerEntities.get(i).getAvatar(), DefaultImageEnum.PRODUCT_HOT);
                        } else {
                            holder.iv_ifind_header2.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (answerBuyerEntities.size() >= 3) {
                            holder.iv_ifind_header3.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(holder.iv_ifind_header3, answerBuyerEntities.get(i).getAvatar(), DefaultImageEnum.PRODUCT_HOT);
                        } else {
                            holder.iv_ifind_header3.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        } else {
            // Reached when answer_count is 0 or less, even if the list has entries, and also when
            // the list is null or empty. All three avatars are hidden and the empty placeholder
            // text is shown.
            holder.iv_ifind_header1.setVisibility(View.GONE);
            holder.iv_ifind_header2.setVisibility(View.GONE);
            holder.iv_ifind_header3.setVisibility(View.GONE);
            holder.tv_ifind_null.setVisibility(View.VISIBLE);
        }
        if (isCheckAnswerStatus) {
            // A positive unread count shows the dot. Zero or a negative count hides it with
            // INVISIBLE, which keeps its space in the row layout.
            if (data.getNoread_answer_count() > 0) {
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                holder.redPoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Caches each row's view lookups once per inflated item view, so binding does no findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View redPoint;
        public TextView tv_ifind_my;
        public TextView tv_ifind_remain;
        public TextView tv_ifind_content;
        public CircleImageView iv_ifind_header1;
        public CircleImageView iv_ifind_header2;
        public CircleImageView iv_ifind_header3;
        public TextView tv_ifind_unit;
        public TextView tv_ifind_count;
        public TextView tv_ifind_response;
        public TextView tv_ifind_null;
        public RelativeLayout rv_ifind_response;

        public ViewHolder(View itemView) {
            super(itemView);

            redPoint = itemView.findViewById(R.id.redPoint);
            tv_ifind_my = (TextView) itemView.findViewById(R.id.tv_ifind_my);
            tv_ifind_remain = (TextView) itemView.findViewById(R.id.tv_ifind_remain);
            tv_ifind_content = (TextView) itemView.findViewById(R.id.tv_ifind_content);
            iv_ifind_header1 = (CircleImageView) itemView.findViewById(R.id.iv_ifind_header1);
            iv_ifind_header2 = (CircleImageView) itemView.findViewById(R.id.iv_ifind_header2);
            iv_ifind_header3 = (CircleImageView) itemView.findViewById(R.id.iv_ifind_header3);
            tv_ifind_unit = (TextView) itemView.findViewById(R.id.tv_ifind_unit);
            tv_ifind_count = (TextView) itemView.findViewById(R.id.tv_ifind_count);
            tv_ifind_response = (TextView) itemView.findViewById(R.id.tv_ifind_response);
            tv_ifind_null = (TextView) itemView.findViewById(R.id.tv_ifind_null);
            rv_ifind_response = (RelativeLayout) itemView.findViewById(R.id.rv_ifind_response);
        }
    }
}
