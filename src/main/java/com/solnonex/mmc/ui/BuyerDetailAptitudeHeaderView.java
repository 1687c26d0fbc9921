/*
 * Builds the header at the top of a buyer detail ListView. The constructor inflates a layout, adds
 * it as a list header, binds its child views and wires their click handlers, then blurs a
 * downsampled background bitmap behind msgView. setData later fills the views from a
 * BuyerDetailModel.DataEntity, blurs the background again from the avatar URL, and rebuilds the
 * service-review rows through setServerView. The summary block expands and collapses when ivArrow
 * is clicked; the animation runs between heightOriginal, measured after layout, and
 * summaryViewAnimationHeight, which callers supply, and the arrow's selected state records whether
 * the block is open. The contact popup must be supplied through setWyPopupWindowContact, and the
 * contact click handler checks it with StringUtil.isNull before showing it.
 */
package com.solnonex.mmc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.BuyerDetailModel;
import com.solnonex.mmc.util.AnimationUtil;
import com.solnonex.mmc.util.BitmapUtil;
import com.solnonex.mmc.util.BlurUtil;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.ScreenSizeUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.widget.CircleImageView;
import com.solnonex.mmc.widget.WYPopupWindowContact;
import com.solnonex.mmc.widget.hedgehog.ratingbar.RatingBar;

import java.util.List;

/**
 * 买手详情资质部分HeaderView
 */

public class BuyerDetailAptitudeHeaderView {

    private Context context;
    private ListView listView;
    private View headerView;

    /**
     * Sent as the "buyer_id" extra to EvaluateListActivity; it is read at click time, so it can be
     * set after construction.
     */
    private int buyerId;

    /**
     * Expanded height of summaryView in pixels; it starts at 0 and is raised to heightOriginal on
     * a click, so the expand target is never below the collapsed height.
     */
    private int summaryViewAnimationHeight = 0;
    /**
     * Collapsed height of summaryView in pixels, filled in by a runnable posted after layout; it
     * stays 0 if the arrow is clicked before that runnable runs.
     */
    private int heightOriginal = 0;
    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    private LinearLayout serverView;
    private View msgView;
    private CircleImageView ivAvatar;
    private TextView tvOfficial;
    private TextView tvMajor;
    private TextView tvContact;
    private TextView tvSignature;
    private TextView tvAttentionCount;
    private TextView tvServerCount;
    private TextView tvRecommendCount;
    private TextView tvSummary;
    private TextView tvStyle;
    private TextView tvServer;
    private TextView tvBusinessArea;
    private TextView tvCategory;
    private TextView tvPrice;
    private ImageView ivArrow;
    private View summaryView;
    private View hideSummaryView;
    private View lineAtOfficial;
    private TextView tvServerHint;
    private WYPopupWindowContact wyPopupWindowContact;

    /**
     * Because init calls addHeaderView, on platform versions before KitKat this object has to be
     * built before the ListView gets its adapter.
     */
    public BuyerDetailAptitudeHeaderView(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        init();
    }


