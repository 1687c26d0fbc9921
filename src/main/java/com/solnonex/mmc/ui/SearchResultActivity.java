/*
 * Runs a product search for the keyword passed in the intent and shows the results in a two-column
 * grid, with a header of recommended buyers above them. getSearchList sends the keyword and
 * filters through HotProductAPI. The response fills the shared adapter list and hands buyer data
 * to SearchResultBuyerView. Pull-to-refresh repeats the same request, and the refresh view's
 * status decides whether old results are replaced or appended to. addLikeProduct and
 * cancelLikeProduct send collect or uncollect requests and update the tapped item through the
 * adapter.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.adapter.SearchResultAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.SearchResultModel;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends WYActivity {

    /**
     * Intent extra key for the search keyword, used both as the header title and as the query
     * keyword.
     */
    public static final String  SEARCH_KEY= "search_key";
    private MDAutoLoadMoreRecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private List list;
    private HotProductAPI hotProductAPI;
    private SearchResultBuyerView searchResultBuyerView;
    private IRefreshView iRefreshView;

    //搜索列表参数
    private String categoryId = "";
    /**
     * The filters start empty and are not reassigned in this class, so each request sends empty
     * category, district and label values.
     */
    private String districtId = "";
    private String labelId = "";
    private TextView tvHintEmptyProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        hotProductAPI = new HotProductAPI(this);
        init();
    }

    private void init() {
        String title = getIntent().getStringExtra(SEARCH_KEY);
        initRootView();
        initHeaderView(title);
        initListView();
        getSearchList(categoryId, districtId, labelId);
    }

    protected void initListView() {
        tvHintEmptyProduct = (TextView) findViewById(R.id.tvHintEmptyProduct);
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        recyclerView = (MDAutoLoadMoreRecyclerView) findViewById(R.id.recyclerView);

        // Binds the refresh gesture to the grid, so pulling the list triggers onRefresh.
        iRefreshView.setScrollView(recyclerView);

        // Must run before the adapter is built, because the header view passed to setHeaderView is
        // created here.
        addBuyerView();

        // Turns off loading when the end of the list is reached, so new requests come only from
        // the initial load and pull-to-refresh.
        recyclerView.setIsAutoLoad(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header position spans both columns and each product spans one, so products
                // sit two per row under a full-width header.
                return adapter.isHeaderView(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        MDEmptyView mdEmptyView = new MDEmptyView(this);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.FIND_HOT_PRODUCT);
        iRefreshView.setEmptyView(mdEmptyView);

        list = new ArrayList();
        adapter = new SearchResultAdapter(this, list);
        // Header height is 150 dp converted to pixels for the current screen density.
        adapter.setHeaderView(searchResultBuyerView, UnitConversionUtil.dpToPx(this, 150.0F));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                try {
                    // The cast happens before the null test. An item of another type throws
                    // ClassCastException, which the catch below swallows, so no detail screen
                    // opens.
                    SearchResultModel.DataEntity.ItemDataEntity dataEntity = (SearchResultModel.DataEntity.ItemDataEntity) data;
                    if (data != null) {
                        Intent intent = new Intent(getApplicationContext(), HotDetailActivity.class);
                        intent.putExtra("key_params_product_id", dataEntity.getId());
                        goActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getSearchList(categoryId, districtId, labelId);
            }
        });
    }


    /**
     * 添加买手推荐
     */
    private void addBuyerView() {
        searchResultBuyerView = new SearchResultBuyerView(this);
    }


    private void getSearchList(String categoryId, String district, String labelId) {
        // Null and empty filters are both normalized to empty strings before sending.
        categoryId = TextUtils.isEmpty(categoryId) ? "" : categoryId;
        district = TextUtils.isEmpty(district) ? "" : district;
        labelId = TextUtils.isEmpty(labelId) ? "" : labelId;

        String keyWord = getIntent().getStringExtra(SEARCH_KEY);
        // Without a keyword, the label filter is dropped as well.
        labelId = TextUtils.isEmpty(keyWord) ? "" : labelId;

        showProgressView();
        hotProductAPI.getSearch(categoryId, district, labelId, keyWord,
                SearchResultModel.class, new MDHttpResponseCallback() {
                    @Override
                    public void onSuccessResult(int statusCode, Header[] header, Object object) {
                        SearchResultModel model = (SearchResultModel) object;
                        List<SearchResultModel.DataEntity.ItemDataEntity> temList = model.getData().getItem_data();
                        // A null item list leaves the current results as they are, but the empty
                        // hint, the adapter and the buyer header are still updated below.
                        if (!StringUtil.isNull(temList)) {
                            // A refresh replaces the old results; otherwise new items are appended
                            // to the existing ones.
                            if (iRefreshView.isFreshStatus()) {
                                list.clear();
                            }
                            list.addAll(temList);
                        }
                        if (list.isEmpty()) {
                            tvHintEmptyProduct.setVisibility(View.VISIBLE);
                        } else {
                            tvHintEmptyProduct.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();

                        // Buyer recommendations are replaced on every successful response, whether
                        // or not item data came back.
                        searchResultBuyerView.setData(model.getData().getBuyer_data());
                    }

                    @Override
                    public void onFinishResult() {
                        hideProgressView();
                        iRefreshView.refreshComplete();
                    }
                });
    }

    /**
     * 添加收藏商品
     *
     * @param productId 商品id
     */
    public void addLikeProduct(final View view, String productId, String recommendId) {
        if (StringUtil.isEmpty(productId)) {
            ToastUtil.show(getApplicationContext(), "收藏失败");
            return;
        }
        hotProductAPI.addLikeProduct(productId, recommendId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                MDMsgStatusModel model = (MDMsgStatusModel) object;
                // A status of 1 marks the item as collected, and any other status keeps it
                // uncollected. A null model changes nothing. In both non-null cases the like count
                // comes from the response.
                if (!StringUtil.isNull(model) && model.getStatus() == 1) {
                    adapter.setCollectStatus(view, true, model.getLike_count());
                } else if (!StringUtil.isNull(model)) {
                    adapter.setCollectStatus(view, false, model.getLike_count());
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    public void cancelLikeProduct(final View view, String productId) {
        if (StringUtil.isEmpty(productId)) {
            ToastUtil.show(getApplicationContext(), "取消收藏失败");
            return;
        }
        hotProductAPI.cancelLikeProduct(productId, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                MDMsgStatusModel model = (MDMsgStatusModel) object;
                if (!StringUtil.isNull(model) && model.getStatus() == 1) {
                    // This mirrors addLikeProduct: status 1 means the collect was removed, and any
                    // other status leaves the item collected.
                    adapter.setCollectStatus(view, false, model.getLike_count());
                } else if (!StringUtil.isNull(model)) {
                    adapter.setCollectStatus(view, true, model.getLike_count());
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }
}
