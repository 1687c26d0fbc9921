/*
 * Lists reviews for one buyer with pull-to-refresh and load-more paging, and shows the buyer's
 * average score and review count above the list. initView binds views, builds the adapter on the
 * shared list and registers both listeners, and onCreate then makes the first request. Every load
 * goes through getEvalualetList, which picks the paging cursor from the forward type and the last
 * loaded item, then updates the list, labels and stars from the response.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.EvaluateListAdapter;
import com.solnonex.mmc.api.BuyerAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.EvaluateModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务评价列表
 */
public class EvaluateListActivity extends WYActivity {

    private BuyerAPI buyerAPI;
    private EvaluateListAdapter adapter;
    /**
     * The same instance is given to the adapter; it holds EvaluateModel.DataEntity items, which
     * getEvalualetList casts back when reading the last one.
     */
    private ArrayList<Object> list;
    /**
     * Paging cursor: "-1" for the first load and pull-to-refresh, then the access id of the last
     * loaded item.
     */
    private String startId = MDAPI.OFFSET_REFRESH;
    /**
     * Read from the buyer_id extra, 0 when absent, and sent to the server as a string.
     */
    private int buyerId;
    private TextView tvRenCount , tvTotal;
    private RatingBar ratingBar;
    private RelativeLayout rootView;

    private MDRefreshView iRefreshView;
    private MDAutoLoadMoreRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        initView();
        getEvalualetList(MDAPI.FORWARD_TYPE_REFRESH);
    }


    private void getEvalualetList(String forward) {
        // Stops calls made before initView has created the API.
        if (buyerAPI == null) {
            return;
        }
        // When loading more, paging continues from the access id of the last loaded item. A
        // refresh starts again from "-1".
        if (MDAPI.FORWARD_TYPE_REFRESH.equals(forward)) {
            startId = MDAPI.OFFSET_REFRESH;
        } else if (!iRefreshView.isFreshStatus() && !list.isEmpty()) {
            EvaluateModel.DataEntity lastEvaluate = (EvaluateModel.DataEntity) list.get(list.size() - 1);
            startId = lastEvaluate.getAccess_id();
        }
        buyerAPI.getEvaluateList(buyerId + "", startId, forward, EvaluateModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                EvaluateModel model = (EvaluateModel) object;
                List<EvaluateModel.DataEntity> datas = model.getData();
                // The helper receives the shared list with the new page and both views; the
                // adapter is then told to redraw from that list.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, recyclerView, list, datas, true);
                adapter.notifyDataSetChanged();
                // The average score feeds both the number label and the stars, cast to float for
                // the rating bar.
                tvTotal.setText(model.getAvg_score() + "");
                tvRenCount.setText(model.getCount() + "");
                ratingBar.setRating((float) model.getAvg_score());
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
                // Runs after success or failure, so the refresh indicator stops either way.
                iRefreshView.refreshComplete();
            }
        });
    }

    private void initView() {
        initHeaderView("服务评价");
        buyerAPI = new BuyerAPI(this);
        buyerId = getIntent().getIntExtra("buyer_id", 0);
        iRefreshView = (MDRefreshView) findViewById(R.id.mRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        rootView = (RelativeLayout) findViewById(R.id.rootView);

        recyclerView.initLoadingMoreViewDefault();
        recyclerView.showLoadingMoreView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        tvRenCount = (TextView) findViewById(R.id.tv_ren_count);
        tvTotal = (TextView) findViewById(R.id.tv_total_potion);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        list = new ArrayList<>();
        adapter = new EvaluateListAdapter(this, list);
        adapter.setRootView(rootView);
        adapter.setFooterView(recyclerView.getLoadMoreView());
        recyclerView.setAdapter(adapter);

        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getEvalualetList(MDAPI.FORWARD_TYPE_REFRESH);
            }
        });
        recyclerView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Another page is requested only while the load-more footer is shown.
                if (recyclerView.isShowMoreView()) {
                    getEvalualetList(MDAPI.FORWARD_TYPE_MORE);
                }
            }
        });
    }
}
