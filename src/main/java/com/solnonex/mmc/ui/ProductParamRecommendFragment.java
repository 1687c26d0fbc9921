/*
 * Lists the recommendations for one product in a pull-to-refresh list. onActivityCreated creates
 * the API and the contact popup, then sets up the list, reads the product id from the arguments
 * and starts a refresh only when an id is present. Each refresh calls getProductMsg, which fetches
 * the product detail, passes its recommendation data into the shared list and toggles the empty
 * view. Tapping a row opens BuyerDetailActivity for that row's buyer.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.HotDetailCommentAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.HotProductDetailModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.WYPopupWindowContact;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreListView;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ProductParamRecommendFragment extends WYFragment {

    // region 变量

    private String productId = "";

    /**
     * The adapter is built on this same list object, so anything added here becomes visible after
     * notifyDataSetChanged.
     */
    private List list;

    private HotDetailCommentAdapter hotDetailCommentAdapter;

    private MDAutoLoadMoreListView listView;

    private IRefreshView iRefreshView;

    private WYPopupWindowContact wyPopupWindowContact;

    private final static String TAG = ProductParamRecommendFragment.class.getSimpleName();

    /**
     * API：热门产品
     */
    private HotProductAPI hotProductAPI;

    /**
     * The parent page (ProductParamDetailFragment) uses this constant to pass the product id.
     */
    public final static String KEY_PARAMS_PRODUCT_ID = "key_params_product_id";

    // endregion

    // region 方法

    /* 生命周期 */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_param_recommend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hotProductAPI = new HotProductAPI(activity);

        initRootView();

        // This needs rootView, so it must follow initRootView. It must also precede initListView,
        // which hands the popup to the adapter.
        wyPopupWindowContact = new WYPopupWindowContact(activity, rootView);

        initListView();

        // Reads getArguments() directly and substitutes an empty Bundle when none was set, so
        // getString returns null instead of failing.
        Bundle bundle = getArguments();
        if (StringUtil.isNull(bundle)) {
            bundle = new Bundle();
        }
        productId = bundle.getString(KEY_PARAMS_PRODUCT_ID);

        // With no id, no automatic refresh starts. A manual pull still reaches getProductMsg,
        // which reports the failure.
        if (!StringUtil.isEmpty(productId)) {
            iRefreshView.autoRefresh();
        }
    }

    /* 自定义方法 */

    @SuppressWarnings({"ConstantConditions"})
    protected void initListView() {
        // getView() is non-null here because this is called from onActivityCreated.
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);

        list = new ArrayList();

        listView = (MDAutoLoadMoreListView) getView().findViewById(R.id.listView);

        listView.initLoadingMoreViewDefault();

        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.DEFAULT);
        iRefreshView.setEmptyView(mdEmptyView);

        hotDetailCommentAdapter = new HotDetailCommentAdapter(activity, list);
        hotDetailCommentAdapter.setWYPopupWindowContact(wyPopupWindowContact);
        listView.setAdapter(hotDetailCommentAdapter);

        /* 事件 */
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View refreshView) {
                getProductMsg();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // List positions count header views first, so they are subtracted to get the
                    // adapter index. For example, with one header, tapped position 3 maps to item
                    // 2.
                    int posi = position - listView.getHeaderViewsCount();
                    HotProductDetailModel.DataEntity.RecommendDataEntity data = (HotProductDetailModel.DataEntity.RecommendDataEntity) hotDetailCommentAdapter.getItem(posi);

                    // A non-numeric buyer_id, a null item or a failed cast all land in the catch
                    // block, which shows a failure toast instead of crashing.
                    int buyerId = Integer.parseInt(data.getBuyer_id());
                    Intent intent = new Intent(activity, BuyerDetailActivity.class);
                    intent.putExtra("buyer_id", buyerId);
                    WYActivity.goActivity(activity, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(activity, "操作失败");
                }
            }
        });
    }

    private void getProductMsg() {
        // Without an id, the refresh is ended at once so the indicator does not spin forever.
        if (StringUtil.isEmpty(productId)) {
            iRefreshView.refreshComplete();
            ToastUtil.show(activity, "加载数据失败");
            LogUtil.e(TAG, "productId is null !");
            return;
        }

        hotProductAPI.getProductDetail(productId, HotProductDetailModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                HotProductDetailModel hotProductDetailModel = (HotProductDetailModel) object;

                List<HotProductDetailModel.DataEntity.RecommendDataEntity> dataList = hotProductDetailModel.getData().getRecommend_data();

                // Only a non-empty result is handed to CommonUtil together with the shared list;
                // an empty response leaves list untouched in this callback.
                if (!ListUtil.isEmpty(dataList)) {
                    CommonUtil.setListViewMoreEmptyView(iRefreshView, listView, list, dataList);
                }

                // Whether to show the empty view is decided from the shared list, not from the
                // response. Rows from an earlier load therefore keep it hidden.
                if (ListUtil.isEmpty(list)) {
                    iRefreshView.showEmptyView();
                } else {
                    iRefreshView.hideEmptyView();
                }

                // Must follow any change to list so the adapter redraws from its backing data.
                hotDetailCommentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Ends the refresh started either by autoRefresh or by a pull gesture.
                iRefreshView.refreshComplete();
            }
        });
    }

    // endregion

}
