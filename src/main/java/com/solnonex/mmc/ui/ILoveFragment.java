/*
 * Fragment form of the liked-products grid. It inflates the same layout and uses the same refresh,
 * paging and cursor logic, but shows the results inside a drawer activity. onActivityCreated wires
 * the API client, header, root view, a MainMenuView toolbar and the grid, then asks for the first
 * page. Tapping a cell opens the product detail as a HotDetailFragment in a new WYDrawerActivity.
 * The toolbar's menu button toggles the host's drawer, so the host must itself be a
 * WYDrawerActivity.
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

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.ILikeAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.LikeHotProductListModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ListViewUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreGridView;
import com.solnonex.mmc.widget.mdautoloadview.OnLoadingMoreListener;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ILoveFragment extends WYFragment {

    private static final String TAG = ILoveFragment.class.getSimpleName();
    private HotProductAPI hotProductAPI;
    private MainMenuView mainMenuView;
    private List<LikeHotProductListModel.DataEntity> list;
    private ILikeAdapter iLikeAdapter;
    private IRefreshView iRefreshView;
    private MDAutoLoadMoreGridView gridView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the framework attaches the returned view itself.
        return inflater.inflate(R.layout.activity_i_love, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() in initGridView returns the inflated layout.
        hotProductAPI = new HotProductAPI(activity);
        initHeaderView("我喜欢的");
        // Must precede initBottomTooBar, which passes rootView to MainMenuView.
        initRootView();
        // Builds mainMenuView before initGridView, because the grid's scroll listener reads
        // mainMenuView.getTop().
        initBottomTooBar();
        initGridView();
        getLikeProduct();
    }
    protected void initGridView() {
        iRefreshView = (MDRefreshView) getView().findViewById(R.id.mdRefreshView);
        gridView = (MDAutoLoadMoreGridView) getView().findViewById(R.id.gridView);
        gridView.initLoadingMoreViewDefault();
        MDEmptyView mdEmptyView = new MDEmptyView(activity);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.LIKE);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList<>();
        iLikeAdapter = new ILikeAdapter(activity, list);
        gridView.setAdapter(iLikeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the tapped cell's tag under R.string.key_tag, not from the
                // adapter. A cell without that tag therefore opens nothing.
                LikeHotProductListModel.DataEntity data= (LikeHotProductListModel.DataEntity) view.getTag(R.string.key_tag);
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_params_product_id", data.getItem_id());
                    // The drawer activity picks the fragment class from "fragment_name". The
                    // product id travels in the extras bundle.
                    Intent intent = new Intent(activity, WYDrawerActivity.class);
                    intent.putExtra("fragment_name",HotDetailFragment.class.getName());
                    intent.putExtras(bundle);
                    WYActivity.goActivity(activity,intent);
                }
            }
        });
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getLikeProduct();
            }
        });
        gridView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                // Requests a page only while the grid reports its more-view as showing.
                if (gridView.isShowMoreView()) {
                    getLikeProduct();
                }
            }
        });

        gridView.setOnScrollListeners(new AbsListView.OnScrollListener() {

            int itemViewHeight;
            int listViewHeight;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Heights are cached only while the grid is at its first item with at least two
                // items. Until then both stay 0.
                if (totalItemCount > 1 && firstVisibleItem == 0) {
                    itemViewHeight = ListViewUtil.getListViewItemHeight(gridView);
                    listViewHeight = gridView.getHeight();
                }
                // The toolbar's top view is the button shown or hidden here, using the last cached
                // sizes.
                CommonUtil.showTopBtn(gridView,mainMenuView.getTop(),listViewHeight,itemViewHeight);
            }
        });

    }

    private void initBottomTooBar() {
        mainMenuView=new MainMenuView(activity,rootView,false,true);
        mainMenuView.setTopOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.smoothScrollToPosition(0);
            }
        });
        mainMenuView.setMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the host activity is not a WYDrawerActivity.
                WYDrawerActivity wyDrawerActivity=(WYDrawerActivity)activity;
                wyDrawerActivity.isSwitchDrawerMenu();
            }
        });
        // The top button starts in the layout with alpha 0, and the menu item is hidden.
        mainMenuView.showTop();
        mainMenuView.hideMenuItem();
        mainMenuView.setTopAlpha(0);
    }


    private void getLikeProduct() {

        String offset=MDAPI.OFFSET_REFRESH;
        // Uses the refresh cursor while refreshing or when the list is empty. Otherwise it uses
        // the last item's like date, for example the tenth item's when ten are loaded.
        if(!iRefreshView.isFreshStatus()&&!list.isEmpty()){
            offset=list.get(list.size()-1).getLike_date();
        }
        hotProductAPI.getLikeHotProductList(offset,LikeHotProductListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                LikeHotProductListModel model= (LikeHotProductListModel) object;
                List<LikeHotProductListModel.DataEntity> temList= model.getData();
                // Passes the held list, the new page and true to CommonUtil, then redraws the
                // grid.
                CommonUtil.setListViewMoreEmptyView(iRefreshView, gridView, list, temList,true);
                iLikeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                // Ends the progress view and the pull-to-refresh state in the finish callback.
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }
}