    /**
     * 赋值
     *
     * @param view
     */
    private void assignViews(View view) {
        serverView = (LinearLayout) view.findViewById(R.id.serverView);
        tvServerHint = (TextView) view.findViewById(R.id.tvServerHint);
        msgView = view.findViewById(R.id.msgView);
        summaryView = view.findViewById(R.id.summaryView);
        hideSummaryView = view.findViewById(R.id.hideSummaryView);
        ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
        tvMajor = (TextView) view.findViewById(R.id.tvMajor);
        tvOfficial = (TextView) view.findViewById(R.id.tvOfficial);
        lineAtOfficial = view.findViewById(R.id.lineAtOfficial);
        tvContact = (TextView) view.findViewById(R.id.tvContact);
        tvSignature = (TextView) view.findViewById(R.id.tvSignature);
        tvAttentionCount = (TextView) view.findViewById(R.id.tvAttentionCount);
        tvServerCount = (TextView) view.findViewById(R.id.tvServerCount);
        tvRecommendCount = (TextView) view.findViewById(R.id.tvRecommendCount);
        tvSummary = (TextView) view.findViewById(R.id.tvSummary);
        tvStyle = (TextView) view.findViewById(R.id.tvStyle);
        tvServer = (TextView) view.findViewById(R.id.tvServer);
        tvBusinessArea = (TextView) view.findViewById(R.id.tvBusinessArea);
        tvCategory = (TextView) view.findViewById(R.id.tvCategory);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
        View shadeView = view.findViewById(R.id.shadeView);
        View serverScoreView = view.findViewById(R.id.serverScoreView);
        View recommendProductView = view.findViewById(R.id.recommendProductView);
        // An alpha of 51 out of 255 leaves the signature background about 20% opaque.
        tvSignature.getBackground().setAlpha(51);

        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNull(wyPopupWindowContact)) {
                    wyPopupWindowContact.show();
                }
            }
        });
        // 设置摘要View伸展动画高度
        summaryView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the view has been laid out, so getHeight returns the measured height
                // instead of 0.
                heightOriginal = summaryView.getHeight();
            }
        });
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (summaryViewAnimationHeight < heightOriginal) {
                    summaryViewAnimationHeight = heightOriginal;
                }
                // On expand, these WRAP_CONTENT params go on hideSummaryView at once to reveal the
                // hidden rows; on collapse their height becomes 0 but they are applied only after
                // the animation ends.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int fromYDelta;
                int toYDelta;
                // A selected arrow means the summary is currently expanded, so this branch
                // collapses it.
                if (v.isSelected()) {
                    params.height = 0;
                    // Collapse animates from the expanded height down to the collapsed one; both
                    // pixel heights are converted to dp before AnimationUtil receives them.
                    fromYDelta = UnitConversionUtil.pxToDp(context, summaryViewAnimationHeight);
                    toYDelta = UnitConversionUtil.pxToDp(context, heightOriginal);
                    AnimationUtil.shrinkAnimate(context, summaryView, 300,
                            fromYDelta,
                            toYDelta);
                } else {
                    hideSummaryView.setLayoutParams(params);
                    ivArrow.setImageResource(R.mipmap.buyer_detail_arrow_up);
                    // Expand runs the same range in reverse, from the collapsed height up to
                    // summaryViewAnimationHeight.
                    fromYDelta = UnitConversionUtil.pxToDp(context, heightOriginal);
                    toYDelta = UnitConversionUtil.pxToDp(context, summaryViewAnimationHeight);
                    AnimationUtil.stretchAnimate(context, summaryView, 300,
                            fromYDelta,
                            toYDelta);
                }
                // The 300 ms delay equals the animation duration, so the selected flag, the line
                // mode and the collapsed params change only after the motion finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (v.isSelected()) {
                            // After collapsing: arrow points down, state returns to unselected,
                            // the four text views go back to a single line, and hideSummaryView
                            // gets zero height.
                            ivArrow.setImageResource(R.mipmap.buyer_detail_arrow_down);
                            v.setSelected(false);
                            tvSummary.setSingleLine(true);
                            tvStyle.setSingleLine(true);
                            tvServer.setSingleLine(true);
                            tvBusinessArea.setSingleLine(true);
                            hideSummaryView.setLayoutParams(params);
                        } else {
                            // After expanding, multi-line mode lets the summary, style, service
                            // and area texts show in full.
                            v.setSelected(true);
                            tvSummary.setSingleLine(false);
                            tvStyle.setSingleLine(false);
                            tvServer.setSingleLine(false);
                            tvBusinessArea.setSingleLine(false);
                        }
                    }
                }, 300);
            }
        });

        // Shared by the review hint and the score area, so both open the same review list.
        View.OnClickListener openEvaluateListListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateListActivity.class);
                intent.putExtra("buyer_id", getBuyerId());
                context.startActivity(intent);
            }
        };
        tvServerHint.setOnClickListener(openEvaluateListListener);
        serverScoreView.setOnClickListener(openEvaluateListListener);
        recommendProductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the list by the header height minus 100 dp; for example, if dpToPx
                // returns 300 and the header is 900 px tall, the list moves 600 px in 100 ms.
                int px = UnitConversionUtil.dpToPx(context, 100);
                int dx = headerView.getHeight() - px;
                listView.smoothScrollBy(dx, 100);
            }
        });
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflated with no parent, so the root's layout params from XML are not applied; the
        // ListView supplies header params when the header is added.
        headerView = LayoutInflater.from(context).inflate(R.layout.listview_header_buyer_detail_aptitude, null, false);
        // The header is attached before its views are bound, and assignViews relies on headerView
        // already being set.
        listView.addHeaderView(headerView);
        assignViews(headerView);
        // Decodes the background at half the header height and half the screen width; for example,
        // on a 1080 px wide screen the target width is 540.
        int ph = context.getResources().getDimensionPixelOffset(R.dimen.buyer_detail_header_height) / 2;
        int pw = ScreenSizeUtil.getMobileWidth(context) / 2;
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(),
                R.mipmap.buyer_detail_header_bg, pw, ph);
        // This local image is the blurred background until setData replaces it with one blurred
        // from the avatar.
        BlurUtil.blur(context, msgView, bitmap);
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(BuyerDetailModel.DataEntity data) {
        // 设置买手详情--主页--补充资料--头像、职业等基本信息
        ImageLoaderUtil.displayImage(ivAvatar, data.getHead_pic(), DefaultImageEnum.BUYER_AVATAR);

        // 设置背景
        int ph = (int) (context.getResources().getDimensionPixelOffset(R.dimen.buyer_detail_header_height) / 1.5);
        // The blur target here is the size divided by 1.5, truncated by the int cast; for example,
        // 1080 becomes 720.
        int pw = (int) (ScreenSizeUtil.getMobileWidth(context) / 1.5);
        BlurUtil.blur(context, data.getHead_pic(), msgView, pw, ph);

        setAttentionCount(data.getAttention_count());
        tvSignature.setText(data.getSign());
        tvMajor.setText(data.getJob());
        // Concatenating with "" turns the value into text, so setText never treats it as a
        // resource id.
        tvRecommendCount.setText(data.getRecommend_count() + "");
        tvSummary.setText(data.getExperience());
        tvStyle.setText(data.getGood_style());
        tvServer.setText(data.getService());
        tvBusinessArea.setText(data.getAct_district());
        tvCategory.setText(data.getAttention_category());
        tvPrice.setText(data.getMain_price());
        // Only the value "1" shows the official badge and its divider line; any other value hides
        // both.
        if (data.getOfficial().equals("1")) {
            tvOfficial.setVisibility(View.VISIBLE);
            lineAtOfficial.setVisibility(View.VISIBLE);
        } else {
            tvOfficial.setVisibility(View.GONE);
            lineAtOfficial.setVisibility(View.GONE);
        }
        // Called on every setData call, and setServerView clears the old review rows first.
        setServerView(data);
    }

    public void setWyPopupWindowContact(WYPopupWindowContact wyPopupWindowContact) {
        this.wyPopupWindowContact = wyPopupWindowContact;
    }

    /**
     * 设置关注数量
     *
     * @param attentionCount
     */
    public void setAttentionCount(String attentionCount) {
        // Public so the attention count can be refreshed without calling setData again.
        tvAttentionCount.setText(attentionCount + "");
    }

    /**
     * Expects a pixel value; the arrow handler uses it as the expanded height and raises it to
     * heightOriginal when it is smaller.
     */
    public void setSummaryViewAnimationHeight(int summaryViewAnimationHeight) {
        this.summaryViewAnimationHeight = summaryViewAnimationHeight;
    }

    /**
     * 设置服务评论View
     *
     * @param dataEntity
     */
    private void setServerView(BuyerDetailModel.DataEntity dataEntity) {
        // Clearing first keeps repeated setData calls from stacking duplicate review rows.
        serverView.removeAllViews();
        // Non-positive scores are shown as "0"; for example, -1 shows "0" and 4 shows "4".
        if (dataEntity.getAvg_score() <= 0) {
            tvServerCount.setText("0");
        } else {
            tvServerCount.setText(dataEntity.getAvg_score() + "");
        }
        List<BuyerDetailModel.DataEntity.UserAccessEntity> listUserAccess = dataEntity.getUser_access();
        // With no reviews the hint reads "no reviews yet" and is disabled, so its click listener
        // does not open the review list, and its arrow is removed.
        if (ListUtil.isNull(listUserAccess) || ListUtil.isEmpty(listUserAccess)) {
            tvServerHint.setText("暂无评价");
            tvServerHint.setEnabled(false);
            tvServerHint.setCompoundDrawables(null, null, null, null);
        } else {
            // setBounds is needed because setCompoundDrawables draws with the drawable's own
            // bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
            Drawable d = context.getResources().getDrawable(R.mipmap.arrow_right);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tvServerHint.setEnabled(true);
            // The title shows access_count from the model, which is separate from the number of
            // rows built below.
            tvServerHint.setText("服务评价(" + dataEntity.getAccess_count() + ")");
            tvServerHint.setCompoundDrawables(null, null, d, null);
            // Each divider line is 0.5 dp thick.
            int px = UnitConversionUtil.dpToPx(context, 0.5f);
            for (int i = 0; i < listUserAccess.size(); i++) {
                BuyerDetailModel.DataEntity.UserAccessEntity userAccessEntity = listUserAccess.get(i);
                // Inflated with the parent for layout params but not attached, then added
                // explicitly so the divider can follow it.
                View itemView = LayoutInflater.from(context).inflate(R.layout.listview_item_demand_comment, serverView, false);
                serverView.addView(itemView);
                // A divider is added after every review row, the last one included.
                View view = new View(context);
                view.setBackgroundColor(context.getResources().getColor(R.color.cl_e6e6e6));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px);
                view.setLayoutParams(params);
                serverView.addView(view);
                ImageView ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
                TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                TextView tvTime = (TextView) itemView.findViewById(R.id.tvTime);
                TextView tvIntro = (TextView) itemView.findViewById(R.id.tvIntro);
                RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                ImageLoaderUtil.displayImage(ivIcon, userAccessEntity.getUser_avatar(), DefaultImageEnum.BUYER_AVATAR);
                // The rating bar only displays the score and ignores taps.
                ratingBar.setEnabled(false);
                ratingBar.setmClickable(false);
                // The score falls back to 0 when parsing fails; for example, "3" gives three
                // stars, while "4.5" or a null value gives none.
                int score = 0;
                try {
                    score = Integer.parseInt(userAccessEntity.getScore());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ratingBar.setStar(score);
                tvTitle.setText(userAccessEntity.getUser_nick());
                tvTime.setText(userAccessEntity.getCreate_date());
                tvIntro.setText(userAccessEntity.getContent());
            }
        }
    }

}
