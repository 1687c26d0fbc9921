/*
 * Shows a product detail screen: a header view with the product's images, title, price and label
 * sits above a list of recommendation entries, and a floating menu offers back-to-top, collect,
 * share and the drawer menu. onActivityCreated builds the API helper, root view and
 * WYPopupWindowContact before the list and menu, then loads the product. The product id is read
 * from the fragment's bundle under KEY_PARAMS_PRODUCT_ID on every load and on each collect or
 * uncollect request. A successful load fills the header, share data, collect state and
 * recommendation list, and stores the recommended buyer id that a later collect request sends.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.ShareView;
import com.solnonex.mmc.widget.WYPopupWindowContact;
import com.solnonex.mmc.widget.xlistview.XListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆款详情
 */

public class HotDetailFragment extends WYFragment {
    private static final String TAG = HotDetailFragment.class.getSimpleName();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, since the fragment framework
        // attaches the returned view itself.
        return inflater.inflate(R.layout.activity_hot_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // hotProductAPI has to exist before getProductMsg and the collect handlers run, so it is
        // created before any view setup.
        hotProductAPI = new HotProductAPI(activity);

        initHeaderView("爆款详情");
        initRootView();

        // wyPopupWindowContact needs rootView from initRootView, and must be assigned before
        // initListView hands it to the comment adapter; moving this line below initListView would
        // pass null to the adapter.
        wyPopupWindowContact = new WYPopupWindowContact(activity, rootView);

        initListView();
        initBottomMenu();

        // The load runs last because its callback writes to shareView, mainMenuView, the header
        // view and the adapter list, all created above.
        getProductMsg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * These keep the first visible position and that row's on-screen top from the previous
     * onScroll call, so the next call can tell which way the list moved.
     */
    private int mListViewFirstItem = 0, mScreenY = 0;
    // 是否正在向上滑动列表
    private boolean mIsScrollToUp = false;

    private void initBottomMenu() {
        ivTop = (ImageView) getView().findViewById(R.id.ivTop);

        // The top button is made VISIBLE but its drawable starts at alpha 0, so it is not seen at
        // first.
        ivTop.getDrawable().setAlpha(0);
        ivTop.setVisibility(View.VISIBLE);
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        mainMenuView = new MainMenuView(activity, rootView, false, true);
        mainMenuView.showCollect();
        mainMenuView.showShare();
        mainMenuView.hideMenuItem();
        mainMenuView.autoHideToolBar(3000);

        shareView = new ShareView(activity, rootView);
        // The share panel starts hidden and is shown only from the share menu item; its link and
        // share data are filled once the product loads.
        shareView.hide();

        mainMenuView.setTopOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        mainMenuView.setCollectOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection decides the request: selected sends a cancel, unselected
                // sends an add, and each callback then sets the selection from the server status.
                if (mainMenuView.getCollectSelected()) {
                    cancelLikeProduct();
                } else {
                    addLikeProduct();
                }
            }
        });

        mainMenuView.setMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires this fragment to be hosted by a WYDrawerActivity; any other
                // host throws ClassCastException when the menu item is tapped.
                WYDrawerActivity wyDrawerActivity = (WYDrawerActivity) activity;
                // 打开滑动菜单
                wyDrawerActivity.isSwitchDrawerMenu();
            }
        });

        mainMenuView.setShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareView.show();
            }
        });
    }

    private ImageView ivTop;
    private ListViewUtil listViewUtil;
    private int listViewHeight;
    private MainMenuView mainMenuView;
    private ShareView shareView;
    public static final String KEY_PARAMS_PRODUCT_ID = "key_params_product_id";
    private HotDetailProductMsgView hotDetailProductMsgView;
    private XListView listView;
    private List list;
    private HotDetailCommentAdapter hotDetailCommentAdapter;
    private WYPopupWindowContact wyPopupWindowContact;
    /**
     * Builds the list with the product header and recommendation adapter, makes pull-to-refresh
     * reload the whole product, records the list height after layout, and handles scrolling and
     * item taps.
     */
    protected void initListView() {
        list = new ArrayList();
        listView = (XListView) getView().findViewById(R.id.listView);
        listView.isAddFooterView(false);

        listViewUtil = new ListViewUtil(listView);
        // The header view adds itself to listView here, before setAdapter below; it also shifts
        // item positions, which onItemClick corrects with getHeaderViewsCount.
        hotDetailProductMsgView = new HotDetailProductMsgView(activity, listView);
        hotDetailCommentAdapter = new HotDetailCommentAdapter(activity, list);

        hotDetailCommentAdapter.setWYPopupWindowContact(wyPopupWindowContact);
        listView.setAdapter(hotDetailCommentAdapter);

        // Pull-to-refresh reloads the full product detail; onLoadMore is left empty, so no paging
        // happens.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int id) {
                getProductMsg();
            }

            @Override
            public void onLoadMore(int id) {
            }
        }, listView.getId());

        // getHeight returns 0 before layout, so the height is read in a posted runnable after the
        // list is measured; until then the top-button thresholds below are 0.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listViewHeight = listView.getHeight();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int itemViewHeight;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    if (listView.getChildCount() > 0) {
                        // 第一个可见条目总是子 View 0
                        View firstVisibleItemView = listView.getChildAt(0);
                        if(!StringUtil.isNull(firstVisibleItemView)) {
                            int [] location = new int[2];
                            //获取在整个屏幕内的绝对坐标
                            firstVisibleItemView.getLocationOnScreen(location);

                            //第一个可见条目发生了改变
                            if (firstVisibleItem != mListViewFirstItem) {
                                // 滑动位置改变时调用
                                if (firstVisibleItem > mListViewFirstItem) {
                                    // Example: the first visible position moving from 2 to 3 hides
                                    // the toolbar, 3 to 2 shows it; mScreenY is then re-based on
                                    // the new first row.
                                    mainMenuView.hideToolBar();
                                } else {
                                    mainMenuView.showToolBar();
                                }
                                //更新第一个可见条目
                                mListViewFirstItem = firstVisibleItem;
                                //更新条目距离屏幕顶边的距离
                                mScreenY = location[1];
                            } else {
                                // With the same first row, its screen top decides: mScreenY 400
                                // and location[1] 350 means content moved up, so the toolbar
                                // hides; 350 to 400 shows it; equal values change nothing.
                                if (mScreenY > location[1]) {
                                    mainMenuView.hideToolBar();
                                } else if (mScreenY < location[1]) {
                                    mainMenuView.showToolBar();
                                }
                                //更新条目距离屏幕顶边的距离
                                mScreenY = location[1];
                            }
                        }
                    }

                } catch (Exception e) {
                    // Errors in the toolbar logic are only printed, so the top-button update below
                    // still runs on every scroll.
                    e.printStackTrace();
                }
                // itemViewHeight is refreshed only while the list sits at its first position with
                // more than one row.
                if(totalItemCount > 1 && firstVisibleItem == 0) {
                    itemViewHeight = ListViewUtil.getListViewItemHeight(listView);
                }

                // The top button receives the computed scroll offset with one and two list heights
                // as bounds; the offset depends on computeScrollY, which getProductMsg calls after
                // each response.
                CommonUtil.showTopBtn(ivTop, listViewUtil.getComputedScrollY(), listViewHeight, listViewHeight * 2);
            }

        });

        // 点击推荐条目打开买手详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions include the header rows, so the header count is subtracted; with
                    // one header, tapped position 1 becomes adapter item 0.
                    int itemIndex = position - listView.getHeaderViewsCount();
                    HotProductDetailModel.DataEntity.RecommendDataEntity recommendDataEntity = (HotProductDetailModel.DataEntity.RecommendDataEntity) hotDetailCommentAdapter.getItem(itemIndex);
                    // buyer_id arrives as a string; a non-numeric value throws
                    // NumberFormatException, which the catch turns into the failure toast.
                    int buyerId = Integer.parseInt(recommendDataEntity.getBuyer_id());
                    // The buyer detail opens as a fragment inside a new WYDrawerActivity, chosen
                    // by class name under "fragment_name".
                    Intent intent = new Intent(activity, WYDrawerActivity.class);
                    intent.putExtra("fragment_name", BuyerDetailFragment.class.getName());
                    intent.putExtra("buyer_id", buyerId);
                    WYActivity.goActivity(activity, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(activity, "操作失败");
                }

            }
        });
    }

    private HotProductAPI hotProductAPI;
    /**
     * recommendId stays empty until a successful load copies recommended_buyer into it, so a
     * collect sent before that passes the empty string.
     */
    private String recommendId = "";
    private void getProductMsg() {
        // A missing or empty id shows an error toast and sends no request.
        String productId = bundle.getString(KEY_PARAMS_PRODUCT_ID);
        if(StringUtil.isEmpty(productId)) {
            ToastUtil.show(activity, "加载数据失败");
        } else {
            hotProductAPI.getProductDetail(productId, HotProductDetailModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object response) {
                    HotProductDetailModel hotProductDetailModel = (HotProductDetailModel) response;
                    // A response with null data only logs and toasts; the header and list keep
                    // whatever they showed before.
                    if(StringUtil.isNull(hotProductDetailModel.getData())) {
                        LogUtil.w(TAG, "商品信息为空");
                        ToastUtil.show(activity, "获取商品信息失败");
                    } else {
                        HotProductDetailModel.DataEntity data = hotProductDetailModel.getData();
                        hotDetailProductMsgView.setProductMsg(data.getId(), data.getName(), data.getPrice(), data.getComment_count(), data.getAll_img(), data.getDescript(), data.getLabel());

                        // 添加收藏所需要的值
                        recommendId = data.getRecommended_buyer();


                        // 添加到剪切板
                        shareView.setCoppyWebsite(data.getShare_url());

                        // 设置分享参数
                        shareView.setShareData("分享给你一件商品", data.getShare_url(), data.getName(), data.getImg());

                        // 设置收藏状态
                        if (data.getLike_status().equals("1")) {
                            // Only like_status "1" marks the product as collected; every other
                            // value clears the selection.
                            mainMenuView.setCollectSelect(true);
                        } else {
                            mainMenuView.setCollectSelect(false);
                        }

                        // The recommendation list is replaced only when the response has entries,
                        // so an empty result leaves earlier entries on screen.
                        if(!ListUtil.isEmpty(data.getRecommend_data())) { // 列表不为空，可正常解析数据
                            list.clear();
                            list.addAll(data.getRecommend_data());
                            hotDetailCommentAdapter.notifyDataSetChanged();
                        }
                    }

                    // Runs after every successful response, with or without data, so the scroll
                    // offset reflects the refreshed content.
                    listViewUtil.computeScrollY();
                }

                @Override
                public void onFinishResult() {
                    // The refresh indicator is stopped in the completion callback rather than in
                    // onSuccessResult, so it is cleared whenever the request reports completion.
                    listView.stopRefresh();
                }
            });
        }
    }

    /**
     * Sends a collect request with the bundle's product id and the recommendId from the last load,
     * showing the progress view until the request finishes.
     */
    private void addLikeProduct() {
        String productId = bundle.getString(KEY_PARAMS_PRODUCT_ID);

        if(StringUtil.isEmpty(productId)) {
            ToastUtil.show(activity,"加载数据失败");
            LogUtil.i(TAG, "productId is null !");
        } else {
            showProgressView();
            hotProductAPI.addLikeProduct(productId, recommendId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object response) {
                    MDMsgStatusModel mdMsgStatusModel = (MDMsgStatusModel)response;
                    // A null response or any status other than 1 leaves the product shown as not
                    // collected.
                    if(!StringUtil.isNull(mdMsgStatusModel) && mdMsgStatusModel.getStatus() == 1){
                        mainMenuView.setCollectSelect(true);
                    } else {
                        mainMenuView.setCollectSelect(false);
                    }
                }
                @Override
                public void onFinishResult() {
                    hideProgressView();
                }
            });
        }
    }

    /**
     * Sends an uncollect request for the bundle's product id; status 1 clears the collect
     * selection, while a null response or any other status keeps it selected.
     */
    private void cancelLikeProduct() {
        String productId = bundle.getString(KEY_PARAMS_PRODUCT_ID);

        if(StringUtil.isEmpty(productId)) {
            ToastUtil.show(activity,"加载数据失败");
            LogUtil.i(TAG, "productId is null !");
        } else {
            hotProductAPI.cancelLikeProduct(productId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object response) {
                    MDMsgStatusModel mdMsgStatusModel = (MDMsgStatusModel)response;
                    if(!StringUtil.isNull(mdMsgStatusModel) && mdMsgStatusModel.getStatus() == 1){
                        mainMenuView.setCollectSelect(false);
                    } else {
                        mainMenuView.setCollectSelect(true);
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
