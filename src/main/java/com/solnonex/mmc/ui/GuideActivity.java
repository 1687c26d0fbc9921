/*
 * Shows four guide images as pages of a JazzyViewPager backed by GuideAdapter, with swipe-back
 * turned off for this screen.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.GuideAdapter;
import com.solnonex.mmc.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends WYActivity{

    private JazzyViewPager viewPager;
    private GuideAdapter guideAdapter;
    private List list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        disableSwipeBack(true);
        initGuideView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection after the image-based guide is destroyed; the VM treats it
        // only as a hint.
        System.gc();
    }

    /**
     * 初始化引导页
     */
    private void initGuideView(){
        // Drawable resource ids of the pages in display order; the adapter receives this list.
        list=new ArrayList();
        list.add(R.mipmap.guide_one);
        list.add(R.mipmap.guide_two);
        list.add(R.mipmap.guide_three);
        list.add(R.mipmap.guide_four);
        viewPager=(JazzyViewPager)findViewById(R.id.viewPager);
        // A limit of 4 covers all four pages, so none is destroyed and rebuilt while the user
        // swipes through.
        viewPager.setOffscreenPageLimit(4);
        guideAdapter=new GuideAdapter(this,viewPager,list);
        viewPager.setAdapter(guideAdapter);
    }
}
