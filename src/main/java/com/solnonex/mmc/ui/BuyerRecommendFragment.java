/*
 * Shows a pageable, pull-to-refresh list of recommended buyers, filtered by a category and a
 * district chosen in a MenuCategoryView. Every load goes through getBuyerList, which calls
 * BuyerAPI with page 1 or a page derived from the list size. It passes the response data and the
 * shared list to CommonUtil.setListViewMoreEmptyView, then notifies the adapter. Pull-to-refresh,
 * bus refresh messages and filter selections request page 1, load-more requests the next page, and
 * a restored network retries only while the list is empty. The public menu methods expose the
 * filter view to other code and tolerate it not being created yet.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.BuyerRecommendAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.BuyerAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.FindBuyerListModel;
import com.solnonex.mmc.model.ProductLabelType;
import com.solnonex.mmc.model.RefreshMessageModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.NetworkStatusListenerUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.TurnPageUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.MenuCategoryView;
import com.solnonex.mmc.widget.WYPopupWindowContact;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class BuyerRecommendFragment extends WYFragment {

    private MenuCategoryView           menuCategoryView;
    //BuyerListView
    private BuyerRecommendAdapter      adapter;
    /**
     * The same instance goes to the adapter and to CommonUtil on every response, so reassigning it
     * after initListView would detach the adapter from the loaded data.
     */
    private List                       list;
    private MDAutoLoadMoreRecyclerView recyclerView;
    private IRefreshView               iRefreshView;
    private WYPopupWindowContact       wyPopupWindowContact;
    private BuyerAPI            buyerAPI;
    //药材分类和地区
    private String              categoryId      = "";
    private String              districtId      = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buyer_recommend, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRootView runs first because the popup is built on rootView. The popup must exist
        // before initListView hands it to the adapter, and buyerAPI must exist before the first
        // load.
        initRootView();
        buyerAPI = new BuyerAPI(activity);
        wyPopupWindowContact = new WYPopupWindowContact(activity, rootView);
        initListView();
        initMenuCategoryView();
        getBuyerList(categoryId, districtId, 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        BusProviderUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);
    }

    /**
     * Bus subscriber: any RefreshMessageModel reloads page 1 with the stored filter. It relies on
     * iRefreshView, which initListView assigns.
     */
    @Subscribe
    public void getRefreshMessage(RefreshMessageModel refreshMessageModel) {
        iRefreshView.setIsFreshStatus(true);
        getBuyerList(categoryId, districtId, 1);
    }

    @Override
    public void onNetWorkStatus(int netWorkStatus) {
        super.onNetWorkStatus(netWorkStatus);
        // A request is repeated only when the connection is not off and the list exists but is
        // still empty; a non-empty list is left as it is.
        if (netWorkStatus != NetworkStatusListenerUtil.NETWORK_STATUS_OFF) {
            try {
                if (!ListUtil.isNull(list) && list.isEmpty()) {
                    getBuyerList(categoryId, districtId, TurnPageUtil.getPage(list.size()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取买手列表
     */
    @SuppressWarnings("unchecked")
    private void getBuyerList(String categoryId, String district, int page) {
        // Empty ids become "0" only in these parameters, and the fields keep their empty value.
        if (StringUtil.isEmpty(categoryId))
            categoryId = "0";
        if (StringUtil.isEmpty(district))
            district = "0";
        // Hidden again in onFinishResult, which also ends the refresh state.
        showProgressView();
        buyerAPI.getBuyerRecommendList(categoryId, district, page, FindBuyerListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onFinishResult() {
                iRefreshView.refreshComplete();
                hideProgressView();
            }

            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                FindBuyerListModel model = (FindBuyerListModel) object;
                // The new page and the shared list go to CommonUtil together with the refresh view
                // and the recycler, then the adapter redraws from the list.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, model.getData(), true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected void initListView() {
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.initLoadingMoreViewDefault();
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.FIND_BUYER);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList<>();
        adapter = new BuyerRecommendAdapter(activity, list);
        adapter.setFooterView(recyclerView.getLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setWYPopupWindowContact(wyPopupWindowContact);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                try {
                    // The item's id string is parsed to an int for the "buyer_id" extra. A null
                    // item is skipped, and a non-numeric id throws NumberFormatException, which
                    // the catch logs, so that click does nothing.
                    FindBuyerListModel.DataEntity model = (FindBuyerListModel.DataEntity) data;
                    if (data != null) {
                        int buyerId = Integer.parseInt(model.getId());
                        Intent intent = new Intent(activity, BuyerDetailActivity.class);
                        intent.putExtra("buyer_id", buyerId);
                        WYActivity.goActivity(activity, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //刷新事件回调监听
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                // Pull-to-refresh always reloads page 1 with the stored filter.
                getBuyerList(categoryId, districtId, 1);
            }
        });
        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Loads more only while the load-more view is shown; the page number is derived
                // from how many items the list already holds.
                if (recyclerView.isShowMoreView()) {
                    getBuyerList(categoryId, districtId, TurnPageUtil.getPage(list.size()));
                }
            }
        });

    }

    @Override
    public void setEnableRefresh(boolean isEnabled) {
        super.setEnableRefresh(isEnabled);
        // Applies the flag to the refresh view after the base class has handled it.
        iRefreshView.setEnableRefresh(isEnabled);
    }

    //-----------------------MenuCategoryView-------------------------
    private void initMenuCategoryView() {
        menuCategoryView = (MenuCategoryView) getView().findViewById(R.id.menuCategoryView);
        menuCategoryView.setIsHideLabel(true);
        menuCategoryView.setOnSelectListener(new MenuCategoryView.OnSelectListener() {
            @Override
            public void onSelect(String categoryId, String areaId, String labelId) {
                try {
                    // Stored in the fields first so that later pull-to-refresh and load-more use
                    // the new filter.
                    BuyerRecommendFragment.this.categoryId = categoryId;
                    BuyerRecommendFragment.this.districtId = areaId;
                    // After 305 ms, updates the toolbar and menu state of the IndexFragment that
                    // holds this page, if the page is still in it. Exceptions thrown inside run()
                    // are not caught by this try.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            IndexFragment indexFragment = (IndexFragment) getParentFragment();
                            if (!StringUtil.isNull(indexFragment)) {
                                indexFragment.showToolBarType(true);
                                indexFragment.setCategoryMenuDataStatus(2, false);
                            }
                        }
                    }, 305L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if scheduling the delayed toolbar update failed, and reloads page 1
                // with the new selection.
                iRefreshView.setIsFreshStatus(true);
                refreshBuyerList(categoryId, areaId);
            }
        });

    }

    /**
     * Reloads page 1 with the given ids without storing them. Later pages and pull-to-refresh
     * therefore still use categoryId and districtId.
     */
    public void refreshBuyerList(String categoryId, String areaId) {
        iRefreshView.setIsFreshStatus(true);
        getBuyerList(categoryId, areaId, 1);
    }

    /**
     * Returns false when the menu view is not created yet or isShown throws.
     */
    public boolean isShowMenuCategoryView() {
        try {
            if (!StringUtil.isNull(menuCategoryView))
                return menuCategoryView.isShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void show(int appBarLayoutOffset) {
        try {
            if (!StringUtil.isNull(menuCategoryView))
                menuCategoryView.show(appBarLayoutOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the menu and then cancels it; skipped when the view is not created yet.
     */
    public void hide() {
        try {
            if (!StringUtil.isNull(menuCategoryView)) {
                menuCategoryView.hide();
                menuCategoryView.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers the menu's confirm action; skipped when the view is not created yet.
     */
    public void onClickConfirmMenuCategoryView() {
        try {
            if (!StringUtil.isNull(menuCategoryView))
                menuCategoryView.onClickConfirm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MenuCategoryView getMenuCategoryView() {
        return menuCategoryView;
    }

    /**
     * Null when either the view or its data is null; otherwise the menu's own array.
     */
    public ProductLabelType[] getCategoryMenuData() {
        if (!StringUtil.isNull(menuCategoryView) && !StringUtil.isNull(menuCategoryView.getData()))
            return menuCategoryView.getData();
        return null;
    }

    /**
     * Null when the menu view is not created yet, because the resulting NullPointerException is
     * caught and logged, or when the lookup itself throws.
     */
    public List getAllLabelSelectList() {
        List list = null;
        try {
            list = menuCategoryView.getAllLabelSelectList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
