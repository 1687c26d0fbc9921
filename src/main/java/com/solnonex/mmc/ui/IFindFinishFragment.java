/*
 * Shows a pull-to-refresh, auto-load-more list of demands and opens IFindNeedDetailActivity for a
 * tapped row. The demands are fetched through FindDemandAPI with 2 as the third argument.
 * onActivityCreated builds the views and adapter in initListView, then asks for the first page.
 * The refresh listener, the load-more listener and refresh() all go through getIfindList, which
 * picks the paging start id from the shared list and sends the request. Each response is applied
 * to that list, and then the adapter is notified.
 */
package com.solnonex.mmc.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.IFindAllAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.api.FindDemandAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.IFindGoodsModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class IFindFinishFragment extends WYFragment {

    private MDRefreshView iRefreshView;

    private IFindAllAdapter adapter;

    /**
     * Raw list whose elements the click and paging code cast to IFindGoodsModel.DataEntity; it is
     * the list handed both to the adapter and to the response helper.
     */
    private ArrayList list;

    private MDAutoLoadMoreRecyclerView recyclerView;

    private FindDemandAPI iFindAPI;

    /**
     * Paging cursor sent with every request: OFFSET_REFRESH for a refresh, otherwise the demand_id
     * of the last loaded row; it keeps its previous value when a load-more finds the list empty or
     * the view refreshing.
     */
    private String startId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the same fragment_ifind_all layout as IFindHandingFragment, so every id looked up
        // in initListView must exist there.
        return inflater.inflate(R.layout.fragment_ifind_all, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views come from getView(), which exists only after onCreateView has returned; the first
        // page is requested last, once the list, adapter and listeners are in place.
        initRootView();
        initListView();
        getIfindList(MDAPI.FORWARD_TYPE_REFRESH);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void initRootView() {
        // Guarded so a second call keeps the existing rootView; setLayerType needs API 11, hence
        // the TargetApi mark.
        if (rootView == null) {
            rootView = (RelativeLayout) getView().findViewById(R.id.rootView);
            rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected void initListView() {

        iFindAPI = new FindDemandAPI(activity);

        //List初始化
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);

        recyclerView = (MDAutoLoadMoreRecyclerView) getView().findViewById(R.id.recyclerView);
        // The load-more footer is created and shown here because the adapter takes it as its
        // footer view a few lines below.
        recyclerView.initLoadingMoreViewDefault();
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.IFIND_NEED);
        mdEmptyView.setBackColor(R.color.cl_e6e6e6);
        // This tab's empty view uses the IFIND_NEED type, where the in-progress tab uses IFIND.
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList();
        adapter = new IFindAllAdapter(activity, list);
        adapter.setFooterView(recyclerView.getLoadMoreView());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object model, int position) {
                // The row is read from the fragment's own list by position, not from the model
                // argument, and the detail screen is started with request code 1.
                IFindGoodsModel.DataEntity dataEntity = (IFindGoodsModel.DataEntity) list.get(position);
                try {
                    Intent intent = new Intent(getActivity(), IFindNeedDetailActivity.class);
                    intent.putExtra("demand_id", dataEntity.getDemand_id());
                    WYActivity.goActivity(activity, intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View refreshView) {
                getIfindList(MDAPI.FORWARD_TYPE_REFRESH);
            }
        });

        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View loadMoreView) {
                // Only sends a request while the footer is showing, so reaching the end after the
                // footer has been hidden does nothing.
                if (recyclerView.isShowMoreView()) {
                    getIfindList(MDAPI.FORWARD_TYPE_MORE);
                }
            }
        });


    }

    public void refresh() {
        // Marks the view as refreshing before the request, the same state a pull gesture puts it
        // in.
        iRefreshView.setIsFreshStatus(true);
        getIfindList(MDAPI.FORWARD_TYPE_REFRESH);
    }

    private void getIfindList(final String forward) {
        // Example: with 10 rows loaded whose last demand_id is 57, a load-more sends 57 as
        // startId, while a refresh resets it to OFFSET_REFRESH.
        if (MDAPI.FORWARD_TYPE_REFRESH.endsWith(forward)) {
            startId = MDAPI.OFFSET_REFRESH;
        } else {
            // Skipped while a refresh is under way or when nothing is loaded yet, leaving startId
            // unchanged.
            if (!iRefreshView.isFreshStatus() && !list.isEmpty()) {
                IFindGoodsModel.DataEntity dataEntity = (IFindGoodsModel.DataEntity) list.get(list.size() - 1);
                startId = dataEntity.getDemand_id();
            }
        }

        showProgressView();
        // Passes 2 as the third argument where IFindHandingFragment passes 1; the response is
        // parsed as IFindGoodsModel.
        iFindAPI.getIfindList(startId, forward, 2, IFindGoodsModel.class, new MDHttpResponseCallback() {

            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object responseModel) {

                IFindGoodsModel iFindGoodsModel = (IFindGoodsModel) responseModel;

                //返回的数据列表
                List<IFindGoodsModel.DataEntity> dataList = iFindGoodsModel.getData();

                // The helper gets both views, the shared list and the new page; the adapter is
                // notified only afterwards, so it redraws from the list as the helper left it.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, dataList, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Progress and the refresh indicator are cleared here rather than in
                // onSuccessResult.
                hideProgressView();
                iRefreshView.refreshComplete();
            }

        });

    }

    @Override
    public void setEnableRefresh(boolean isEnabled) {
        // iRefreshView is assigned only in initListView, so this must not be called before
        // onActivityCreated.
        super.setEnableRefresh(isEnabled);
        iRefreshView.setEnableRefresh(isEnabled);
    }

}
