/*
 * Shows a two-column grid of hot products that HotProductAPI loads page by page, with a filter
 * menu, pull-to-refresh, load-more, and like or unlike actions started from item views.
 * onActivityCreated builds the list before the menu, because the menu's select handler and the
 * first request both use iRefreshView, list and adapter. Every load goes through
 * getHotProductList. It picks the page cursor from the refresh state and the last loaded item, and
 * its callback hands the new page to CommonUtil.setListViewMoreEmptyView before redrawing. The
 * three filter id fields are shared state: the menu writes them, and refresh, load-more and
 * network retries read them.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.HotProductAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.FindHotProductListModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.ProductLabelType;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.NetworkStatusListenerUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.MarginDecoration;
import com.solnonex.mmc.widget.MenuCategoryView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门商品
 * Hot product grid with filter menu, pull-to-refresh and load-more; each request reuses the last
 * selected category, district and label filters.
 */
public class HotProductFragment extends WYFragment {

    private RelativeLayout rootView;
    private MenuCategoryView menuCategoryView; // 商品筛选菜单控件
    private HotProductAdapter adapter;
    private MDAutoLoadMoreRecyclerView recyclerView;
    private IRefreshView iRefreshView;
    /**
     * Backing data shared with the adapter; it holds FindHotProductListModel.DataEntity items, and
     * its last element supplies the load-more cursor.
     */
    private List list;
    private HotProductAPI hotProductAPI;

    /**
     * The filter ids start empty, so requests go out with no filter; onSelect overwrites all
     * three, and every later refresh, load-more or network retry sends them again.
     */
    private String categoryId = ""; // 所属一级分类ID
    private String districtId = ""; // 所属地区ID
    private String labelId = ""; // 所属标签ID

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so it is ready for the first request made in
        // onActivityCreated.
        hotProductAPI = new HotProductAPI(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_hot_product, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListView must run first because it assigns iRefreshView, list and adapter, and both
        // the menu select handler and getHotProductList use them.
        initListView();
        initMenuCategoryView();
        // The first load uses the still-empty filters, so it fetches the unfiltered first page.
        getHotProductList(categoryId, districtId, labelId);
    }

