/*
 * Builds and fills the header shown above the product detail list: title, price, an optional label
 * row, a comment link with its count, and an image gallery made of a horizontal thumbnail strip
 * and a JazzyViewPager. The constructor inflates the header and adds it to the given ListView, so
 * it has to run before that list gets its adapter. setProductMsg later fills the views and stores
 * the product id and description URL that the param, comment and recommendation links pass to
 * ProductParamDetailActivity. Picking a thumbnail or swiping a page keeps both image views on the
 * same index.
 */
package com.solnonex.mmc.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.HotDetailBigProductImageAdapter;
import com.solnonex.mmc.adapter.HotDetailProductImageAdapter;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.widget.HorizontalListView;
import com.solnonex.mmc.widget.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 爆款详情--商品信息
 */
public class HotDetailProductMsgView {
    private HotDetailProductImageAdapter hotDetailProductImageAdapter;
    private HotDetailBigProductImageAdapter hotDetailBigProductImageAdapter;
    /**
     * One list backs both image adapters, so clearing and refilling it in setProductMsg changes
     * thumbnails and pages together.
     */
    private List<String> list;
    private TextView tvProductParam, tvPrice, tvComment, tvTitle, tvCommend, tvCategory;
    private String descript = "";
    private HorizontalListView hListView;
    private JazzyViewPager viewPager;
    private ImageView ivIcon;
    private LinearLayout categoryView;
    private View horizontalScrollView, lineAtViewpager;

    /**
     * open_type is OPEN_TYPE_PARAM, OPEN_TYPE_COMMENT or OPEN_TYPE_RECOMMEND, from the param,
     * comment and commend views. descript and productId stay empty until setProductMsg runs.
     */
    private void goProductParamDetailActivity(int open_type) {
        Intent intent = new Intent(context, ProductParamDetailActivity.class);
        intent.putExtra("open_type", open_type);
        intent.putExtra("param_url", descript);
        intent.putExtra(HotDetailFragment.KEY_PARAMS_PRODUCT_ID, productId);
        WYActivity.goActivity(context, intent);
    }

