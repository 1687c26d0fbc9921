/*
 * Lists followed buyers with avatar, nickname, a formatted follow count, a reason text and a
 * follow button whose selected state mirrors the item's isAttention flag. A tap records the row
 * position in attentionPosition. It then sends the buyer id to attention or cancelAttention on the
 * host screen, and the activity takes precedence when both hosts are set. A host can later call
 * getAttentionPosition to learn which row was tapped last.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.AttentionBuyerListModel;
import com.solnonex.mmc.ui.MyAttentionActivity;
import com.solnonex.mmc.ui.MyAttentionFragment;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

/**
 * Followed-buyer rows with a follow toggle. Taps go to MyAttentionActivity or MyAttentionFragment,
 * which must be set first, or the tap only logs an error.
 */
public class MyAttentionAdapter extends WYAdapter {
    private static final String TAG = MyAttentionAdapter.class.getSimpleName();
    /**
     * Format string from resources, filled per row with the item's amount as text.
     */
    private final String attentionCount;

    private MyAttentionActivity myAttentionActivity;
    private MyAttentionFragment myAttentionFragment;
    /**
     * Position of the last tapped follow button; it is -1 until a button is tapped and is never
     * reset afterwards.
     */
    private int attentionPosition = -1;

    public MyAttentionAdapter(Context context, List list) {
        super(context, list);
        attentionCount = context.getResources().getString(R.string.my_attention_count);
    }

    /**
     * Either host may be set, but the click handler checks the activity first, so with both set
     * the fragment is never called.
     */
    public void setMyAttentionActivity(MyAttentionActivity myAttentionActivity) {
        this.myAttentionActivity = myAttentionActivity;
    }

    public void setMyAttentionFragment(MyAttentionFragment myAttentionFragment) {
        this.myAttentionFragment = myAttentionFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.listview_item_my_attention, convertView, parent, position);

        ImageView ivAvatar = ViewHolderUtil.get(convertView, R.id.ivAvatar);
        TextView tvUser = ViewHolderUtil.get(convertView, R.id.tvUser);
        TextView tvAttentionCount = ViewHolderUtil.get(convertView, R.id.tvAttentionCount);
        final TextView btnAttention = ViewHolderUtil.get(convertView, R.id.btnAttention);
        TextView tvComment = ViewHolderUtil.get(convertView, R.id.tvComment);

        AttentionBuyerListModel.DataEntity model = (AttentionBuyerListModel.DataEntity) getItem(position);
        ImageLoaderUtil.displayImageNoBlink(ivAvatar, model.getHead_pic(), DefaultImageEnum.BUYER_AVATAR);
        tvUser.setText(model.get_nick());

        // The amount is turned into text before formatting, so the placeholder receives a String;
        // for example, 12 becomes "12".
        String count = String.format(attentionCount, model.get_amount() + "");
        tvAttentionCount.setText(count);

        // A reason that StringUtil.isEmpty rejects is written back to the model as "", so later
        // reads of that model also see "".
        if (StringUtil.isEmpty(model.getReason())) {
            model.setReason("");
        }
        tvComment.setText(model.getReason());

        // Both branches set the state because the row may be recycled from an item with the
        // opposite state.
        if (model.isAttention()) {
            btnAttention.setSelected(true);
        } else {
            btnAttention.setSelected(false);
        }

        // The flag and id are captured at bind time, so until the list is rebound after a follow
        // request, another tap sends the same call again.
        final boolean isAttention = model.isAttention();
        final String buyerId = model.getBuyer_id();
        btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored before dispatching, even when neither host is set and
                // only the error is logged.
                attentionPosition = position;
                if (!StringUtil.isNull(myAttentionActivity)) {
                    if (isAttention) {
                        myAttentionActivity.cancelAttention(buyerId);
                    } else {
                        myAttentionActivity.attention(buyerId);
                    }
                } else if (!StringUtil.isNull(myAttentionFragment)) {
                    if (isAttention) {
                        myAttentionFragment.cancelAttention(buyerId);
                    } else {
                        myAttentionFragment.attention(buyerId);
                    }
                } else {
                    LogUtil.e(TAG, "关注失败 myAttentionFragment is null");
                }
            }
        });

        return convertView;
    }

    /**
     * Returns -1 until any follow button has been tapped.
     */
    public int getAttentionPosition() {
        return attentionPosition;
    }
}
