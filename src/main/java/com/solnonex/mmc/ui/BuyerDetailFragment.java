/*
 * Shows one buyer's detail screen: a pull-to-refresh list of the buyer's recommended products
 * under a profile header, a follow toggle in the title bar, and a floating menu with share and
 * back-to-top buttons. A refresh sends two requests (buyer profile and first product page), and
 * each one calls refreshComplete when it finishes. The profile response fills the share sheet, the
 * contact popup, the title bar, a hidden measuring view and the list header. The product response
 * and load-more append to the list shared with the adapter. Scrolling drives the title
 * background's opacity and hides or shows the toolbar.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.BuyerDetailAdapter;
import com.solnonex.mmc.api.BuyerAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.AttentionBuyerModel;
import com.solnonex.mmc.model.BuyerDetailModel;
import com.solnonex.mmc.model.BuyerRecommendProductListModel;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListViewUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.TurnPageUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.util.YunBaPushUtil;
import com.solnonex.mmc.widget.ShareView;
import com.solnonex.mmc.widget.WYPopupWindowContact;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreListView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;
import com.nineoldandroids.view.ViewHelper;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.OnRefreshStatusListener;

import java.util.ArrayList;
import java.util.List;

public class BuyerDetailFragment extends WYFragment {
    private static final String TAG = BuyerDetailFragment.class.getSimpleName();

    /**
     * Intent extra key read with a default of 0 by every request method; each method reads it
     * again from the hosting activity's intent instead of caching it.
     */
    public static final String BUYER_ID = "buyer_id";
    private IRefreshView iRefreshView;
    private MDAutoLoadMoreListView listView;
    private BuyerDetailAdapter adapter;
    /**
     * Raw list shared by reference with the adapter; it holds
     * BuyerRecommendProductListModel.DataEntity items, so adapter positions after the header rows
     * map straight to indices here.
     */
    private List list;
    private BuyerAPI buyerAPI;
    private ImageView ivTop;
    private ListViewUtil listViewUtil;
    private RelativeLayout rootView;
    private BuyerDetailAptitudeHeaderView buyerDetailAptitudeHeaderView;

    /**
     * Previous first visible position and the screen Y of the first child, kept between onScroll
     * calls to tell scroll direction.
     */
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;

    private View titleBG;

    private MainMenuView mainMenuView;
    private ShareView shareView;

    /**
     * Off-screen copy of the summary layout, used only to measure how tall the summary gets once
     * the buyer's text is filled in.
     */
    private View calSummaryView;
    private int listViewHeight;
    private TextView tvSummaryCal;
    private TextView tvStyleCal;
    private TextView tvServerCal;
    private TextView tvBusinessAreaCal;
    private TextView tvCategoryCal;
    private TextView tvPriceCal;

    /**
     * Divisor for the title fade; it starts as the header_height dimension and is replaced by the
     * measured summary height once profile data arrives.
     */
    private int headerViewHeight = 0;
    private WYPopupWindowContact wyPopupWindowContact;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.activity_buyer_detail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initListView so the first onScroll already divides by a non-zero dimension
        // height.
        headerViewHeight = activity.getResources().getDimensionPixelOffset(R.dimen.buyer_detail_header_height);
        initHeaderView("买手详情");
        initRootView();
        wyPopupWindowContact = new WYPopupWindowContact(activity, rootView);
        initBottomMenu();
        initListView();
        // Created after the listeners but before autoRefresh, because the refresh listener calls
        // buyerAPI straight away.
        buyerAPI = new BuyerAPI(activity);


        iRefreshView.autoRefresh();
    }

    /**
     * Wires the back-to-top image and the floating menu. Both the image and the menu's top button
     * scroll to position 0, the menu button toggles the drawer, and share opens the ShareView that
     * getBuyerMsg fills.
     */
    private void initBottomMenu() {
        ivTop = (ImageView) this.getView().findViewById(R.id.ivTop);
        // The drawable starts fully transparent while the view stays VISIBLE, so it keeps its
        // layout space; its later appearance is set by CommonUtil.showTopBtn from the scroll
        // position.
        ivTop.getDrawable().setAlpha(0);
        ivTop.setVisibility(View.VISIBLE);

        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        mainMenuView = new MainMenuView(activity, rootView, false, true);
        mainMenuView.showShare();
        mainMenuView.hideMenuItem();
        mainMenuView.autoHideToolBar(3000);

        shareView = new ShareView(activity, rootView);
        shareView.hide();

        mainMenuView.setTopOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        mainMenuView.setMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting activity is cast to WYDrawerActivity, so this fragment must be
                // hosted by one.
                WYDrawerActivity wyDrawerActivity = (WYDrawerActivity) activity;
                wyDrawerActivity.isSwitchDrawerMenu();
            }
        });
        mainMenuView.setShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.show();
            }
        });
    }

    /**
     * Makes the title bar transparent with its background at alpha 0, so it can fade in while
     * scrolling, and turns the right-hand text into the follow toggle. Its selected state stands
     * for "followed" and is set from the profile and the follow responses.
     */
    @Override
    protected void initHeaderView(String title) {
        super.initHeaderView(title);
        titleBG = this.getView().findViewById(R.id.titleBG);
        ViewHelper.setAlpha(titleBG, 0f);
        headerView.setBackgroundColor(Color.TRANSPARENT);
        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setText("关注");
        tvRightView.setPadding(0, 0, 0, 0);
        tvRightView.setTextColor(Color.WHITE);
        tvRightView.setBackgroundColor(Color.TRANSPARENT);
        // Logged-out users go to the login screen; otherwise the selected state decides whether to
        // unfollow or follow.
        tvRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserMsgUtil.isLogin(activity)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    WYActivity.goActivity(activity, intent);
                } else if (tvRightView.isSelected()) {
                    attentionBuyerCancel();
                } else {
                    attentionBuyer();
                }
            }
        });
    }

    /**
     * Builds the list, the header view and the listeners. The refresh listener reloads the profile
     * and page 1, and the load-more listener requests the next page from the current list size.
     */
    private void initListView() {
        int buyerId = activity.getIntent().getIntExtra(BUYER_ID, 0);
        LogUtil.e("buyerId:" + buyerId);
        iRefreshView = (MDRefreshView) this.getView().findViewById(R.id.mdRefreshView);
        listView = (MDAutoLoadMoreListView) this.getView().findViewById(R.id.listView);
        listView.initLoadingMoreViewDefault();

        listViewUtil = new ListViewUtil(listView);
        list = new ArrayList();

        // INVISIBLE rather than GONE, because an invisible view is still measured and laid out,
        // which setSummaryViewData needs to read its height.
        calSummaryView = LayoutInflater.from(activity).inflate(R.layout.buyer_detail_aptitude_summary, rootView, false);
        calSummaryView.setVisibility(View.INVISIBLE);
        tvSummaryCal = (TextView) calSummaryView.findViewById(R.id.tvSummary);
        tvStyleCal = (TextView) calSummaryView.findViewById(R.id.tvStyle);
        tvServerCal = (TextView) calSummaryView.findViewById(R.id.tvServer);
        tvBusinessAreaCal = (TextView) calSummaryView.findViewById(R.id.tvBusinessArea);
        tvCategoryCal = (TextView) calSummaryView.findViewById(R.id.tvCategory);
        tvPriceCal = (TextView) calSummaryView.findViewById(R.id.tvPrice);
        rootView.addView(calSummaryView);

        // The header gets the same contact popup that getBuyerMsg later fills with the buyer's
        // chat and phone details.
        buyerDetailAptitudeHeaderView = new BuyerDetailAptitudeHeaderView(activity, listView);
        buyerDetailAptitudeHeaderView.setBuyerId(buyerId);
        buyerDetailAptitudeHeaderView.setWyPopupWindowContact(wyPopupWindowContact);
        adapter = new BuyerDetailAdapter(activity, list);
        listView.setAdapter(adapter);

        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getBuyerMsg();
                getBuyerRecommendProductList(TurnPageUtil.getPage(1));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // List rows start after the header rows. A tap on a header gives a negative
                    // index and a tap past the data gives an index too large; list.get throws in
                    // both cases and the catch below ignores the tap.
                    int i = position - listView.getHeaderViewsCount();
                    BuyerRecommendProductListModel.DataEntity itemDataEntity = (BuyerRecommendProductListModel.DataEntity) list.get(i);

                    Bundle bundle = new Bundle();
                    bundle.putString("key_params_product_id", itemDataEntity.getItem_id());
                    Intent intent = new Intent(activity, WYDrawerActivity.class);
                    intent.putExtra("fragment_name", HotDetailFragment.class.getName());
                    intent.putExtras(bundle);

                    WYActivity.goActivity(activity, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((MDRefreshView) iRefreshView).setOnRefreshStatusListener(new OnRefreshStatusListener() {
            @Override
            public void onRefreshPrepare() {
                // A pull starting brings the hidden toolbar back.
                mainMenuView.showToolBar();
            }
        });
        // Deferred until after layout, since getHeight returns 0 before the list is measured;
        // until then the back-to-top thresholds below are 0.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listViewHeight = listView.getHeight();
            }
        });

        listView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View bottomView) {
                if (listView.isShowMoreView()) {
                    // Next page is derived from how many items are already loaded, so the list
                    // must only grow by whole pages.
                    getBuyerRecommendProductList(TurnPageUtil.getPage(list.size()));
                }
            }
        });

        // Scroll direction is read in two ways: a change of first visible position, or, for the
        // same position, movement of that child's top on screen. Example: the child's top moves
        // from y=400 to y=380, so the content went up and the toolbar hides.
        listView.setOnScrollListeners(new AbsListView.OnScrollListener() {
            // ListView中item的高度
            int itemViewHeight;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // 获取子控件的对象
                    if (listView.getChildCount() > 0) {
                        // 子控件下标相对于第一条可见item
                        View itemView = listView.getChildAt(0);
                        // 如果子控件不为空
                        if (!StringUtil.isNull(itemView)) {
                            // 获取View在屏幕中的坐标
                            int[] location = new int[2];
                            itemView.getLocationOnScreen(location);
                            // 第一条可见item变化代表在滚动
                            if (firstVisibleItem != mListViewFirstItem) {
                                // 判断是上滑还是下滑
                                if (firstVisibleItem > mListViewFirstItem) {
                                    mainMenuView.hideToolBar();
                                } else {
                                    mainMenuView.showToolBar();
                                }
                                // 更新第一条item的标记
                                mListViewFirstItem = firstVisibleItem;
                                // Resets the reference Y to the new first child so the next
                                // same-item comparison starts from its position.
                                mScreenY = location[1];
                            } else {
                                // 上滑
                                if (mScreenY > location[1]) {
                                    // A smaller screen Y means the first child moved up, i.e. the
                                    // user is scrolling toward later items.
                                    mainMenuView.hideToolBar();
                                }
                                // 下滑
                                else if (mScreenY < location[1]) {
                                    mainMenuView.showToolBar();
                                }
                                // 更新标记在Item中的Y坐标
                                mScreenY = location[1];
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Scroll offset from ListViewUtil, which getBuyerRecommendProductList refreshes
                // through computeScrollY after each page loads.
                int scrollY = listViewUtil.getComputedScrollY();

                // 处于顶部时
                if ((totalItemCount > 1) && (firstVisibleItem == 0)) {
                    // 获取ListView每个item的高度
                    itemViewHeight = ListViewUtil.getListViewItemHeight(listView);
                }

                // Back-to-top thresholds are one and two list heights, measured in the post above.
                CommonUtil.showTopBtn(ivTop, scrollY, listViewHeight, listViewHeight * 2);

                // Title background opacity grows with scroll and is clamped to 0..1. Example:
                // headerViewHeight 300 and scrollY 150 give 0.5; scrollY 450 gives 1.5, clamped to
                // 1.
                float headerAlpha = (float) ((0 + scrollY) / (headerViewHeight * 1.0));
                if (headerAlpha < 0) {
                    headerAlpha = 0;
                } else if (headerAlpha > 1) {
                    headerAlpha = 1;
                }

                ViewHelper.setAlpha(titleBG, headerAlpha);
            }
        });
    }

    /**
     * Loads the profile and fans it out to the share sheet, the contact popup, the title bar, the
     * measuring view and the list header. A response without data only shows a toast, and
     * refreshComplete runs in either case.
     */
    private void getBuyerMsg() {
        int buyerId = activity.getIntent().getIntExtra(BUYER_ID, 0);

        buyerAPI.getBuyerMsg(buyerId + "", BuyerDetailModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                BuyerDetailModel buyerDetailModel = (BuyerDetailModel) object;
                BuyerDetailModel.DataEntity buyerDetailModelData = buyerDetailModel.getData();
                // An absent data block shows a failure toast, and no view is updated.
                if (StringUtil.isNull(buyerDetailModelData)) {
                    ToastUtil.show(activity, "获取数据失败");
                } else {
                    String urlBuyer = buyerDetailModelData.getBuyer_share_url();
                    if (StringUtil.isEmpty(urlBuyer)) {
                        urlBuyer = "";
                    }

                    // A non-empty sign is joined with a leading comma. Example: job "B" and sign
                    // "C" make the message end in "B,C"; an empty sign leaves it ending in "B".
                    String sign = buyerDetailModelData.getSign();
                    if (StringUtil.isEmpty(sign)) {
                        sign = "";
                    } else {
                        sign = "," + sign;
                    }

                    String msg = "毛毛虫买手\u201c" + buyerDetailModelData.getNick() + "\u201d，" + buyerDetailModelData.getJob() + sign;

                    shareView.setCoppyWebsite(urlBuyer);
                    shareView.setShareData(activity.getString(R.string.app_name), urlBuyer, msg, buyerDetailModelData.getHead_pic());

                    ChatModel receiverMsg = new ChatModel();

                    // An empty id string leaves the chat receiver's id at 0.
                    int buyer_id = 0;
                    if (!StringUtil.isEmpty(buyerDetailModelData.getId())) {
                        buyer_id = Integer.parseInt(buyerDetailModelData.getId());
                    }

                    receiverMsg.setId(buyer_id);
                    receiverMsg.setName(buyerDetailModelData.getNick());
                    receiverMsg.setAvatar(buyerDetailModelData.getHead_pic());
                    wyPopupWindowContact.setReceiverMsg(receiverMsg);
                    wyPopupWindowContact.setTelNumber(buyerDetailModelData.getTel());

                    // Runs after the share and contact setup, so those are filled even if these
                    // view updates fail.
                    setHeaderTitleBuyerMsg(buyerDetailModelData);
                    setSummaryViewData(buyerDetailModelData);
                    buyerDetailAptitudeHeaderView.setData(buyerDetailModelData);
                }
            }

            @Override
            public void onFinishResult() {
                // Called by both this request and the product request, so the pull indicator is
                // told to stop by whichever finishes, and again by the other.
                iRefreshView.refreshComplete();
            }
        });
    }

    /**
     * 填充头部数据
     *
     * @param buyerDetailModelData
     */
    private void setSummaryViewData(BuyerDetailModel.DataEntity buyerDetailModelData) {
        // Fills the hidden copy of the summary with the same fields the header shows, so the
        // copy's height matches what the header will need.
        tvSummaryCal.setText(buyerDetailModelData.getExperience());
        tvStyleCal.setText(buyerDetailModelData.getGood_style());
        tvServerCal.setText(buyerDetailModelData.getService());
        tvBusinessAreaCal.setText(buyerDetailModelData.getAct_district());
        tvCategoryCal.setText(buyerDetailModelData.getAttention_category());
        tvPriceCal.setText(buyerDetailModelData.getMain_price());

        // Height is read after the next layout pass. It then becomes both the header's animation
        // height and the new title fade divisor, so the title turns fully opaque after scrolling
        // exactly one summary height.
        calSummaryView.post(new Runnable() {
            @Override
            public void run() {
                headerViewHeight = calSummaryView.getHeight();
                buyerDetailAptitudeHeaderView.setSummaryViewAnimationHeight(headerViewHeight);
            }
        });
    }

    /**
     * 填充标题栏买手信息
     *
     * @param buyerDetailModelData
     */
    private void setHeaderTitleBuyerMsg(BuyerDetailModel.DataEntity buyerDetailModelData) {
        tvHeaderTitle.setText(buyerDetailModelData.getNick());

        Drawable drawable;
        // Only the gender value "1" picks fshion_buyer; any other value picks girl.
        if (buyerDetailModelData.getGender().equals("1")) {
            drawable = activity.getResources().getDrawable(R.mipmap.fshion_buyer);
        } else {
            drawable = activity.getResources().getDrawable(R.mipmap.girl);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic size
        // is set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvHeaderTitle.setCompoundDrawables(null, null, drawable, null);

        // A user_attention of "0" means not followed; any other value marks the toggle as
        // followed.
        if (buyerDetailModelData.getUser_attention().equals("0")) {
            tvRightView.setSelected(false);
            tvRightView.setText("关注");
        } else {
            tvRightView.setSelected(true);
            tvRightView.setText("已关注");
        }
    }

    //关注买手
    private void attentionBuyer() {
        // The progress view shown here is hidden in onFinishResult, which runs whether or not the
        // request succeeds.
        showProgressView();
        int buyerId = activity.getIntent().getIntExtra(BUYER_ID, 0);

        buyerAPI.attentionBuyer(buyerId + "", AttentionBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                AttentionBuyerModel attentionBuyerModel = (AttentionBuyerModel) object;
                // The toggle only changes on success, so a failed request leaves the previous
                // state and text.
                tvRightView.setSelected(true);
                tvRightView.setText("已关注");
                buyerDetailAptitudeHeaderView.setAttentionCount(attentionBuyerModel.getCount() + "");

                // Following subscribes to the push channel named in the response; unfollowing
                // below unsubscribes from the channel that response returns.
                YunBaPushUtil.subscribe(activity, attentionBuyerModel.getChannel());
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    //取消关注买手
    private void attentionBuyerCancel() {
        // Mirror of attentionBuyer: it clears the selected state, updates the follower count and
        // leaves the buyer's push channel.
        showProgressView();
        int buyerId = activity.getIntent().getIntExtra(BUYER_ID, 0);

        buyerAPI.attentionBuyerCancel(buyerId + "", AttentionBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                AttentionBuyerModel attentionBuyerModel = (AttentionBuyerModel) object;

                tvRightView.setSelected(false);
                tvRightView.setText("关注");
                buyerDetailAptitudeHeaderView.setAttentionCount(attentionBuyerModel.getCount() + "");

                YunBaPushUtil.unsubscribe(activity, attentionBuyerModel.getChannel());
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 买手推荐商品列表
     *
     * @param pageNumber
     */
    private void getBuyerRecommendProductList(int pageNumber) {
        // Loads one page of recommended products; the refresh uses the page for 1, and load-more
        // uses the page for the current list size.
        int buyerId = activity.getIntent().getIntExtra(BUYER_ID, 0);
        buyerAPI.getBuyerRecommendProductList(buyerId + "", pageNumber, BuyerRecommendProductListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                BuyerRecommendProductListModel buyerRecommendProductListModel = (BuyerRecommendProductListModel) object;
                // CommonUtil decides how the page's data is merged into the shared list and how
                // the load-more and empty views show; the adapter is then told the list changed.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, listView, list, buyerRecommendProductListModel.getData(), true);
                adapter.notifyDataSetChanged();
                // Recomputed after the rows change, so getComputedScrollY in onScroll reflects the
                // new content.
                listViewUtil.computeScrollY();
            }

            @Override
            public void onFinishResult() {
                iRefreshView.refreshComplete();
            }
        });
    }



}