    /**
     * context is assigned before init because init inflates the header and resolves sizes with it.
     */
    public HotDetailProductMsgView( Context context, ListView refreshListView) {
        this.context = context;
        init(refreshListView);
    }
    private String productId = "";
    private void init(ListView listView) {
        // Inflated with a null parent, so the layout's root layout attributes are not applied; the
        // list supplies the header's params in addHeaderView.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_header_hot_detail, null, false);

        initCategoryView(view);

        View productImageView = view.findViewById(R.id.productImageView);

        tvProductParam = (TextView) view.findViewById(R.id.tvProductParam);
        tvComment = (TextView) view.findViewById(R.id.tvComment);
        tvCommend = (TextView) view.findViewById(R.id.tvCommend);

        tvProductParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goProductParamDetailActivity(ProductParamDetailActivity.OPEN_TYPE_PARAM);
            }
        });

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goProductParamDetailActivity(ProductParamDetailActivity.OPEN_TYPE_COMMENT);
            }
        });

        tvCommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goProductParamDetailActivity(ProductParamDetailActivity.OPEN_TYPE_RECOMMEND);
            }
        });

        // The image area fills its parent with a 10 dp margin on the left, right and top,
        // converted to pixels for the screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        int margin = UnitConversionUtil.dpToPx(context, 10);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        productImageView.setLayoutParams(layoutParams);

        listView.addHeaderView(view);

        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

        tvTitle = (TextView) view.findViewById(R.id.tvProductTitle);

        tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 将商品标题复制到剪贴板
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // android.content.ClipboardManager setText is only reached on Honeycomb (API 11)
                // and later; the success toast and the consumed long click happen on every
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    clipboardManager.setText(tvTitle.getText().toString().trim());
                    clipboardManager.getText();
                }

                ToastUtil.show(context, "爆款标题复制成功");
                return true;
            }
        });

        View titleProductBg = view.findViewById(R.id.titleProductBg);

        tvPrice = (TextView) view.findViewById(R.id.tvProductPrice);

        hListView = (HorizontalListView) view.findViewById(R.id.hListView);
        viewPager = (JazzyViewPager) view.findViewById(R.id.viewPager);
        ivIcon.setVisibility(View.GONE);

        // This local tvTitle is a separate header view that is hidden; the field tvTitle set above
        // refers to tvProductTitle.
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.GONE);

        // 标题背景的透明度
        float alpha = 0.95f;

        // A 1 ms nineoldandroids ObjectAnimator sets the title background's alpha to 0.95 almost
        // at once.
        ObjectAnimator.ofFloat(titleProductBg, "alpha", alpha).setDuration(1).start();

        list = new ArrayList<>();
        hotDetailProductImageAdapter = new HotDetailProductImageAdapter(context, list);
        hListView.setAdapter(hotDetailProductImageAdapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // A thumbnail tap highlights that index and moves the pager to it; if the page
                // changes, onPageSelected below repeats the highlight.
                hotDetailProductImageAdapter.setSelectIndex(index);
                viewPager.setCurrentItem(index);
            }
        });


        // 设置ViewPager的SwitchAnim
        hotDetailBigProductImageAdapter = new HotDetailBigProductImageAdapter(context, viewPager, list);
        // ZoomIn is the animation JazzyViewPager plays when switching between big images.
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        // 设置适配器和页面切换监听器
        viewPager.setAdapter(hotDetailBigProductImageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each swiped-to page scrolls the thumbnail strip to the same index and highlights
                // it.
                hListView.setSelection(i);
                hotDetailProductImageAdapter.setSelectIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * One category TextView is added to categoryView once; setProductMsg afterwards only changes
     * its text.
     */
    private void initCategoryView(View rootView) {
        this.horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView);
        this.lineAtViewpager = rootView.findViewById(R.id.lineAtViewpager);
        this.categoryView = (LinearLayout) rootView.findViewById(R.id.categoryView);
        tvCategory = (TextView) LayoutInflater.from(context).inflate(R.layout.hot_product_category_txt, categoryView, false);
        categoryView.addView(tvCategory);
    }

    /**
     * 显示商城分类View
     *
     */
    private void showCategoryView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horizontalScrollView.getLayoutParams();
        layoutParams.height = UnitConversionUtil.dpToPx(context, 30);
        horizontalScrollView.setLayoutParams(layoutParams);
        horizontalScrollView.setVisibility(View.VISIBLE);
        lineAtViewpager.setVisibility(View.VISIBLE);
    }

    private void hideCategoryView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horizontalScrollView.getLayoutParams();
        // Height 0 together with INVISIBLE makes the row take no space while the view stays in the
        // layout; showCategoryView restores a 30 dp height.
        layoutParams.height = 0;
        horizontalScrollView.setLayoutParams(layoutParams);
        horizontalScrollView.setVisibility(View.INVISIBLE);
        lineAtViewpager.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the header for one product; an empty label hides the category row and productImage is
     * split on commas into the shared image list.
     */
    public void setProductMsg(String productId, String productTitle, String productPrice, String commentCount, String productImage, String productDetailUrl, String label) {
        descript = productDetailUrl;
        this.productId = productId;
        tvTitle.setText(productTitle);

        tvPrice.setText(productPrice);

        if(StringUtil.isEmpty(label)) {
            hideCategoryView();
        } else {
            tvCategory.setText(label);
            showCategoryView();
        }

        // 设置评论数量
        String commentStr = "查看评论";
        // Example: commentCount "12" gives "查看评论(12)", and the span colours only "(12)", from
        // index 4 to 8.
        String countStr = "(" + commentCount + ")";
        SpannableStringBuilder builder = new SpannableStringBuilder(commentStr + countStr);
        ForegroundColorSpan countSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c_333333));
        builder.setSpan(countSpan, commentStr.length(), (commentStr + countStr).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvComment.setText(builder);

        //列表赋值
        String products[] = productImage.trim().split(",");
        list.clear();

        list.addAll(Arrays.asList(products));

        // Selection is reset to the first image so the thumbnail highlight and the pager start on
        // the same item.
        if(!list.isEmpty()) {
            hotDetailProductImageAdapter.setSelectIndex(0);
            hotDetailProductImageAdapter.notifyDataSetChanged();
            hotDetailBigProductImageAdapter.notifyDataSetChanged();

            viewPager.setCurrentItem(0);

            hotDetailBigProductImageAdapter.notifyDataSetChanged();
        }
    }

    private Context context;

}
