/*
 * Shows one buyer's profile page: a pull-to-refresh list whose header holds the buyer's
 * credentials and whose rows are that buyer's recommended products, loaded page by page. Each
 * refresh asks BuyerAPI for the buyer details and for page one of the products, and the callbacks
 * fill the share sheet, the contact popup, the title bar and the header view. Scrolling drives
 * three effects from shared state: the title background fades in, the top button appears, and the
 * bottom toolbar slides away or back. The follow button in the title bar sends follow or unfollow
 * requests and keeps its selected state and the push channel subscription in step with the server
 * reply.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.solnonex.mmc.util.ScreenSizeUtil;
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
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.OnRefreshStatusListener;

import java.util.ArrayList;
import java.util.List;

public class BuyerDetailActivity extends WYActivity {
    public static final String BUYER_ID = "buyer_id";

    private IRefreshView iRefreshView;

    private MDAutoLoadMoreListView listView;
    private ImageView ivTop, ivShare;
    private View toolBarView;
    private ShareView shareView;       //分享视图

    private ListViewUtil listViewUtil;
    /**
     * Height of the list in pixels, read once after layout; it sets the scroll distances at which
     * the top button is shown.
     */
    private int listViewHeight;

    private View titleBG;
    /**
     * Raw list of product entries shared with the adapter; the click handler casts its items to
     * BuyerRecommendProductListModel.DataEntity.
     */
    private List list;
    private BuyerDetailAdapter adapter;

    private BuyerAPI buyerAPI;

    /**
     * Hidden copy of the summary layout, kept only to measure how tall the summary text is for the
     * current buyer.
     */
    private View calSummaryView;
    private int mListViewFirstItem = 0;            //对应listView第一个可见Item
    private int mScreenY = 0;                      //上一次第一个可见Item在屏幕上的Y坐标
    /**
     * Starts as the header dimension, then setSummaryViewData replaces it with the measured
     * summary height; the title fade divides by it.
     */
    private int headerViewHeight = 0;              //标题栏 高度

    private WYPopupWindowContact wyPopupWindowContact;//本界面的popupWindow

    private BuyerDetailAptitudeHeaderView buyerDetailAptitudeHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the popup must exist before initListView hands it to the header view, and
        // buyerAPI must exist before autoRefresh, whose listener calls getBuyerMsg and
        // getBuyerRecommendProductList straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_detail);

        headerViewHeight = getResources().getDimensionPixelOffset(R.dimen.buyer_detail_header_height);    //标题栏 高度

        initHeaderView("买手详情");

        wyPopupWindowContact = new WYPopupWindowContact(this, rootView);

        initBottomMenu();
        initListView();

        buyerAPI = new BuyerAPI(this);

        iRefreshView.autoRefresh();
    }

    private void initBottomMenu() {
        ivTop = (ImageView) findViewById(R.id.ivTop);
        // The top button starts fully transparent even though it is made visible.
        ivTop.getDrawable().setAlpha(0);
        ivTop.setVisibility(View.VISIBLE);
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        ivShare = (ImageView) findViewById(R.id.ivShare);

        toolBarView = findViewById(R.id.toolBarView);
        // Posted so the toolbar has been laid out before its screen position is read; offset
        // becomes the gap from the toolbar's top to the screen bottom, so sliding by offset moves
        // it just off screen.
        toolBarView.post(new Runnable() {
            @Override
            public void run() {
                toolBarView.getLocationOnScreen(toolbarPositionOrigin);
                offset = ScreenSizeUtil.getMobileHeight(BuyerDetailActivity.this) - toolbarPositionOrigin[1];//控件toolbar底部到界面底部偏移值
            }
        });

        shareView = new ShareView(this, rootView);
        shareView.hide();
        // The toolbar hides itself two seconds after the page opens.
        autoHideToolBar(2 * 1000);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.show();
            }
        });
    }

    /**
     * Schedules a single hideToolBar on the calling thread's looper; any delay of 500 ms or less
     * is raised to 1000 ms, so 300 gives 1000 and 2000 stays 2000.
     */
    public synchronized void autoHideToolBar(int tim) {
        int time = tim <= 500 ? 2 * 500 : tim;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideToolBar();
            }
        }, time);
    }

    private int[] toolbarPositionOrigin = new int[2];
    private int[] toolbarPositionOffset = new int[2];

    private int offset;
    final int duration = 250;

    /**
     * Animates only when the toolbar sits exactly at the hidden spot (origin plus offset).
     * Repeated calls while scrolling therefore do not restart the animation, and calls made
     * mid-animation are ignored.
     */
    public synchronized void showToolBar() {
        toolBarView.getLocationOnScreen(toolbarPositionOffset);
        if (toolbarPositionOffset[1] == toolbarPositionOrigin[1] + offset) {
            ObjectAnimator.ofFloat(toolBarView, "alpha", 0f, 1f).setDuration(duration).start();
            ObjectAnimator.ofFloat(toolBarView, "translationY", offset, 0f).setDuration(duration).start();
        }
    }

    /**
     * Mirror of showToolBar: fades and slides the toolbar down by offset, but only while it is
     * exactly at its original position.
     */
    public synchronized void hideToolBar() {
        toolBarView.getLocationOnScreen(toolbarPositionOffset);
        if (toolbarPositionOffset[1] == toolbarPositionOrigin[1]) {
            ObjectAnimator.ofFloat(toolBarView, "alpha", 1f, 0f).setDuration(duration).start();
            ObjectAnimator.ofFloat(toolBarView, "translationY", 0f, offset).setDuration(duration).start();
        }
    }

    @Override
    protected void initHeaderView(String title) {
        super.initHeaderView(title);

        titleBG = findViewById(R.id.titleBG);
        // The title background starts invisible and the header is transparent; onScroll raises the
        // alpha as the list scrolls.
        ViewHelper.setAlpha(titleBG, 0);
        headerView.setBackgroundColor(Color.TRANSPARENT);

        tvRightView.setVisibility(View.VISIBLE);
        tvRightView.setText("关注");
        tvRightView.setPadding(0, 0, 0, 0);
        tvRightView.setTextColor(Color.WHITE);
        tvRightView.setBackgroundColor(Color.TRANSPARENT);
        // The button's selected state stands for "already following". A logged-out user is sent to
        // login instead of a request being made.
        tvRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1、关注按钮
                if (!UserMsgUtil.isLogin(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    goActivity(intent);
                } else {
                    if (tvRightView.isSelected()) {
                        //1、已关注状态，点击则取消关注
                        attentionBuyerCancel();
                    } else {
                        //2、未关注状态，点击则请求关注，关注成功就改为已关注状态
                        attentionBuyer();
                    }
                }
            }
        });
    }


    private void initListView() {
        // Defaults to 0 when the intent carries no buyer id; every request in this class reads the
        // id the same way.
        int buyerId = getIntent().getIntExtra(BUYER_ID, 0);      //买手ID

        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);

        listView = (MDAutoLoadMoreListView) findViewById(R.id.listView);
        listView.initLoadingMoreViewDefault();

        listViewUtil = new ListViewUtil(listView);

        list = new ArrayList();

        calSummaryView = LayoutInflater.from(BuyerDetailActivity.this).inflate(R.layout.buyer_detail_aptitude_summary,
                rootView, false);
        // INVISIBLE rather than GONE, so the view still takes part in layout and gets a real
        // height after its texts are set.
        calSummaryView.setVisibility(View.INVISIBLE);
        tvSummaryCal = (TextView) calSummaryView.findViewById(R.id.tvSummary);
        tvStyleCal = (TextView) calSummaryView.findViewById(R.id.tvStyle);
        tvServerCal = (TextView) calSummaryView.findViewById(R.id.tvServer);
        tvBusinessAreaCal = (TextView) calSummaryView.findViewById(R.id.tvBusinessArea);
        tvCategoryCal = (TextView) calSummaryView.findViewById(R.id.tvCategory);
        tvPriceCal = (TextView) calSummaryView.findViewById(R.id.tvPrice);
        rootView.addView(calSummaryView);

        buyerDetailAptitudeHeaderView = new BuyerDetailAptitudeHeaderView(this, listView);
        buyerDetailAptitudeHeaderView.setBuyerId(buyerId);
        buyerDetailAptitudeHeaderView.setWyPopupWindowContact(wyPopupWindowContact);

        adapter = new BuyerDetailAdapter(BuyerDetailActivity.this, list);
        listView.setAdapter(adapter);

        // A refresh reloads both the buyer details and the first product page; each request calls
        // refreshComplete when it finishes.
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
                    // List positions include header views, so the header count is subtracted to
                    // index into list; a click on a header gives a negative index, which the catch
                    // absorbs.
                    int temPosition = position - listView.getHeaderViewsCount();
                    BuyerRecommendProductListModel.DataEntity mDataEntity = (BuyerRecommendProductListModel.DataEntity) list.get(temPosition);
                    Intent intent = new Intent(getApplicationContext(), HotDetailActivity.class);
                    intent.putExtra("key_params_product_id", mDataEntity.getItem_id());
                    goActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((MDRefreshView) iRefreshView).setOnRefreshStatusListener(new OnRefreshStatusListener() {
            // Pulling down to refresh brings the toolbar back.
            @Override
            public void onRefreshPrepare() {
                showToolBar();
            }
        });
        listView.post(new Runnable() {
            @Override
            public void run() {
                listViewHeight = listView.getHeight();
            }
        });
        //加载更多
        listView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Loads the next page only while the list shows its load-more footer; the page
                // number is derived from how many items are already loaded.
                if (listView.isShowMoreView()) {
                    getBuyerRecommendProductList(TurnPageUtil.getPage(list.size()));
                }
            }
        });
        //滚动动作的监听
        listView.setOnScrollListeners(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {

                    //工具栏变化
                    while (true) {
                        if (listView.getChildCount() > 0) {
                            // 子View下标相对于第一个可见项，0 即第一个可见Item
                            View firstVisibleItemView = listView.getChildAt(0);
                            if (StringUtil.isNull(firstVisibleItemView)) {
                                break;
                            }
                            int[] locations = new int[2];
                            firstVisibleItemView.getLocationOnScreen(locations);
                            // Direction detection: a higher first visible index means content
                            // moved up, so hide. On the same item, a smaller screen Y also means
                            // moving up; for example 300 before and 250 now hides, while 250
                            // before and 300 now shows.
                            if (firstVisibleItem != mListViewFirstItem) { //判断当前可见ListView第一个Item项位置和上个Item项的位置变化
                                if (firstVisibleItem > mListViewFirstItem) {
                                    hideToolBar();
                                } else {
                                    showToolBar();
                                }
                            } else {
                                if (mScreenY > locations[1]) {
                                    hideToolBar();
                                } else if (mScreenY < locations[1]) {
                                    showToolBar();
                                }
                            }
                            mListViewFirstItem = firstVisibleItem;
                            mScreenY = locations[1];
                        }
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                //计算
                int computedScrollY = listViewUtil.getComputedScrollY();
                if (totalItemCount > 1 && firstVisibleItem == 0) {
                    itemViewHeight = ListViewUtil.getListViewItemHeight(listView);
                }
                //判断top按钮显示
                CommonUtil.showTopBtn(ivTop, computedScrollY, listViewHeight, listViewHeight * 2); //显示top按钮

                // Fade ratio clamped to [0, 1]; with a 300 px summary height, a scroll of 150
                // gives 0.5 and a scroll of 450 gives 1.
                float alphaValue = (float) ((computedScrollY + 0) / (headerViewHeight * 1.0));
                if (alphaValue < 0)
                    alphaValue = 0;
                else if (alphaValue > 1)
                    alphaValue = 1;
                ViewHelper.setAlpha(titleBG, alphaValue);
            }
        });
    }

    private int itemViewHeight = 0;

    private void getBuyerMsg() {
        int buyerId = getIntent().getIntExtra(BUYER_ID, 0);
        // The API takes the buyer id as a string.
        String id = "" + buyerId;
        buyerAPI.getBuyerMsg(id, BuyerDetailModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object obj) {
                BuyerDetailModel mModel = (BuyerDetailModel) obj;
                BuyerDetailModel.DataEntity dataEntity = mModel.getData();

                if (StringUtil.isNull(dataEntity)) {
                    ToastUtil.show(getApplicationContext(), "获取数据失败");
                } else {
                    //1、分享数据
                    String buyerShareUrl = dataEntity.getBuyer_share_url();
                    if (StringUtil.isEmpty(buyerShareUrl)) {
                        buyerShareUrl = "";
                    }
                    // A non-empty sign is prefixed with a comma so the share text reads
                    // "job,sign"; an empty sign adds nothing, which avoids a trailing comma.
                    String strSign = dataEntity.getSign();
                    if (StringUtil.isEmpty(strSign)) {
                        strSign = "";
                    } else {
                        strSign = "," + strSign;
                    }
                    shareView.setCoppyWebsite(buyerShareUrl);
                    shareView.setShareData(getString(R.string.app_name), buyerShareUrl,
                            "毛毛虫买手“" + dataEntity.getNick() + "”，" + dataEntity.getJob() + strSign,
                            dataEntity.getHead_pic());

                    //2、popupWindow View
                    //接受聊天消息的用户model
                    ChatModel receiverChatModel = new ChatModel();
                    // An empty id from the server is sent to the chat popup as 0.
                    int tem_id = 0;
                    if (!StringUtil.isEmpty(dataEntity.getId())) {
                        tem_id = Integer.parseInt(dataEntity.getId());
                    }
                    receiverChatModel.setId(tem_id);
                    receiverChatModel.setName(dataEntity.getNick());
                    receiverChatModel.setAvatar(dataEntity.getHead_pic());
                    wyPopupWindowContact.setReceiverMsg(receiverChatModel);
                    wyPopupWindowContact.setTelNumber(dataEntity.getTel());

                    //3、汇总等
                    setHeaderTitleBuyerMsg(dataEntity);
                    setSummaryViewData(dataEntity);
                    buyerDetailAptitudeHeaderView.setData(dataEntity);
                }
            }

            @Override
            public void onFinishResult() {
                iRefreshView.refreshComplete();
            }
        });
    }

    private TextView tvSummaryCal, tvStyleCal, tvServerCal, tvBusinessAreaCal, tvCategoryCal, tvPriceCal;

    private void setSummaryViewData(BuyerDetailModel.DataEntity dataEntity) {
        tvSummaryCal.setText(dataEntity.getExperience());
        tvStyleCal.setText(dataEntity.getGood_style());
        tvServerCal.setText(dataEntity.getService());
        tvBusinessAreaCal.setText(dataEntity.getAct_district());
        tvCategoryCal.setText(dataEntity.getAttention_category());
        tvPriceCal.setText(dataEntity.getMain_price());
        // Posted so the height is read after the new texts have been laid out; this replaces the
        // dimension-based headerViewHeight, so the title fade completes once the scroll distance
        // equals the summary's height.
        calSummaryView.post(new Runnable() {
            @Override
            public void run() {
                headerViewHeight = calSummaryView.getHeight();
                buyerDetailAptitudeHeaderView.setSummaryViewAnimationHeight(headerViewHeight);
            }
        });
    }

    private void setHeaderTitleBuyerMsg(BuyerDetailModel.DataEntity dataEntity) {
        tvHeaderTitle.setText(dataEntity.getNick());
        Drawable imgGender;
        // Gender "1" picks one icon, and any other value picks the other.
        if (dataEntity.getGender().equals("1")) {
            imgGender = getResources().getDrawable(R.mipmap.fshion_buyer);
        } else {
            imgGender = getResources().getDrawable(R.mipmap.girl);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set first.
        imgGender.setBounds(0, 0, imgGender.getIntrinsicWidth(), imgGender.getIntrinsicHeight());
        tvHeaderTitle.setCompoundDrawables(null, null, imgGender, null);
        // A value of "0" means the current user does not follow this buyer; any other value shows
        // the followed state.
        if (dataEntity.getUser_attention().equals("0")) {
            tvRightView.setSelected(false);
            tvRightView.setText("关注");
        } else {
            tvRightView.setSelected(true);
            tvRightView.setText("已关注");
        }
    }

    /**
     * Shows a progress view that onFinishResult hides on every outcome. On success it marks the
     * button followed, shows the count returned by the server and subscribes to the channel the
     * server returns.
     */
    private void attentionBuyer() {
        showProgressView();
        int attentionBuyerId = getIntent().getIntExtra(BUYER_ID, 0);
        String buyerId = "" + attentionBuyerId;
        buyerAPI.attentionBuyer(buyerId, AttentionBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object obj) {
                AttentionBuyerModel mModel = (AttentionBuyerModel) obj;
                tvRightView.setSelected(true);
                tvRightView.setText("已关注");

                buyerDetailAptitudeHeaderView.setAttentionCount(mModel.getCount() + "");

                YunBaPushUtil.subscribe(BuyerDetailActivity.this, mModel.getChannel());
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * Reverses attentionBuyer: clears the followed state, updates the count and unsubscribes from
     * the channel returned by the server, with the same progress handling.
     */
    private void attentionBuyerCancel() {
        showProgressView();
        int attentionBuyerId = getIntent().getIntExtra(BUYER_ID, 0);
        String buyerId = "" + attentionBuyerId;
        buyerAPI.attentionBuyerCancel(buyerId, AttentionBuyerModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object obj) {
                AttentionBuyerModel mModel = (AttentionBuyerModel) obj;
                tvRightView.setSelected(false);
                tvRightView.setText("关注");

                buyerDetailAptitudeHeaderView.setAttentionCount(mModel.getCount() + "");

                YunBaPushUtil.unsubscribe(BuyerDetailActivity.this, mModel.getChannel());
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    private void getBuyerRecommendProductList(int pageNumber) {
        int tem_buyerId = getIntent().getIntExtra(BUYER_ID, 0);
        String id = "" + tem_buyerId;
        buyerAPI.getBuyerRecommendProductList(id, pageNumber, BuyerRecommendProductListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object obj) {
                BuyerRecommendProductListModel mModel = (BuyerRecommendProductListModel) obj;

                // Passes the refresh view, list view, backing list and new page to a shared
                // helper, which decides what happens to the list and to the load-more footer.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, listView, list, mModel.getData(), true);

                adapter.notifyDataSetChanged();

                // Scroll offsets are recomputed after the adapter changes, so the fade and the top
                // button use the new row heights.
                listViewUtil.computeScrollY();
            }

            @Override
            public void onFinishResult() {
                // Ends the pull-to-refresh state whether the request succeeded or failed.
                iRefreshView.refreshComplete();
            }
        });
    }
}
