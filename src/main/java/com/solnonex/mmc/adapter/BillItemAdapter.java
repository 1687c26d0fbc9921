/*
 * Binds bill records to RecyclerView rows through MRecyclerViewAdapter. The base class takes its
 * layout id and holders from the two hook methods, and onBindViewHolderData fills each holder from
 * a BillModel.DataEntity. The row shows the date split into day and time, the buyer avatar, the
 * amount, the content and a status coloured by its value.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.BillModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.widget.CircleImageView;

import java.util.List;

public class BillItemAdapter extends MRecyclerViewAdapter<BillItemAdapter.ViewHolder> {

    private Context context;
    /**
     * Same list given to the base class, kept here so onBindViewHolderData can index it directly
     * and cast each item to BillModel.DataEntity.
     */
    private List list;

    private RelativeLayout rootView;

    public RelativeLayout getRootView() {
        return rootView;
    }

    public void setRootView(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    public BillItemAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_bill;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder holder, int position) {
        BillModel.DataEntity model = (BillModel.DataEntity) list.get(position);

        // The date must hold day and time joined by '|'. For example "7月11日|15:15" gives
        // strs[0]="7月11日" and strs[1]="15:15". Without a '|' there is only one element and reading
        // strs[1] fails.
        String strs[] = model.getDate().split("\\|");

        holder.tv_bill_day.setText(strs[0]); // 7月11日
        holder.tv_bill_min.setText(strs[1]); // 15:15
        ImageLoaderUtil.displayImage(holder.ivAvatar,model.getBuyer_avatar(), DefaultImageEnum.PRODUCT_HOT);
        holder.tv_bill_count.setText(model.getAmount()); // 数量
        holder.tv_bill_content.setText(model.getContent()); // 内容
        // The test asks whether the fixed text "交易成功" ends with the status, not whether they are
        // equal. An exact match, a suffix such as "成功" or an empty status turns grey; any other
        // status turns orange.
        if (!"交易成功".endsWith(model.getStatus())) {
            holder.tv_bill_state.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.tv_bill_state.setTextColor(context.getResources().getColor(R.color.c_666666));
        }
        holder.tv_bill_state.setText(model.getStatus()); // 交易成功、交易失败
    }


    /**
     * Finds every row view once, when the row is created, so each later bind only sets values on
     * the fields it holds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_bill_day;
        public TextView tv_bill_min;
        public CircleImageView ivAvatar;
        public TextView tv_bill_count;
        public TextView tv_bill_content;
        public TextView tv_bill_state;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_bill_day = (TextView)itemView.findViewById(R.id.tv_bill_day);
            tv_bill_min = (TextView)itemView.findViewById(R.id.tv_bill_min);
            ivAvatar = (CircleImageView)itemView.findViewById(R.id.ivAvatar);
            tv_bill_count = (TextView)itemView.findViewById(R.id.tv_bill_count);
            tv_bill_content = (TextView)itemView.findViewById(R.id.tv_bill_content);
            tv_bill_state = (TextView)itemView.findViewById(R.id.tv_bill_state);

        }
    }

}
