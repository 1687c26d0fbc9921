/*
 * Shows a product detail screen: a list of recommendation entries, a HotDetailProductMsgView tied
 * to that list, and a bottom toolbar with back-to-top, like and share buttons. onCreate builds the
 * API client, contact popup, list and toolbar, then getProductMsg fetches the detail for the
 * product id carried by the launching Intent and spreads the response over the product view,
 * adapter, share view and like button. Scrolling the list hides or shows the toolbar by animating
 * its alpha and translationY, comparing its on-screen position with one recorded after first
 * layout. Pull-to-refresh reruns the fetch, and the like button sends like or unlike requests
 * whose returned status sets its selected state.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.HotDetailCommentAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.HotProductDetailModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.ListViewUtil;
import com.solnonex.mmc.util.ScreenSizeUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.ShareView;
import com.solnonex.mmc.widget.WYPopupWindowContact;
import com.solnonex.mmc.widget.xlistview.XListView;
import com.nineoldandroids.animation.ObjectAnimator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class HotDetailActivity extends WYActivity {


    private XListView listView;
    private ListViewUtil listViewUtil;
    private ImageView ivTop;
    private ImageView ivShare;
    private ImageView ivLike;

    /**
     * Measured once after layout; it is the scroll threshold passed to CommonUtil.showTopBtn on
     * every scroll.
     */
    private int listViewHeight;
    /**
     * Together with mScreenY this is the last seen first-visible index and the screen Y of the
     * first child, used to tell the scroll direction.
     */
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;

    private HotDetailProductMsgView hotDetailProductMsgView;
    private ShareView shareView;
    private WYPopupWindowContact wyPopupWindowContact;
    private HotProductAPI hotProductAPI;
    private HotDetailCommentAdapter hotDetailCommentAdapter;
    /**
     * Intent extra holding the product id as a String; getProductMsg, addLikeProduct and
     * cancelLikeProduct each read it again rather than caching it.
     */
    public static final String KEY_PARAMS_PRODUCT_ID = "key_params_product_id";
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place and never
     * replaced.
     */
    private List list;
    /**
     * Stays "" until a detail response arrives; addLikeProduct sends whatever value it holds at
     * click time.
     */
    private String recommendId = "";//推荐者ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_detail);
        hotProductAPI = new HotProductAPI(this);
        initHeaderView("爆款详情");
        // Must be created before initListView, because the adapter receives this popup there and
        // would otherwise get null.
        wyPopupWindowContact = new WYPopupWindowContact(this, rootView);

        initListView();

        initBottomMenu();
        // Runs last, because its callbacks touch listView, shareView and ivLike, which are all
        // assigned by this point.
        getProductMsg();
    }

    private View toolBarView;
    /**
     * Distance from the toolbar's top to the bottom of the screen; translating by it pushes the
     * toolbar just off-screen.
     */
    private int offset;
    private final int duration = 250;
    /**
     * Recorded once after layout; toolbarPositionOffset is refilled on each show or hide check.
     */
    private int[] toolbarPositionOrigin = new int[2];
    private int[] toolbarPositionOffset = new int[2];

    private void initBottomMenu() {
        ivTop = (ImageView) findViewById(R.id.ivTop);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivLike = (ImageView) findViewById(R.id.ivLike);

        //bottom tab bar
        toolBarView = findViewById(R.id.toolBarView);


        // Posted so the toolbar is laid out before its position is read. Example: screen height
        // 1920 and toolbar top 1776 give offset 144.
        toolBarView.post(new Runnable() {
            @Override
            public void run() {
                toolBarView.getLocationOnScreen(toolbarPositionOrigin);
                offset = ScreenSizeUtil.getMobileHeight(HotDetailActivity.this) - toolbarPositionOrigin[1];

            }
        });
        //分享
        shareView = new ShareView(this, rootView);
        shareView.hide();
        //延时2秒隐藏
        autoHideToolBar(2000);

        //backTop image
        ivTop.getDrawable().setAlpha(0);
        // The drawable starts fully transparent while the view stays visible; showTopBtn receives
        // ivTop on each scroll.
        ivTop.setVisibility(View.VISIBLE);

        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        //点赞
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state mirrors the server's like status, set by getProductMsg and by
                // both like callbacks.
                if (v.isSelected()) {
                    cancelLikeProduct();
                } else {
                    addLikeProduct();
                }
            }
        });
        //分享
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareView.show();
            }
        });
    }


    /**
     * Delays of 500 ms or less become 1000 ms, so 300 waits 1000 while 2000 is kept. The Handler
     * is bound to the calling thread's looper, and hideToolBar does nothing unless the toolbar is
     * still at its original position.
     */
    public synchronized void autoHideToolBar(int delayMill) {

        if (delayMill <= 500) {
            delayMill = 1000;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideToolBar();
            }
        }, delayMill);

    }

    /**
     * Acts only when the toolbar sits exactly at origin plus offset, i.e. fully hidden. With
     * origin 1776 and offset 144 that is 1920; positions during a running animation match neither
     * check, so calls then are ignored.
     */
    public synchronized void showToolBar() {

        //toolBarView位置
        toolBarView.getLocationOnScreen(toolbarPositionOffset);


        //如果是在最底部，显示工具条
        if (toolbarPositionOffset[1] == toolbarPositionOrigin[1] + offset) {

            //显示
            ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(toolBarView, "alpha", 0f, 1f);
            imageAnimator.setDuration(duration);
            imageAnimator.start();


            // Slides up from the hidden offset to its laid-out place while fading in over the same
            // 250 ms.
            ObjectAnimator imageTranlateYAnim = ObjectAnimator.ofFloat(toolBarView, "translationY", offset, 0);
            imageTranlateYAnim.setDuration(duration);
            imageTranlateYAnim.start();
        }

    }

    /**
     * Acts only when the toolbar is exactly at its recorded original position, so repeated hide
     * calls while hidden do nothing.
     */
    public synchronized void hideToolBar() {

        //toolBarView位置
        toolBarView.getLocationOnScreen(toolbarPositionOffset);


        //如果在原始位置，隐藏工具条
        if (toolbarPositionOffset[1] == toolbarPositionOrigin[1]) {

            //隐藏
            ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(toolBarView, "alpha", 1f, 0f);
            imageAnimator.setDuration(duration);
            imageAnimator.start();


            // Slides down by offset while fading out, ending at the position showToolBar checks
            // for.
            ObjectAnimator imageTranlateYAnim = ObjectAnimator.ofFloat(toolBarView, "translationY", 0, offset);
            imageTranlateYAnim.setDuration(duration);
            imageTranlateYAnim.start();
        }

    }

    protected void initListView() {
        list = new ArrayList();
        listView = (XListView) findViewById(R.id.listView);
        // Footer is disabled and onLoadMore is empty, so the list only supports pull-to-refresh.
        listView.isAddFooterView(false);

        listViewUtil = new ListViewUtil(listView);

        hotDetailProductMsgView = new HotDetailProductMsgView(this, listView);
        hotDetailCommentAdapter = new HotDetailCommentAdapter(this, list);
        hotDetailCommentAdapter.setWYPopupWindowContact(wyPopupWindowContact);

        listView.setAdapter(hotDetailCommentAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                getProductMsg();
            }

            @Override
            public void onLoadMore(int id) {
            }
        }, listView.getId());
        // Posted so the height is read after layout rather than as zero.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listViewHeight = listView.getHeight();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            int itemViewHeight;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //上下滚动导航栏消失显示状态
                try {
                    // When the first visible index changes, a larger index means scrolling down
                    // and hides the toolbar; otherwise the same child's screen Y decides. Example:
                    // stored Y 400 and new Y 380 means content moved up, so hide; equal Y changes
                    // nothing.
                    if (listView.getChildCount() > 0) {
                        View v = listView.getChildAt(0);
                        if (!StringUtil.isNull(v)) {
                            int xy[] = new int[2];
                            v.getLocationOnScreen(xy);
                            if (firstVisibleItem != mListViewFirstItem) {
                                if (firstVisibleItem > mListViewFirstItem) {
                                    hideToolBar();
                                } else {
                                    showToolBar();
                                }
                                mListViewFirstItem = firstVisibleItem;
                                mScreenY = xy[1];
                            } else {
                                if (mScreenY > xy[1]) {
                                    hideToolBar();
                                } else if (mScreenY < xy[1]) {
                                    showToolBar();
                                }

                                mScreenY = xy[1];
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions here are only logged, so a failed check leaves the toolbar as it
                    // was.
                    e.printStackTrace();
                }

                // Item height is measured only while the list is at its top and holds at least two
                // items.
                if (totalItemCount > 1 && firstVisibleItem == 0)
                    itemViewHeight = listViewUtil.getListViewItemHeight(listView);


                //backTop image
                CommonUtil.showTopBtn(ivTop, listViewUtil.getComputedScrollY(), listViewHeight, listViewHeight * 2);
            }
        });

        //列表点击--买手详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Click positions count header views, so they are shifted to adapter indexes;
                    // with one header, position 3 maps to item 2. A failing cast or a non-numeric
                    // buyer_id lands in the catch and shows a toast instead of opening the screen.
                    position = position - listView.getHeaderViewsCount();
                    HotProductDetailModel.DataEntity.RecommendDataEntity recommendDataEntity = (HotProductDetailModel.DataEntity.RecommendDataEntity) hotDetailCommentAdapter.getItem(position);
                    int buyerId = Integer.parseInt(recommendDataEntity.getBuyer_id());
                    Intent intent = new Intent(HotDetailActivity.this, BuyerDetailActivity.class);
                    intent.putExtra("buyer_id", buyerId);
                    goActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getApplicationContext(), "操作失败");
                }
            }
        });
    }

    private void getProductMsg() {
        String id = getIntent().getStringExtra(KEY_PARAMS_PRODUCT_ID);
        // With no id a toast is shown and no request is sent, so a pull-to-refresh is not stopped
        // by onFinishResult.
        if (StringUtil.isEmpty(id)) {
            ToastUtil.show(getApplicationContext(), "加载数据失败");
        } else {
            hotProductAPI.getProductDetail(id, HotProductDetailModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object responseObject) {
                    HotProductDetailModel hotProductDetailModel = (HotProductDetailModel) responseObject;
                    // With null data only a toast is shown, but computeScrollY below still runs.
                    if (StringUtil.isNull(hotProductDetailModel.getData())) {
                        ToastUtil.show(getApplicationContext(), "获取商品信息失败");
                    } else {
                        HotProductDetailModel.DataEntity dataEntity = hotProductDetailModel.getData();
                        hotDetailCommentAdapter.setHotData(dataEntity);
                        hotDetailProductMsgView.setProductMsg(dataEntity.getId(), dataEntity.getName(), dataEntity.getPrice(), dataEntity.getComment_count(), dataEntity.getAll_img(), dataEntity.getDescript(), dataEntity.getLabel());
                        recommendId = dataEntity.getRecommended_buyer();//推荐人
                        shareView.setCoppyWebsite(dataEntity.getShare_url());
                        shareView.setShareData("分享给你一件商品", dataEntity.getShare_url(), dataEntity.getName(), dataEntity.getImg());

                        // Only the exact string "1" selects the like button; any other value
                        // clears it.
                        if (dataEntity.getLike_status().equals("1"))
                            ivLike.setSelected(true);
                        else
                            ivLike.setSelected(false);
                        // An empty or missing recommendation list leaves the previous rows in
                        // place instead of clearing them.
                        if (!ListUtil.isEmpty(dataEntity.getRecommend_data())) {
                            list.clear();
                            list.addAll(dataEntity.getRecommend_data());
                            hotDetailCommentAdapter.notifyDataSetChanged();
                        }
                    }
                    listViewUtil.computeScrollY();
                }

                @Override
                public void onFinishResult() {
                    // Ends the pull-to-refresh indicator once the request finishes.
                    listView.stopRefresh();
                }
            });
        }
    }

    /*添加点赞*/
    private void addLikeProduct() {
        String id = getIntent().getStringExtra(KEY_PARAMS_PRODUCT_ID);
        if (StringUtil.isEmpty(id)) {
            ToastUtil.show(getApplicationContext(), "加载数据失败");
        } else {
            // The progress view is removed in onFinishResult once the request ends.
            showProgressView();
            hotProductAPI.addLikeProduct(id, recommendId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object responseObject) {
                    MDMsgStatusModel mdMsgStatusModel = (MDMsgStatusModel) responseObject;
                    // Status 1 marks the product liked; a null response or any other status leaves
                    // the button unselected.
                    if (!StringUtil.isNull(mdMsgStatusModel) && mdMsgStatusModel.getStatus() == 1) {
                        ivLike.setSelected(true);
                    } else {
                        ivLike.setSelected(false);
                    }
                }

                @Override
                public void onFinishResult() {
                    hideProgressView();
                }
            });
        }
    }

    /*取消点赞*/
    private void cancelLikeProduct() {
        String id = getIntent().getStringExtra(KEY_PARAMS_PRODUCT_ID);
        if (StringUtil.isEmpty(id)) {
            ToastUtil.show(getApplicationContext(), "加载数据失败");
        } else {
            hotProductAPI.cancelLikeProduct(id, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object responseObject) {
                    MDMsgStatusModel mdMsgStatusModel = (MDMsgStatusModel) responseObject;
                    // Status 1 confirms the unlike and clears the selection; a null response or
                    // any other status keeps the button selected.
                    if (!StringUtil.isNull(mdMsgStatusModel) && mdMsgStatusModel.getStatus() == 1) {
                        ivLike.setSelected(false);
                    } else {
                        ivLike.setSelected(true);
                    }
                }

                @Override
                public void onFinishResult() {
                    hideProgressView();
                }
            });
        }
    }


}
