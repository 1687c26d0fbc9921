/*
 * Home tab showing a recommended-product feed in a recycler view with pull-to-refresh and
 * load-more. All loads go through getRecommendList: the first load, both gestures, a bus refresh
 * and a network change while the list is still empty. getRecommendList picks its paging cursor
 * from the refresh view's fresh status and the last loaded item. The adapter holds this fragment
 * via setHomeFragment. The public addLikeProduct and cancelLikeProduct update the tapped collect
 * icon through the adapter from the server reply. The fragment stays on the event bus from
 * onCreate to onDestroy, so a RefreshMessageModel post reloads the feed from the start.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.HomeAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.IndexRecommendProductListModel;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.RefreshMessageModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.NetworkStatusListenerUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends WYFragment {

    private MDAutoLoadMoreRecyclerView recyclerView;

    private IRefreshView iRefreshView;

    /**
     * Shared with HomeAdapter. Its last element supplies the load-more cursor, so it must hold
     * IndexRecommendProductListModel.DataEntity items.
     */
    private List list;

    private HomeAdapter adapter;

    private HotProductAPI hotProductAPI;

    /**
     * Optional root supplied through setShareRootView. When set before initListView, it replaces
     * the fragment's own view as the adapter's root.
     */
    private View shareRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the API object must exist, and initListView must have created the list
        // and refresh view, before getRecommendList reads them.
        initRootView();
        hotProductAPI = new HotProductAPI(activity);
        initListView();
        getRecommendList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProviderUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);
    }

    @Subscribe
    public void getRefreshMessage(RefreshMessageModel refreshMessageModel) {
        // Forcing fresh status makes getRecommendList send MDAPI.OFFSET_REFRESH instead of the
        // last item's id, so the feed restarts from the top.
        iRefreshView.setIsFreshStatus(true);
        getRecommendList();
    }

    @Override
    public void onNetWorkStatus(int status) {
        super.onNetWorkStatus(status);
        // For any status other than NETWORK_STATUS_OFF, it reloads only if the list exists and is
        // still empty. A list that already holds data is not refetched.
        if (status != NetworkStatusListenerUtil.NETWORK_STATUS_OFF) {
            try {
                if (!ListUtil.isNull(list)) {
                    if (list.isEmpty()) {
                        getRecommendList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取推荐数据
     */
    private void getRecommendList() {
        // Cursor choice: OFFSET_REFRESH while isFreshStatus is true or the list is empty,
        // otherwise the id of the last loaded item. For example, with ten items loaded and fresh
        // status false, a load-more sends the tenth item's id; the very first load, with an empty
        // list, sends OFFSET_REFRESH.
        String itemId = MDAPI.OFFSET_REFRESH;
        if (!iRefreshView.isFreshStatus()) {
            if (!list.isEmpty()) {
                IndexRecommendProductListModel.DataEntity dataEntity = (IndexRecommendProductListModel.DataEntity) list.get(list.size() - 1);
                itemId = dataEntity.getId();
            }
        }
        showProgressView();
        hotProductAPI.getIndexRecommendProductList(itemId, IndexRecommendProductListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                IndexRecommendProductListModel model = (IndexRecommendProductListModel) object;
                List<IndexRecommendProductListModel.DataEntity> temList = model.getData();
                CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, temList, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
                // Progress and the refresh indicator are cleared in the finish callback, separate
                // from the success handling.
                iRefreshView.refreshComplete();
            }
        });
    }

    /**
     * 初始化ListView
     */
    protected void initListView() {
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.initLoadingMoreViewDefault();
        // The load-more view is created and shown here because setFooterView below takes it from
        // recyclerView.getLoadMoreView().
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.FIND_HOT_PRODUCT);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList();
        adapter = new HomeAdapter(activity, list);
        adapter.setHomeFragment(this);
        // The adapter's root must be a RelativeLayout: the shared root if one was set, otherwise
        // this fragment's inflated view. Either one is cast without a check.
        if (StringUtil.isNull(shareRootView)) {
            adapter.setRootView((RelativeLayout) getView());
        } else {
            adapter.setRootView((RelativeLayout) shareRootView);
        }
        adapter.setFooterView(recyclerView.getLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                try {
                    // The cast runs before the null test. Null data passes the cast and is
                    // skipped. An item of another type throws ClassCastException, which is caught
                    // and logged.
                    IndexRecommendProductListModel.DataEntity dataEntity = (IndexRecommendProductListModel.DataEntity) data;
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
        // Pull-to-refresh and load-more share getRecommendList; only the refresh view's fresh
        // status tells them apart.
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getRecommendList();
            }
        });
        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                getRecommendList();
            }
        });
    }

    /**
     * 添加收藏
     *
     * @param productId
     * @param conId
     */
    public void addLikeProduct(final View collectImageView, String productId, String conId) {
        // If StringUtil.isEmpty reports the product id as empty, a failure toast is shown and no
        // request is sent. conId is passed through unchecked.
        if (StringUtil.isEmpty(productId)) {
            ToastUtil.show(activity, "收藏失败");
            return;
        }
        hotProductAPI.addLikeProduct(productId, conId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                MDMsgStatusModel model = (MDMsgStatusModel) object;
                // Status 1 means the like was stored, so the icon shows collected with the
                // returned count; any other status shows it uncollected with the returned count.
                if (!StringUtil.isNull(model)) {
                    if (model.getStatus() == 1) {
                        adapter.setCollectStatus(collectImageView, true, model.getLike_count());
                    } else {
                        adapter.setCollectStatus(collectImageView, false, model.getLike_count());
                    }
                } else {
                    // With no parsed reply, the icon reverts to uncollected and keeps the item's
                    // own like count. This relies on collectImageView's tag holding the item's
                    // adapter position as an Integer.
                    adapter.setCollectStatus(collectImageView, false, ((IndexRecommendProductListModel.DataEntity) adapter.getItem((int) collectImageView.getTag())).get_like_count());
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param productId
     */
    public void cancelLikeProduct(final View collectImageView, String productId) {
        if (StringUtil.isEmpty(productId)) {
            ToastUtil.show(activity, "取消收藏失败");
            return;
        }
        hotProductAPI.cancelLikeProduct(productId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                MDMsgStatusModel model = (MDMsgStatusModel) object;
                if (!StringUtil.isNull(model)) {
                    // Mirror of addLikeProduct: status 1 means the like was removed, so the icon
                    // shows uncollected; any other status keeps it collected.
                    if (model.getStatus() == 1) {
                        adapter.setCollectStatus(collectImageView, false, model.getLike_count());
                    } else {
                        adapter.setCollectStatus(collectImageView, true, model.getLike_count());
                    }
                } else {
                    // Without a parsed reply, the icon stays collected with the item's stored
                    // count, again reading the position from the view's tag.
                    adapter.setCollectStatus(collectImageView, true, ((IndexRecommendProductListModel.DataEntity) adapter.getItem((int) collectImageView.getTag())).get_like_count());
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    @Override
    public void setEnableRefresh(boolean enableRefresh) {
        super.setEnableRefresh(enableRefresh);
        // Forwards to the refresh view, so initListView must have run first.
        iRefreshView.setEnableRefresh(enableRefresh);
    }

    /**
     * 外部传入的根布局
     *
     * @param shareRootView
     */
    public void setShareRootView(View shareRootView) {
        // A null argument is ignored, so a root once set cannot be cleared here. It only reaches
        // the adapter if set before onActivityCreated runs initListView.
        if (!StringUtil.isNull(shareRootView)) {
            this.shareRootView = shareRootView;
        }
    }
}
