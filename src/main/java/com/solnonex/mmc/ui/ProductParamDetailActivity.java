/*
 * Product detail screen with three pages (parameters, comments, recommendations) in a ViewPager,
 * plus three tab labels above it. The page order in initViewPager matches the OPEN_TYPE values 0,
 * 1 and 2, so the same integer serves as tab index and page index. Tab clicks and page swipes both
 * go through setSelectIndex, which updates the tabs and moves the pager. OPEN_TYPE in the starting
 * intent picks the first page shown.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.ProductParamDetailVPAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情页（包含参数、评论和商品推荐）
 */
public class ProductParamDetailActivity extends WYActivity {
    /**
     * Intent extra for the product id; the comment and recommendation fragments receive the same
     * string as their argument key.
     */
    public static final String KEY_PARAMS_PRODUCT_ID = "key_params_product_id";
    public static final String PARAM_URL = "param_url";
    /**
     * Intent extra holding one of the OPEN_TYPE values below, which are also page indexes.
     */
    public static final String OPEN_TYPE = "open_type";
    public static final int OPEN_TYPE_PARAM = 0; // 默认
    public static final int OPEN_TYPE_COMMENT = 1;// 打开评论
    public static final int OPEN_TYPE_RECOMMEND = 2;// 打开商品推荐

    private TextView tvParam;
    private TextView tvComment;
    private TextView tvRecommend;
    private List list;
    private ViewPager viewPager;
    private ProductParamDetailVPAdapter adapter;

    private void assignViews() {
        tvParam = (TextView) findViewById(R.id.tvParam);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_param_detail);
        // assignViews must run before initViewPager, because initViewPager ends by calling
        // setSelectIndex, which uses the tab views.
        assignViews();
        initHeaderView("");
        initRootView();
        initViewPager();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        list = new ArrayList();
        String url = getIntent().getStringExtra(PARAM_URL);
        String id = getIntent().getStringExtra(KEY_PARAMS_PRODUCT_ID);
        // Pages are added in tab order; swapping them would break the index match that
        // setSelectIndex relies on.
        ProductParamWebViewFragment productParamWebViewFragment = new ProductParamWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_params_url", url);
        productParamWebViewFragment.setArguments(bundle);
        list.add(productParamWebViewFragment);

        CommentFragment commentFragment = new CommentFragment();
        Bundle bundleComment = new Bundle();
        bundleComment.putString("key_params_product_id", id);
        // Asks the comment page not to show its own header, since it sits under this screen's
        // tabs.
        bundleComment.putBoolean("key_params_hide_header", true);
        commentFragment.setArguments(bundleComment);
        list.add(commentFragment);

        ProductParamRecommendFragment productParamRecommendFragment = new ProductParamRecommendFragment();
        Bundle bundleRecommend = new Bundle();
        bundleRecommend.putString("key_params_product_id", id);
        productParamRecommendFragment.setArguments(bundleRecommend);
        list.add(productParamRecommendFragment);

        adapter = new ProductParamDetailVPAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // With three pages, the farthest page is two away, so a limit of 3 keeps every page
        // loaded.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping reuses the tab logic because page positions equal the OPEN_TYPE values.
                setSelectIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A missing extra defaults to the parameters page.
        int openType = getIntent().getIntExtra(OPEN_TYPE, OPEN_TYPE_PARAM);
        setSelectIndex(openType);
    }

    /**
     * 设置选中的页签
     * @param index
     */
    private void setSelectIndex(int index) {
        // All tabs are cleared first, so exactly one is marked after a valid index; color 0 makes
        // a background transparent.
        tvParam.setSelected(false);
        tvComment.setSelected(false);
        tvRecommend.setSelected(false);
        tvParam.setBackgroundColor(0);
        tvComment.setBackgroundColor(0);
        tvRecommend.setBackgroundColor(0);

        switch (index) {
            case OPEN_TYPE_PARAM:
                tvParam.setSelected(true);
                viewPager.setCurrentItem(0);
                // The first and last tabs use their own side-shaped backgrounds, and the middle
                // one uses a selector.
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
            // Any other index leaves every tab unmarked and the pager on its current page.
            default:

                break;
        }
    }
}
