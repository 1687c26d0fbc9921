/*
 * Second step of the interest picker: it loads a second-level label list into the same grid
 * layout, lets the user pick one and saves that choice together with the first-level id received
 * as an intent extra. On success it posts a RefreshMessageModel on the Otto bus, sets RESULT_OK
 * and finishes with a slide-down animation, which makes HobbyProductTypeActivity finish too. Here
 * tvPre only closes the screen, and tvFinish saves; tvFinish is enabled only while the adapter
 * reports a selection and is disabled again on every refresh.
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

public class HobbyProductTypeDetailActivity extends WYActivity {
    /**
     * Intent extra key: HobbyProductTypeActivity puts the chosen first-level id under it, and
     * addProductLabel reads it back.
     */
    public final static String PRODUCT_LABEL_TYPE_ID = "product_label_type_id";

    private HobbyProductTypeAdapter adapter;
    private HotProductAPI hotProductAPI;
    private IRefreshView iRefreshView;
    private MDAutoLoadMoreGridView gridView;
    private List list;
    private TextView tvPre;
    private TextView tvFinish;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby_product_type);
        disableSwipeBack(false);
        // Bus calls are wrapped so that an exception from registering, or from unregistering
        // later, is printed and the screen still opens and closes.
        try{
            BusProviderUtil.getInstance().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        hotProductAPI = new HotProductAPI(this);
        initHeaderView("");
        initRootView();
        initGridView();
        initVBottomMenuView();
        getProductLabel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            BusProviderUtil.getInstance().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initVBottomMenuView() {
        tvPre = (TextView) findViewById(R.id.tvPre);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        View bottomMenuView = findViewById(R.id.bottomMenuView);
        bottomMenuView.getBackground().setAlpha(165);
        tvTitle.setText("款式众多，任您选择");
        // tvPre gets the enabled style at once because it only closes the screen; tvFinish starts
        // disabled through setFinishDisabled.
        tvPre.setBackgroundResource(R.drawable.sl_btn_theme_white);
        tvPre.setTextColor(getResources().getColorStateList(R.color.sl_text_white_theme));
        setFinishDisabled();
        tvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through finishActivity without calling addProductLabel.
                finishActivity();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProductLabel();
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
                // The adapter's selection callback toggles tvFinish between the themed, enabled
                // look and the grey, disabled look.
                tvFinish.setEnabled(hasChoose);
                if (hasChoose){
                    tvFinish.setBackgroundResource(R.drawable.sl_btn_theme_white);
                    tvFinish.setTextColor(getResources().getColorStateList(R.color.sl_text_white_theme));
                }else{
                    tvFinish.setBackgroundResource(R.drawable.shape_circle_box_bg_white_border);
                    tvFinish.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectFromItemClick(view, position);
            }
        });
        iRefreshView.setOnMDRefreshListener(new OnMDRefreshListener() {
            @Override
            public void onRefresh(View view) {
                // Disables saving before the list is fetched again.
                setFinishDisabled();
                getProductLabel();
            }
        });

    }

    /**
     * Shared disabled look for tvFinish, used at setup and on each pull-to-refresh.
     */
    private void setFinishDisabled() {
        tvFinish.setEnabled(false);
        tvFinish.setBackgroundResource(R.drawable.shape_circle_box_bg_white_border);
        tvFinish.setTextColor(getResources().getColor(R.color.c_cccccc));
    }

    private void getProductLabel() {
        // Same load path as the first step but on the second-level endpoint; the request carries
        // no first-level id.
        hotProductAPI.getProductLabelTypeListSecond(ProductLabelTypeListModel.class, new MDHttpResponseCallback() {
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

    private void addProductLabel() {
        // The first-level id comes from the intent and the second-level id comes from the adapter;
        // if either is empty, a failure toast is shown and no request is sent.
        String firstId = getIntent().getStringExtra(PRODUCT_LABEL_TYPE_ID);
        String id = adapter.getSelectId();
        if (StringUtil.isEmpty(firstId) || StringUtil.isEmpty(id)) {
            ToastUtil.show(getApplicationContext(), "设置失败");
            return;
        }
        // Hidden again in onFinishResult.
        showProgressView();
        hotProductAPI.addProductLabelType(firstId, id, MDMsgStatusModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] header, Object object) {
                MDMsgStatusModel model = (MDMsgStatusModel) object;
                // The refresh event goes out first, then RESULT_OK reaches the first step's
                // onActivityResult (request code 1), which closes that screen as well.
                BusProviderUtil.getInstance().post(pushRefreshMessage());
                setResult(RESULT_OK);
                finish();
                // Replaces the default exit transition with the bottom slide animations.
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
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
