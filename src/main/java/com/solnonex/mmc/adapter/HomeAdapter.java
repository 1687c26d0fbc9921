/*
 * Binds recommended products on the home feed to RecyclerView rows. Each row shows the product
 * image and title, details of the first recommending buyer, and like and comment counts. Taps open
 * the buyer detail, open the comment screen through FragmentActivity, or share through CommonUtil
 * with the view set by setRootView. Like taps are handed to the HomeFragment given to
 * setHomeFragment, and the tapped view is tagged with its row position. When that view is passed
 * back to setCollectStatus, the entity's like status and count are updated and only that row is
 * redrawn.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.IndexRecommendProductListModel;
import com.solnonex.mmc.ui.BuyerDetailActivity;
import com.solnonex.mmc.ui.CommentFragment;
import com.solnonex.mmc.ui.FragmentActivity;
import com.solnonex.mmc.ui.HomeFragment;
import com.solnonex.mmc.ui.WYActivity;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.widget.RoundImageView;

import java.util.List;

public class HomeAdapter extends MRecyclerViewAdapter<HomeAdapter.ViewHolder> {
    /**
     * Receives like and unlike requests; while it is null, a like tap only shows a failure toast.
     */
    private HomeFragment homeFragment;
    /**
     * Replaced in the constructor by the pixel value of 3 dp and applied to every product image.
     */
    private int radius = 3;
    /**
     * Passed to CommonUtil.shareProduct on share taps.
     */
    private RelativeLayout rootView;

    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setRootView(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    public HomeAdapter(Context c, List datas) {
        super(c, datas);
        radius = UnitConversionUtil.dpToPx(c, 3);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.listview_item_home;
    }

    @Override
    protected ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderData(ViewHolder viewHolder, final int position) {
        IndexRecommendProductListModel.DataEntity model = (IndexRecommendProductListModel.DataEntity) getItem(position);
        final String url = model.getImg();
        final String title = model.getName();
        //推荐买手相关
        String buyerIconUrl = "";
        String buyerName = "";
        String recommendTime = "";
        String recommendReason = "";
        //买手ID
        String buyerId = "-1";
        //点赞个数、评论次数
        String likeCount = model.get_like_count() + "";
        String commentCount = model.get_comment_count() + "";

        List<IndexRecommendProductListModel.DataEntity._buyer_listEntity> _buyer_listEntities = model.get_buyer_list();
        // Only the first buyer in the list is shown; a null or empty list leaves the buyer texts
        // empty.
        if (!StringUtil.isNull(_buyer_listEntities) && !_buyer_listEntities.isEmpty()) {
            IndexRecommendProductListModel.DataEntity._buyer_listEntity listEntity = _buyer_listEntities.get(0);
            buyerIconUrl = listEntity.get_head_pic();
            buyerId = listEntity.getBuyer_id();
            buyerName = listEntity.get_nick();
            recommendTime = listEntity.getRecommended_date();
            recommendReason = listEntity.getReason();
        }

        // The divider above the row is shown only for position 0, and is hidden explicitly on
        // other rows because holders are recycled.
        if (position == 0) {
            viewHolder.lineAtTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineAtTop.setVisibility(View.GONE);
        }
        //填充数据
        viewHolder.ivIcon.setRectAdius(radius);
        ImageLoaderUtil.displayImage(viewHolder.ivIcon, url, DefaultImageEnum.PRODUCT_BIG);
        viewHolder.tvTitle.setText(title);
        // An alpha of 153 out of 255 makes the title background about 60% opaque.
        viewHolder.tvTitle.getBackground().setAlpha(153);
        ImageLoaderUtil.displayImage(viewHolder.ivAvatar, buyerIconUrl, DefaultImageEnum.BUYER_AVATAR);
        viewHolder.tvUser.setText(buyerName);
        viewHolder.tvTime.setText(recommendTime);
        viewHolder.tvComment.setText(recommendReason);
        viewHolder.tvLikeCount.setText(likeCount);
        viewHolder.tvCommentCount.setText(commentCount);
        // buyerId is reassigned above, so a final copy is needed for the click listener to capture
        // it.
        final String finalBuyerId = buyerId;
        viewHolder.buyerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentBuyerId = Integer.parseInt(finalBuyerId);
                Intent buyerDetailIntent = new Intent(getContext(), BuyerDetailActivity.class);
                buyerDetailIntent.putExtra("buyer_id", currentBuyerId);
                WYActivity.goActivity(getContext(), buyerDetailIntent);
            }
        });
        //买手时相关
        viewHolder.tvRecommend.setVisibility(View.VISIBLE);
        // like_status 1 selects both the count text and its container; any other value clears
        // both.
        if (model.getLike_status() == 1) {//点赞
            viewHolder.tvLikeCount.setSelected(true);
            viewHolder.likeCountView.setSelected(true);
        } else {
            viewHolder.tvLikeCount.setSelected(false);
            viewHolder.likeCountView.setSelected(false);
        }

        final String id = model.getId();
        final String recommendId = model.getRecommended_buyer();

        viewHolder.likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNull(homeFragment)) {
                    ToastUtil.show(getContext(), "操作失败");
                } else {
                    // The view's selected state, set during binding, decides whether this tap
                    // unlikes or likes.
                    if (v.isSelected()) {//取消
                        homeFragment.cancelLikeProduct(v, id);
                    } else {
                        homeFragment.addLikeProduct(v, id, recommendId);
                    }
                    // The position is stored on the tapped view so that setCollectStatus can later
                    // find the entity this row shows.
                    v.setTag(position);
                }
            }
        });

        viewHolder.commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到评论页面
                Intent intent=new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("fragment_name", CommentFragment.class.getName());
                intent.putExtra("key_params_product_id",id);
                WYActivity.goActivity(getContext(),intent);
            }
        });
        //分享
        final String shareUrl=model.getShare_url();
        viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.shareProduct(getContext(),rootView,shareUrl,title,url);
            }
        });
    }

    /**
     * addOrCancel true stores like_status 1, false stores 0, and likeCount is stored in both
     * cases. The row is found through the position tag set by the like click. A missing or
     * non-Integer tag throws and is only logged, and a position that isValidPosition rejects is
     * skipped.
     */
    public void setCollectStatus(View v, boolean addOrCancel, int likeCount) {
        try {
            int position = (int) v.getTag();
            if (isValidPosition(position)) {
                IndexRecommendProductListModel.DataEntity dataEntity = (IndexRecommendProductListModel.DataEntity) getItem(position);
                if (addOrCancel) {
                    dataEntity.setLike_status(1);
                    dataEntity.set_like_count(likeCount);
                } else {
                    dataEntity.setLike_status(0);
                    dataEntity.set_like_count(likeCount);
                }
                // Rebinds just this row, so the like selection and count are redrawn from the
                // updated entity.
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds every view a home row binds; the ids must exist in listview_item_home.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View lineAtTop;
        public RoundImageView ivIcon;
        public TextView tvTitle;
        public ImageView ivAvatar;
        public TextView tvUser;
        public TextView tvRecommend;//“推荐”
        public TextView tvTime;
        public TextView tvComment;//评论内容
        public TextView tvLikeCount;
        public TextView tvCommentCount;
        public View likeCountView;
        public View commentCountView;
        public View shareView;
        public View buyerView;//买手条目区域

        public ViewHolder(View itemView) {
            super(itemView);
            lineAtTop= itemView.findViewById(R.id.lineAtTop);
            ivIcon = (RoundImageView) itemView.findViewById(R.id.ivIcon);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            tvRecommend = (TextView) itemView.findViewById(R.id.tvRecommend);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tvLikeCount);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tvCommentCount);
            likeCountView = itemView.findViewById(R.id.likeCountView);
            commentCountView = itemView.findViewById(R.id.commentCountView);
            shareView = itemView.findViewById(R.id.shareView);
            buyerView = itemView.findViewById(R.id.buyerView);
        }
    }

}
