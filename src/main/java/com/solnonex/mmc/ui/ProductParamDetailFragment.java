/*
 * Shows a product's detail as three swipeable pages: a web view of its parameters, its comments
 * and its recommendations. A row of three header tabs mirrors the ViewPager. onActivityCreated
 * binds the tabs first, then builds the three child fragments from the inherited bundle (a URL and
 * a product id), and finally opens the page named by OPEN_TYPE. setSelectIndex keeps the tab
 * highlight and the pager position in step, and both tab taps and page swipes go through it.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.ProductParamDetailVPAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductParamDetailFragment extends WYFragment {

    // region 变量
    private TextView tvParam;

    private TextView tvComment;

    private TextView tvRecommend;

    private ViewPager viewPager;

    /**
     * Holds the three child fragments in page order: parameters, comments, recommendations. Each
     * index equals the matching OPEN_TYPE_* value.
     */
    private List list;

    private ProductParamDetailVPAdapter adapter;

    public final static String PARAM_URL = "param_url";

    public final static String OPEN_TYPE = "open_type";

    public final static String KEY_PARAMS_PRODUCT_ID = "key_params_product_id";

    /**
     * The OPEN_TYPE_* values double as page indexes: setSelectIndex maps 0, 1 and 2 straight to
     * setCurrentItem(0), (1) and (2).
     */
    public final static int OPEN_TYPE_PARAM = 0;

    public final static int OPEN_TYPE_COMMENT = 1;

    public final static int OPEN_TYPE_RECOMMEND = 2;

    // endregion

    // region 方法

    /* 组件 */

    private void assignViews() {
        // getView() is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        tvParam = (TextView) getView().findViewById(R.id.tvParam);
        tvComment = (TextView) getView().findViewById(R.id.tvComment);
        tvRecommend = (TextView) getView().findViewById(R.id.tvRecommend);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);

        tvParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectIndex(OPEN_TYPE_PARAM);
            }
        });

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectIndex(OPEN_TYPE_COMMENT);
            }
        });

        tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectIndex(OPEN_TYPE_RECOMMEND);
            }
        });
    }

    /* 生命周期 */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_product_param_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // assignViews must run before initViewPager, because initViewPager ends in setSelectIndex,
        // which touches the tab views and the pager.
        assignViews();
        initHeaderView("");

        initRootView();
        initViewPager();
    }

    @SuppressWarnings({"ConstantConditions", "SuspiciousMethodCalls"})
    private void initViewPager() {
        list = new ArrayList<>();

        // If either key is absent, getString yields null, and that null is passed on to the child
        // fragments unchecked.
        String url = bundle.getString(PARAM_URL);
        String id = bundle.getString(KEY_PARAMS_PRODUCT_ID);

        ProductParamWebViewFragment productParamWebViewFragment = new ProductParamWebViewFragment();
        Bundle bundleParam = new Bundle();
        // The web-view page receives the URL under the key "key_params_url", not under PARAM_URL.
        bundleParam.putString("key_params_url", url);
        productParamWebViewFragment.setArguments(bundleParam);
        list.add(productParamWebViewFragment);

        CommentFragment commentFragment = new CommentFragment();
        Bundle bundleComment = new Bundle();
        bundleComment.putString("key_params_product_id", id);
        // This flag is set only for the comment page, because this screen supplies its own tab
        // header.
        bundleComment.putBoolean("key_params_hide_header", true);
        commentFragment.setArguments(bundleComment);
        list.add(commentFragment);

        ProductParamRecommendFragment productParamRecommendFragment = new ProductParamRecommendFragment();
        Bundle bundleRecommend = new Bundle();
        bundleRecommend.putString(ProductParamRecommendFragment.KEY_PARAMS_PRODUCT_ID, id);
        productParamRecommendFragment.setArguments(bundleRecommend);
        list.add(productParamRecommendFragment);

        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        adapter = new ProductParamDetailVPAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs never
        // destroys and rebuilds one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe syncs the tabs here. setSelectIndex then sets the page that is already
                // current, which does not raise onPageSelected again, so there is no loop.
                setSelectIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Without OPEN_TYPE the parameter page opens. A value outside 0–2 reaches the default
        // branch and leaves every tab unselected.
        int openType = this.bundle.getInt(OPEN_TYPE, OPEN_TYPE_PARAM);
        setSelectIndex(openType);
    }

    private void setSelectIndex(int index) {
        // Every tab is cleared first, so at most one ends up selected after the switch.
        tvParam.setSelected(false);
        tvComment.setSelected(false);
        tvRecommend.setSelected(false);

        // Colour 0 is fully transparent, which removes any background drawable a tab was given
        // earlier.
        tvParam.setBackgroundColor(0);
        tvComment.setBackgroundColor(0);
        tvRecommend.setBackgroundColor(0);

        switch (index) {
            case OPEN_TYPE_PARAM:
                tvParam.setSelected(true);
                viewPager.setCurrentItem(0);
                tvParam.setBackgroundResource(R.drawable.shape_circle_box_bg_product_param_detail_left);
                break;
            case OPEN_TYPE_COMMENT:
                tvComment.setSelected(true);
                viewPager.setCurrentItem(1);
                tvComment.setBackgroundResource(R.drawable.sl_product_param_detail_header_item_bg);
                break;
            case OPEN_TYPE_RECOMMEND:
                tvRecommend.setSelected(true);
                viewPager.setCurrentItem(2);
                tvRecommend.setBackgroundResource(R.drawable.shape_circle_box_bg_product_param_detail_right);
                break;
            // An unknown index only clears the tabs; the pager stays on its current page.
            default:
                break;
        }
    }

    // endregion

}
