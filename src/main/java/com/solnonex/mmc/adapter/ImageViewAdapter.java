/*
 * Builds one zoomable PhotoView per url when the ViewPager asks for a page and loads the image
 * into it through ImageLoaderUtil. Each page is added to the container on creation and removed on
 * destruction. The view itself is the page key, which is why isViewFromObject compares by
 * identity. One click listener is shared by all pages.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.util.ImageLoaderUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable pages of the image viewer. The list holds image urls.
 */
public class ImageViewAdapter extends PagerAdapter {
    private Context context;
    private List<String> list;
    /**
     * Read when a page is created, so pages built before setOnCickImageListener is called keep the
     * listener they were given; null leaves pages without a click handler.
     */
    private View.OnClickListener onClickImageListener;

    public ImageViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnCickImageListener(View.OnClickListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        ImageLoaderUtil.displayImage(photoView, list.get(position), DefaultImageEnum.PRODUCT_HOT);
        photoView.setOnClickListener(onClickImageListener);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returning the view as the page object is what lets destroyItem cast it back to View and
        // isViewFromObject match it.
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, valid only because instantiateItem returns the very view it added.
        return view == object;
    }
}
