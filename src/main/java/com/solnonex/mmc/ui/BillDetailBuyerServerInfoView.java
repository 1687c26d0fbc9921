/*
 * Fills the buyer's service-info section of a bill detail screen, made up of a description text, a
 * certification icon and a horizontal strip of images, all found in a layout the caller supplies.
 * The constructor binds the views and sets up the strip. setData then writes the text, rebuilds
 * the image list from the data's img value and resizes the strip, while show and hide toggle the
 * section. Tapping an image opens ImageViewActivity with every path in the strip and the tapped
 * position.
 */
package com.solnonex.mmc.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.FindDemandUploadImageAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.model.BillDetailModel;
import com.solnonex.mmc.model.ChooseLocalImageModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情页 买家服务相关资料View
 */
public class BillDetailBuyerServerInfoView {
    private Context context;
    private View serverView;
    private TextView tvServerDescription;
    private ImageView ivServerCertification;
    private RecyclerView recyclerView;
    private FindDemandUploadImageAdapter adapter;
    /**
     * Holds ChooseLocalImageModel items built from image paths; the same list is given to the
     * adapter and read by the click listener.
     */
    private List list;

    public BillDetailBuyerServerInfoView(Context context, View rootView) {
        this.context = context;
        initView(rootView);
    }

    /**
     * rootView must contain serverView, tvServerDescription, ivServerCertification and
     * recyclerServerView, or later calls on these fields throw NullPointerException.
     */
    private void initView(View rootView) {
        serverView = rootView.findViewById(R.id.serverView);
        tvServerDescription = (TextView) rootView.findViewById(R.id.tvServerDescription);
        ivServerCertification = (ImageView) rootView.findViewById(R.id.ivServerCertification);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerServerView);
        initRecyclerView();
    }


    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the images out side by side in a single scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        list = new ArrayList();
        adapter = new FindDemandUploadImageAdapter(context, list);
        adapter.setIsShowImage(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object model, int position) {
                try {
                    // Collects the paths of all the images, not only the tapped one: tapping one
                    // of three images sends all three paths plus that item's position, so the
                    // viewer can open at the right picture.
                    ArrayList<String> imageList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ChooseLocalImageModel localImageModel = (ChooseLocalImageModel) list.get(i);
                        imageList.add(localImageModel.getPath());
                    }

                    Intent intent = new Intent(context, ImageViewActivity.class);
                    // The extra keys image_list and image_position must match what
                    // ImageViewActivity reads.
                    intent.putExtra("image_list", imageList);
                    intent.putExtra("image_position", position);
                    WYActivity.goActivity(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void show() {
        // The certification icon has its own visibility, so it is toggled together with the
        // section in both show and hide.
        serverView.setVisibility(View.VISIBLE);
        ivServerCertification.setVisibility(View.VISIBLE);
    }

    public void hide() {
        serverView.setVisibility(View.GONE);
        ivServerCertification.setVisibility(View.GONE);
    }

    private void addImageData(List imageList) {
        // A null image list leaves the current items in place, though the adapter is still
        // notified. Otherwise list is replaced with one ChooseLocalImageModel per path, and every
        // element must be a String or the cast throws.
        if (imageList != null) {
            list.clear();
            for (int i = 0; i < imageList.size(); i++) {
                ChooseLocalImageModel localImageModel = new ChooseLocalImageModel();
                localImageModel.setPath((String) imageList.get(i));
                list.add(localImageModel);
            }
        }
        adapter.notifyDataSetChanged();
    }

    //设置服务相关数据信息
    public void setData(BillDetailModel.DataEntity.ProvidedServiceEntity data) {
        // When StringUtil.isNull reports data as null, nothing changes, so earlier text and images
        // stay on screen.
        if (!StringUtil.isNull(data)) {
            tvServerDescription.setText(data.getContent());
            // CommonUtil.getImageList turns the img value into the path list that addImageData
            // consumes.
            List temList = CommonUtil.getImageList(data.getImg());
            addImageData(temList);
            //设置图片布局的高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            if (list.isEmpty()) {
                layoutParams.height = UnitConversionUtil.dpToPx(context, 15.0F);
            } else {
                layoutParams.height = UnitConversionUtil.dpToPx(context, 75.0F);
            }
            recyclerView.setLayoutParams(layoutParams);
        }
    }
}
