/*
 * Supplies pages to a JazzyViewPager, with the list size as the page count. getItemView inflates a
 * page, adds it to the container and registers it with the pager under its position. destroyItem
 * then asks the pager for the view at that position to remove it, and isViewFromObject matches
 * pages against those registered views.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnonex.mmc.widget.jazzyviewpager.JazzyViewPager;
import com.solnonex.mmc.widget.jazzyviewpager.OutlineContainer;

import java.util.List;

/**
 * 功能：ViewPager滑动切换图片的PagerAdapter
 */
public class WYViewPagerAdapter extends PagerAdapter {
    protected List list;
    protected Context context;
    protected JazzyViewPager viewPager;

    public WYViewPagerAdapter(Context context,JazzyViewPager viewPager,List list) {
        this.context = context;
        this.list=list;
        this.viewPager=viewPager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // PagerAdapter's own version throws UnsupportedOperationException, so a subclass has to
        // supply the pages, and getItemView can build each one.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on the view for this position having been registered through getItemView; the
        // object argument is not used.
        container.removeView(viewPager.findViewFromObject(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page wrapped in an OutlineContainer is matched by its first child, which is the
        // registered page view.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

    /**
     * @Title:getItemView
     * @Description:获取itemView
     **/
    public View getItemView(int resourceLayoutId, ViewGroup container, int position) {
        // Inflating with a null root drops the layout root's own layout params; the next line
        // sizes the view to fill the container instead.
        View v = LayoutInflater.from(context).inflate(resourceLayoutId, null);
        container.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewPager.setObjectForPosition(v, position);
        return v;
    }
}
