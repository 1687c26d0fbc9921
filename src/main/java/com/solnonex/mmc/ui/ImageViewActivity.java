/*
 * Full-screen pager over a list of image strings passed by intent. It reads the list, a start
 * index and an optional product id from the intent. The current/total counter is kept in both the
 * index label and the header title. The header starts hidden, a fade-out is scheduled 1.5 seconds
 * after creation, and tapping any image closes the screen. The check button opens the product
 * detail only when a product id was given.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.ImageViewAdapter;
import com.solnonex.mmc.util.AnimationUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.widget.jazzyviewpager.JazzyViewPager;
import com.solnonex.mmc.widget.touchimageview.ExtendedViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends WYActivity {

    /**
     * Intent extra keys that callers use to pass the image list, the start index and the product
     * id.
     */
    public static final String IMAGE_LIST="image_list";
    public static final String IMAGE_POSITION="image_position";
    public static final String PRODUCT_ID="product_id";

    private List<String> list;
    private ExtendedViewPager viewPager;
    private ImageViewAdapter adapter;
    private TextView tvIndex;
    private int position;
    private TextView tvCheck;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Both views must be found before initImageViewViewPager, which sets their visibility and
        // text.
        tvIndex = (TextView) findViewById(R.id.tvIndex);
        tvCheck = (TextView) findViewById(R.id.tvCheck);
        initHeaderView();
        initImageViewViewPager();
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        headerView.setVisibility(View.GONE);
        headerView.setSelected(true);
        // A Handler created here on the UI thread runs hideHeaderView 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideHeaderView();
            }
        },1500);
    }

    private void initImageViewViewPager() {

        list=getIntent().getStringArrayListExtra(IMAGE_LIST);
        productId =getIntent().getStringExtra(PRODUCT_ID);
        position=getIntent().getIntExtra(IMAGE_POSITION,0);
        // When StringUtil.isNull flags the list, an empty list stands in so the adapter and later
        // size() calls have a list to use.
        if(StringUtil.isNull(list))list=new ArrayList<>();


        // The check button is visible only when a product id was passed.
        if(StringUtil.isEmpty(productId)){
            tvCheck.setVisibility(View.GONE);
        }else {
            tvCheck.setVisibility(View.VISIBLE);
        }

        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The id is checked again at click time, and a toast is shown instead of
                    // navigating when it is empty.
                    if(StringUtil.isEmpty(productId)){
                        ToastUtil.show(getApplicationContext(),"获取商品信息失败");
                    }else {

                        Intent intent = new Intent(getApplicationContext(), HotDetailActivity.class);
                        intent.putExtra("key_params_product_id", productId);
                        goActivity(intent);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        viewPager=(ExtendedViewPager) findViewById(R.id.viewPager);
        adapter = new ImageViewAdapter(this,list);
        viewPager.setAdapter(adapter);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipVertical);
        // Clamps the start index. With 3 images an index of 3 becomes 2, and with no images 0
        // becomes -1 and then 0.
        if(position>=viewPager.getAdapter().getCount())position--;
        if(position<0)position=0;
        viewPager.setCurrentItem(position);
        // The counter is one-based, so index 2 of 3 shows "3/3".
        tvIndex.setText((position + 1) + "/" + list.size());
        setHeaderTitle((position + 1) + "/" + list.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the listener's own position argument, while the field keeps the start
                // index.
                setHeaderTitle((position + 1) + "/" + list.size());
                tvIndex.setText((position + 1) + "/" + list.size());
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapter.setOnCickImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping any image closes the viewer.
                finishActivity();
            }
        });
    }

    private void hideHeaderView() {
        // Clears the selected state, then fades the header out over 1000 ms.
        headerView.setSelected(false);
        AnimationUtil.hideAlphaAnimation(headerView, 1000);
    }

    private void showHeaderView() {
        headerView.setSelected(true);
        AnimationUtil.showAlphaAnimation(headerView,1000);
    }
}
