/*
 * Second step of a two-screen label picker: loads the second-level label list into a text-mode
 * grid, lets the user pick an entry, and saves it against the first-level id received in the
 * PRODUCT_LABEL_TYPE_ID extra. initGridView builds the grid, the list and the adapter.
 * getProductLabel fills the list on start and on each pull-to-refresh. The header's save button
 * stays disabled and grey until the adapter reports a selection, either through its
 * SelectStatusListener or after a load. A successful save posts a RefreshMessageModel on the bus,
 * returns RESULT_OK and closes the screen.
 */
package com.solnonex.mmc.ui;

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

/**
 * Function:兴趣分类文字
 */
public class HobbyProductTypeDetailTextActivity extends WYActivity {

    /**
     * Intent extra key for the first-level label id. HobbyProductTypeTextActivity fills it from
     * its own selection before opening this screen, and addProductLabel reads it back.
     */
    public static final String PRODUCT_LABEL_TYPE_ID = "product_label_type_id";

    private IRefreshView iRefreshView;

    private MDAutoLoadMoreGridView gridView;

    /**
     * Same list instance the adapter was built with. Each load hands it, with the fetched entries,
     * to CommonUtil.setListViewMoreEmptyView before the adapter is notified.
     */
    private List list;

    private HobbyProductTypeAdapter adapter;

    private TextView tvTitle;

    private HotProductAPI hotProductAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby_product_type_text);
        try {
            // Registering makes pushRefreshMessage a producer: under Otto, any subscriber that
            // registers for RefreshMessageModel while this activity is registered immediately
            // receives a new instance. Errors are only logged.
            BusProviderUtil.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hotProductAPI = new HotProductAPI(this);
        initHeaderView("选择款式");
        initRootView();
        initGridView();
        getProductLabel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in onCreate so the bus no longer reaches this activity
            // after it is destroyed. Errors are only logged, as when registering.
            BusProviderUtil.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHeaderView(String cen_txt) {
        super.initHeaderView(cen_txt);
        tvRightView.setVisibility(View.VISIBLE);
        // The button starts disabled and grey (c_cccccc), and becomes white and clickable only
        // once the adapter reports a chosen item.
        tvRightView.setEnabled(false);
        tvRightView.setTextColor(getResources().getColor(R.color.c_cccccc));
        //添加按钮监听
        tvRightView.setText("保存");
        tvRightView.setPadding(0, 0, 0, 0);
        tvRightView.setBackgroundColor(0);
        tvRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty grid, then no selection, then the save. Each
                // failing case only shows a toast.
                if (adapter.getCount() <= 0) {
                    ToastUtil.show(getApplicationContext(), "暂无款式保存");
                } else if (!adapter.hasChoose()) {
                    ToastUtil.show(getApplicationContext(), "请选择款式");
                } else {
                    addProductLabel();
                }
            }
        });
        //修改文案
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("请选择您想关注的服装款式");
    }

    /**
     * 初始化GridView
     */
    protected void initGridView() {
        iRefreshView = (MDRefreshView) findViewById(R.id.mdRefreshView);
        gridView = (MDAutoLoadMoreGridView) findViewById(R.id.gridView);
        MDEmptyView mdEmptyView = new MDEmptyView(this);
        mdEmptyView.setEmptyViewType(MDEmptyView.MDEmptyViewType.DEFAULT);
        iRefreshView.setEmptyView(mdEmptyView);
        list = new ArrayList();
        adapter = new HobbyProductTypeAdapter(this, list);
        adapter.setMode(HobbyProductTypeAdapter.MODE_TEXT);
        adapter.setSelectStatusListener(new HobbyProductTypeAdapter.SelectStatusListener() {
            @Override
            public void hasChoose(boolean has) {
                // Invoked with the adapter's selection state: enabled pairs with white text,
                // disabled with grey.
                tvRightView.setEnabled(has);
                if (has) {
                    tvRightView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvRightView.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection state lives in the adapter; this activity only reads it back through
                // hasChoose and getSelectId.
                adapter.selectTextFromItemClick(view, position);
            }
        });
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                getProductLabel();
            }
        });
    }

    /**
     * 获取服务器数据
     */
    private void getProductLabel() {
        hotProductAPI.getProductLabelTypeListSecond(ProductLabelTypeListModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                ProductLabelTypeListModel model = (ProductLabelTypeListModel) object;
                List<ProductLabelTypeListModel.DataEntity> temList = model.getData();
                CommonUtil.setListViewMoreEmptyView(iRefreshView, gridView, list, temList, true);
                adapter.notifyDataSetChanged();
                // Re-syncs the save button with the adapter's selection after each load, using the
                // same enabled and colour pairing as the listener.
                if (adapter.hasChoose()) {
                    tvRightView.setEnabled(true);
                    tvRightView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvRightView.setEnabled(false);
                    tvRightView.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
                iRefreshView.refreshComplete();
            }
        });
    }

    /**
     * 添加标签
     */
    private void addProductLabel() {
        String firstId = getIntent().getStringExtra(PRODUCT_LABEL_TYPE_ID);
        String id = adapter.getSelectId();
        // The request needs both the first-level id from the intent and the chosen second-level
        // id. If StringUtil.isEmpty reports either as empty, a failure toast is shown and no
        // request is sent.
        if (StringUtil.isEmpty(firstId) || StringUtil.isEmpty(id)) {
            ToastUtil.show(getApplicationContext(), "保存失败");
            return;
        }
        showProgressView();
        hotProductAPI.addProductLabelType(firstId, id, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                MDMsgStatusModel model = (MDMsgStatusModel) object;
                ToastUtil.show(getApplicationContext(), "设置成功");
                //通知刷新
                BusProviderUtil.getInstance().post(pushRefreshMessage());
                // RESULT_OK is what HobbyProductTypeTextActivity.onActivityResult checks, together
                // with request code 1, before it closes as well.
                setResult(RESULT_OK);
                finishActivity();
            }

            @Override
            public void onFinishResult() {
                hideProgressView();
            }
        });
    }

    /**
     * Otto producer that returns a new, empty RefreshMessageModel on each call. It serves both the
     * initial value for newly registering subscribers and the post in addProductLabel.
     */
    @Produce
    public RefreshMessageModel pushRefreshMessage() {
        return new RefreshMessageModel();
    }
}