    @Override
    public void onNetWorkStatus(int netWorkStatus) {
        super.onNetWorkStatus(netWorkStatus);
        // Any status other than NETWORK_STATUS_OFF retries, and only while nothing is loaded, so a
        // filled list is not reloaded on every status change.
        if (netWorkStatus != NetworkStatusListenerUtil.NETWORK_STATUS_OFF) {
            try {
                if (ListUtil.isEmpty(list)) { // 当列表元素为空的时候才去请求数据
                    getHotProductList(categoryId, districtId, labelId);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化列表
     */
    protected void initListView() {
        // getView() returns the rootView from onCreateView here, since this runs from
        // onActivityCreated.
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);

        // The load-more view is set up and shown before the adapter takes it as its footer further
        // down.
        recyclerView.initLoadingMoreViewDefault();  // 设置上拉加载view属性
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 设置布局管理器
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        // 当有多列的时候，需要对 footerView 进行占位
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans both columns and so sits on its own row below the grid; each
                // product takes one column, two per row. adapter is read only at layout time,
                // after it is assigned below.
                return adapter.isFooterView(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new MarginDecoration(activity));

        // 设置空view
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.FIND_HOT_PRODUCT);
        iRefreshView.setEmptyView(mdEmptyView);


        // The adapter gets this same list instance, and getHotProductList passes it on to be
        // filled, so notifyDataSetChanged is enough to show new data; a new list object here would
        // not reach the adapter.
        list = new ArrayList();
        adapter = new HotProductAdapter(activity, list);
        adapter.setFragment(HotProductFragment.this);
        adapter.setFooterView(recyclerView.getLoadMoreView()); // 设置footerView
        recyclerView.setAdapter(adapter);
        // 列表item click
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                try {
                    // The clicked item comes from the adapter's data argument; a null item opens
                    // nothing, and any exception is only logged.
                    FindHotProductListModel.DataEntity dataEntity = (FindHotProductListModel.DataEntity) data;
                    if (data != null) {
                        Intent intent = new Intent(activity, HotDetailActivity.class);
                        intent.putExtra("key_params_product_id", dataEntity.getId());
                        goActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 设置RefreshView刷新控件刷新监听器
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) { // 下拉刷新状态
                // Pull-down and load-more call the same method; getHotProductList decides which
                // page to fetch from isFreshStatus and list.
                getHotProductList(categoryId, districtId, labelId);
            }
        });

        // 设置RecyclerView加载更多监听器
        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) { // 上拉加载状态
                getHotProductList(categoryId, districtId, labelId);
            }
        });

    }


    /**
     * API：查询热门商品列表
     *
     * @param category_id 一级分类id
     * @param district_id 区域id
     * @param label_id    标签组
     */
    private void getHotProductList(String category_id, String district_id, String label_id) {
        // Null or empty ids become empty strings, so a null that the menu wrote into a filter
        // field is sent as an empty value.
        if (TextUtils.isEmpty(category_id)) {
            category_id = "";
        }
        if (TextUtils.isEmpty(district_id)) {
            district_id = "";
        }
        if (TextUtils.isEmpty(label_id)) {
            label_id = "";
        }

        // 加载更多时，取列表最后一项的id作为参数
        String start_id = MDAPI.OFFSET_REFRESH;
        if (!iRefreshView.isFreshStatus()
                && !list.isEmpty()) {
            FindHotProductListModel.DataEntity dataEntity = (FindHotProductListModel.DataEntity) list.get(list.size() - 1);
            start_id = dataEntity.getId();
        }
        // The progress view is hidden again in onFinishResult, together with ending the refresh
        // indicator.
        showProgressView();
        hotProductAPI.getFindHotProductList(category_id, district_id, label_id, start_id, FindHotProductListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object responseBody) {
                FindHotProductListModel model = (FindHotProductListModel) responseBody;
                List dataList = model.getData();

                // The current list and the new page go to CommonUtil.setListViewMoreEmptyView
                // along with both views; list is passed by reference, and the grid is redrawn from
                // it just below.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, dataList, true);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }


    /**
     * 收藏热门商品
     *
     * @param view        用于改变item view 的收藏的状态
     * @param productId   商品id
     * @param recommendId 推荐id
     */
    public void addLikeProduct(final View view, String productId, String recommendId) {
        // With no product id no request is made; the toast reports the failure and the item view
        // keeps its state.
        if (StringUtil.isEmpty(productId)) {
            ToastUtil.show(activity, "收藏失败");
        } else {
            hotProductAPI.addLikeProduct(productId, recommendId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object responseBody) {
                    MDMsgStatusModel mdMsgStatusModel = (MDMsgStatusModel) responseBody;
                    // Status 1 shows the item as liked and any other status shows it as not liked,
                    // both with the server's like_count; a null response changes nothing.
                    if (!StringUtil.isNull(mdMsgStatusModel) && mdMsgStatusModel.getStatus() == 1) {
                        adapter.setCollectStatus(view, true, mdMsgStatusModel.getLike_count());
                    } else if (!StringUtil.isNull(mdMsgStatusModel)) {
                        adapter.setCollectStatus(view, false, mdMsgStatusModel.getLike_count());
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
     * 取消收藏 热门商品
     *
     * @param view      用于改变item view 的收藏的状态
     * @param productId 商品id
     */
    public void cancelLikeProduct(final View view, String productId) {
        if (StringUtil.isEmpty(productId)) {
            ToastUtil.show(activity, "取消收藏失败");
        } else {
            hotProductAPI.cancelLikeProduct(productId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] headers, Object responseBody) {
                    MDMsgStatusModel mdMsgStatusModel = (MDMsgStatusModel) responseBody;
                    // Mirror of addLikeProduct: status 1 shows the item as not liked, and any
                    // other status puts the liked state back, using the server's like_count.
                    if (!StringUtil.isNull(mdMsgStatusModel) && mdMsgStatusModel.getStatus() == 1) {
                        adapter.setCollectStatus(view, false, mdMsgStatusModel.getLike_count());
                    } else if (!StringUtil.isNull(mdMsgStatusModel)) {
                        adapter.setCollectStatus(view, true, mdMsgStatusModel.getLike_count());
                    }
                }

                @Override
                public void onFinishResult() {
                    hideProgressView();
                }
            });
        }
    }

    @Override
    public void setEnableRefresh(boolean enableRefresh) {
        super.setEnableRefresh(enableRefresh);
        // iRefreshView is assigned only in initListView, so this must not be called before
        // onActivityCreated.
        iRefreshView.setEnableRefresh(enableRefresh);
    }

    /**
     * 初始化商品筛选菜单控件
     */
    private void initMenuCategoryView() {
        menuCategoryView = (MenuCategoryView) getView().findViewById(R.id.menuCategoryView);
        menuCategoryView.setOnSelectListener(new MenuCategoryView.OnSelectListener() {
            @Override
            public void onSelect(String category_id, String area_id, String product_label_id) {

                try {
                    // Stored first so that later pull-to-refresh, load-more and network retries
                    // reuse this selection.
                    categoryId = category_id; // 一级分类id
                    districtId = area_id; // 区域id
                    labelId = product_label_id; // 标签组
                    // 延迟更新首页工具栏的菜单状态
                    Handler handler = new Handler();
                    // After 305 ms the parent fragment, cast to IndexFragment, gets its toolbar
                    // and category menu state updated; a null parent skips this.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IndexFragment indexFragment = (IndexFragment) getParentFragment();
                            if (!StringUtil.isNull(indexFragment)) {
                                indexFragment.showToolBarType(true);
                                indexFragment.setCategoryMenuDataStatus(1, false);
                            }
                        }
                    }, 305);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The refresh status makes getHotProductList send MDAPI.OFFSET_REFRESH instead of
                // the last item's id, so a new filter starts from its first page.
                iRefreshView.setIsFreshStatus(true);
                // The arguments match the fields just assigned; getHotProductList turns any null
                // among them into an empty string.
                getHotProductList(category_id, area_id, product_label_id);
            }
        });
    }

    /**
     * 获取商品筛选菜单控件的显示状态
     *
     * @return true 显示状态   false 隐藏状态
     */
    public boolean isShowMenuCategoryView() {
        try {
            if (!StringUtil.isNull(menuCategoryView)) {
                // isShown is true only when the view and all its ancestors are visible and it is
                // attached; a null menu or an exception returns false.
                return menuCategoryView.isShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void show(int top) {
        try {
            if (!StringUtil.isNull(menuCategoryView)) {
                // Null-guarded so callers may use it before initMenuCategoryView has run;
                // exceptions are logged and ignored, as in hide and
                // onClickConfirmMenuCategoryView.
                menuCategoryView.show(top);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            if (!StringUtil.isNull(menuCategoryView)) {
                // The menu is hidden first and its pending selection cancelled second; errors are
                // only logged.
                menuCategoryView.hide();
                menuCategoryView.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动调用商品菜单筛选控件的确定事件
     */
    public void onClickConfirmMenuCategoryView() {
        try {
            if (!StringUtil.isNull(menuCategoryView)) {
                menuCategoryView.onClickConfirm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until initMenuCategoryView has run.
     */
    public MenuCategoryView getMenuCategoryView() {
        return menuCategoryView;
    }

    /**
     * 获取商品筛选栏目的所有数据
     *
     * @return
     */
    public ProductLabelType[] getCategoryMenuData() {
        // Returns null when the menu view or its data is missing, so callers must check before
        // reading the array.
        if (!StringUtil.isNull(menuCategoryView)
                && !StringUtil.isNull(menuCategoryView.getData())) {
            return menuCategoryView.getData();
        }
        return null;
    }

    /**
     * 获取当前商品筛选中用户选择的标签
     *
     * @return
     */
    public List getAllLabelSelectList() {
        List allLabelSelectList = null;
        try {
            // Any exception is logged and the method returns null; this includes the
            // NullPointerException thrown when menuCategoryView is not yet assigned.
            allLabelSelectList = menuCategoryView.getAllLabelSelectList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allLabelSelectList;
    }

}
