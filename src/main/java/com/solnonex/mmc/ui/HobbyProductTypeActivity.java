/*
 * First step of a two-step interest picker: it loads a first-level product label list into a grid,
 * lets the user pick one and saves it on the server, then opens HobbyProductTypeDetailActivity
 * with that id under request code 1. When the detail screen comes back with RESULT_OK, this screen
 * also sets RESULT_OK and finishes, so the caller gets one result for both steps. The confirm
 * button's state follows the adapter's selection listener and is reset on pull-to-refresh. The
 * activity is registered on the Otto bus from onCreate to onDestroy so its @Produce method can
 * serve RefreshMessageModel events.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.HobbyProductTypeAdapter;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.MDMsgStatusModel;
import com.solnonex.mmc.model.ProductLabelTypeListModel;
import com.solnonex.mmc.model.RefreshMessageModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.MDEmptyView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreGridView;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.IRefreshView;
import com.solnonex.mmc.widget.refreshview.impl.OnMDRefreshListener;
import com.squareup.otto.Produce;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class HobbyProductTypeActivity extends WYActivity {
    private HobbyProductTypeAdapter adapter;
    private HotProductAPI hotProductAPI;
    private IRefreshView iRefreshView;
    private MDAutoLoadMoreGridView gridView;
    /**
     * The same raw list instance is handed to the adapter and to
     * CommonUtil.setListViewMoreEmptyView, so new data reaches the grid only after
     * notifyDataSetChanged.
     */
    private List list;
    private TextView tvPre;
    private TextView tvFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby_product_type);
        disableSwipeBack(true);
        // Registering makes the @Produce method visible to subscribers; it is paired with
        // unregister in onDestroy.
        BusProviderUtil.register(this);
        hotProductAPI = new HotProductAPI(this);
        initHeaderView("");
        initRootView();
        initGridView();
        initVBottomMenuView();
        // Called last because its callback uses the adapter, list and refresh view created by
        // initGridView.
        getProductLabel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProviderUtil.unregister(this);
    }

    private void initVBottomMenuView() {
        tvPre = (TextView) findViewById(R.id.tvPre);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        View bottomMenuView = findViewById(R.id.bottomMenuView);
        // Alpha runs from 0 to 255, so 165 leaves the bar background about 65% opaque.
        bottomMenuView.getBackground().setAlpha(165);
        // On this step tvPre is the confirm button and starts disabled until something is chosen;
        // tvFinish is hidden because the step has a single action.
        tvPre.setText("确定");
        tvPre.setEnabled(false);
        tvFinish.setVisibility(View.GONE);

        tvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the click with a toast if the adapter reports no selection, so no save
                // request is sent.
                if (StringUtil.isEmpty(adapter.getSelectId())) {
                    ToastUtil.show(getApplicationContext(), "请选择感兴趣的类别");
                }else{
                    addProductLabel();
                }
            }
        });
    }

    @Override
    protected void initHeaderView(String title) {
        super.initHeaderView(title);
        headerView.setVisibility(View.GONE);
    }

    protected void initGridView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        gridView = (MDAutoLoadMoreGridView) findViewById(R.id.gridView);
        MDEmptyView mdEmptyView = new MDEmptyView(this);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.DEFAULT);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList();
        adapter = new HobbyProductTypeAdapter(this, list);
        adapter.setSelectStatusListener(new HobbyProductTypeAdapter.SelectStatusListener() {
            @Override
            public void hasChoose(boolean hasChoose) {
                // The adapter reports whether an item is selected: true gives the themed, enabled
                // look, and false gives the grey border and grey text.
                tvPre.setEnabled(hasChoose);
                if (hasChoose){
                    tvPre.setBackgroundResource(R.drawable.sl_btn_theme_white);
                    tvPre.setTextColor(getResources().getColorStateList(R.color.sl_text_white_theme));
                }else{
                    tvPre.setEnabled(hasChoose);
                    tvPre.setBackgroundResource(R.drawable.shape_circle_box_bg_white_border);
                    tvPre.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter handles selection itself and gets the tapped view and position.
                adapter.selectFromItemClick(view, position);
            }
        });
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                // The button is greyed and disabled before reloading, so it can't be tapped while
                // the list is fetched again.
                tvPre.setEnabled(false);
                tvPre.setBackgroundResource(R.drawable.shape_circle_box_bg_white_border);
                tvPre.setTextColor(getResources().getColor(R.color.c_cccccc));
                getProductLabel();
            }
        });

    }

    private void getProductLabel() {
        // Fetches the first-level list; on success the entries are merged into the shared list,
        // which also drives the empty view, and the grid is notified; onFinishResult then hides
        // progress and ends the refresh indicator.
        hotProductAPI.getProductLabelTypeListFirst(ProductLabelTypeListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                ProductLabelTypeListModel model = (ProductLabelTypeListModel) object;
                List<ProductLabelTypeListModel.DataEntity> temList = model.getData();
                CommonUtil.setListViewMoreEmptyView(iRefreshView, gridView, list, temList, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the goActivity call in addProductLabel; RESULT_OK there means the
        // second step was saved.
        if (resultCode == RESULT_OK && (requestCode == 1)){
            setResult(RESULT_OK);
            finish();
            // Passing 0, 0 turns off the exit animation for this screen.
            overridePendingTransition(0, 0);
        }

    }

    private void addProductLabel(){
        // Re-reads the selection; an empty id shows a failure toast and returns before any request
        // or progress view.
        String firstId = adapter.getSelectId();
        if (StringUtil.isEmpty(firstId)){
            ToastUtil.show(getApplicationContext(), "设置失败");
            return;
        }
        // Hidden again in onFinishResult of the callback below.
        showProgressView();
        // Saves the first-level id, passing an empty string as the second argument.
        hotProductAPI.saveCustomProductCategory(firstId, "", MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                // Posted before the second step opens so bus subscribers can reload.
                BusProviderUtil.getInstance().post(pushRefreshMessage());
                // 第二步选款式，保存后 onActivityResult 关闭本页
                Intent intent = new Intent(getApplicationContext(), HobbyProductTypeDetailActivity.class);
                // The detail screen reads this extra and sends it together with its own selection.
                intent.putExtra(HobbyProductTypeDetailActivity.PRODUCT_LABEL_TYPE_ID, firstId);
                // Request code 1 is what onActivityResult checks before closing this screen.
                goActivity(HobbyProductTypeActivity.this, intent, 1);
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    @Produce
    public RefreshMessageModel pushRefreshMessage() {
        return new RefreshMessageModel();
    }
}
