/*
 * Pages of the first-run guide in a JazzyViewPager, one list element per page, each a drawable
 * resource id. Only the last page shows the experience button. That button stores the current app
 * version code under key_last_version_code, opens MainActivity and finishes the hosting activity.
 */
package com.solnonex.mmc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.ui.MainActivity;
import com.solnonex.mmc.ui.WYActivity;
import com.solnonex.mmc.util.PackageUtil;
import com.solnonex.mmc.util.PreferencesUtil;
import com.solnonex.mmc.widget.jazzyviewpager.JazzyViewPager;

import java.util.List;

public class GuideAdapter extends WYViewPagerAdapter {

    public GuideAdapter(Context context, JazzyViewPager viewPager, List list) {
        super(context, viewPager, list);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = getItemView(R.layout.viewpager_item_guide, container, position);
        ImageView ivGuide = (ImageView) itemView.findViewById(R.id.ivGuide);
        ImageView ivExperience = (ImageView) itemView.findViewById(R.id.ivExperience);
        // Elements must be Integer resource ids; the unboxing cast throws for any other element
        // type.
        int drawableId = (Integer) list.get(position);
        try {
            // If setting the resource throws, the loading placeholder is shown so the page is not
            // left empty.
            ivGuide.setImageResource(drawableId);
        } catch (Exception e) {
            e.printStackTrace();
            ivGuide.setImageResource(R.mipmap.default_image_loading);
        }

        // Registers the page view with the pager under its position.
        viewPager.setObjectForPosition(itemView, position);
        // Only the final page gets the button; with four pages that is position 3, since
        // getCount() - 1 = 3.
        if (position == getCount() - 1) {
            ivExperience.setVisibility(View.VISIBLE);
            ivExperience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更新当前版本号
                    int currentVersionCode = PackageUtil.getAppVersionCode(context);
                    // Stores the version code after the guide is finished, keyed by
                    // key_last_version_code, before switching screens.
                    PreferencesUtil.getInstance(context).setValue("key_last_version_code", currentVersionCode);
                    Intent goMainActivity = new Intent(context, MainActivity.class);
                    WYActivity.goActivity(context, goMainActivity);
                    ((Activity) context).finish();
                }
            });
        }
        return itemView;
    }
}
