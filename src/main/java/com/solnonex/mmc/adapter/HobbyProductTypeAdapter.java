/*
 * A label grid for picking product hobbies, shown either as image cells with a select badge or as
 * text-only cells. getView fills each cell from a ProductLabelTypeListModel.DataEntity and shows
 * its stored selection. Badge clicks, and item clicks passed through selectFromItemClick or
 * selectTextFromItemClick, reach selectImage. selectImage flips the entity's flag, updates the
 * view and then reports hasChoose to the optional SelectStatusListener. getSelectId joins the ids
 * of the selected entities for the current mode into one comma-separated string.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.model.ProductLabelTypeListModel;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ScreenSizeUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.UnitConversionUtil;
import com.solnonex.mmc.util.ViewHolderUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

/**
 * Label grid with two modes. MODE_IMAGE_TEXT tracks selection with isSelect, and MODE_TEXT with
 * _is_chioce == 1. Selection lives on the data entities, so it survives rebinding.
 */
public class HobbyProductTypeAdapter extends WYAdapter {
    public static final int MODE_IMAGE_TEXT = 0;
    public static final int MODE_TEXT = 1;

    /**
     * Defaults to 0, which is MODE_IMAGE_TEXT. Set the mode before the grid binds, because every
     * method branches on it.
     */
    private int mode;
    /**
     * Height in pixels forced onto every image cell's icon, computed once in the constructor.
     */
    private int imageHeight = 0;
    /**
     * Optional; notified by selectImage after a toggle attempt.
     */
    private SelectStatusListener selectStatusListener;

    public HobbyProductTypeAdapter(Context c, List datas) {
        super(c, datas);
        int width = ScreenSizeUtil.getMobileWidth(c);
        int sidesMargin = UnitConversionUtil.dpToPx(c, 10) * 4;
        // Integer arithmetic: with a width of 1080 px and 10 dp = 30 px, sidesMargin is 120, so
        // (1080 - 60) / 3 = 340 px.
        imageHeight = (width - sidesMargin / 2) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = initConvertView(R.layout.listview_item_hobby_product_type, convertView, parent, position);
        View imageInfoView = ViewHolderUtil.get(view, R.id.imageInfoView);
        ImageView ivIcon = ViewHolderUtil.get(view, R.id.ivIcon);
        ImageView ivSelect = ViewHolderUtil.get(view, R.id.ivSelect);
        TextView tvTitle = ViewHolderUtil.get(view, R.id.tvTitle);
        TextView tvTitleInfo = ViewHolderUtil.get(view, R.id.tvTitleInfo);

        ProductLabelTypeListModel.DataEntity model = (ProductLabelTypeListModel.DataEntity) getItem(position);
        if (this.mode == MODE_TEXT) {
            imageInfoView.setVisibility(View.GONE);
            tvTitleInfo.setVisibility(View.VISIBLE);
            tvTitleInfo.setText("" + model.getName());
            // Selection is restored from the entity on each bind, so a recycled cell never keeps
            // the state of its previous item.
            if (model.get_is_chioce() == 1) {
                tvTitleInfo.setSelected(true);
            } else {
                tvTitleInfo.setSelected(false);
            }
        } else {
            imageInfoView.setVisibility(View.VISIBLE);
            tvTitleInfo.setVisibility(View.GONE);
            // Fixing the height keeps every image the same size whatever picture loads; the cast
            // requires ivIcon's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            iconLayoutParams.height = imageHeight;
            ivIcon.setLayoutParams(iconLayoutParams);
            ImageLoaderUtil.displayImage(ivIcon, model.getImg(), DefaultImageEnum.CUSTOM_HOBBY_PRODUCT);
            tvTitle.setText("" + model.getName());
            if (model.isSelect()) {
                ivSelect.setSelected(true);
            } else {
                ivSelect.setSelected(false);
            }
            // Set on every bind so that a recycled badge toggles the entity at its current
            // position.
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage(v, position);
                }
            });
        }


        return view;
    }

    //在item的点击事件中调用
    public void selectFromItemClick(View view, int position) {
        try {
            if (!StringUtil.isNull(view)) {
                ImageView imageView = (ImageView) view.findViewById(R.id.ivSelect);
                selectImage(imageView, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Text-mode counterpart: finds tvTitleInfo in the clicked cell and toggles it through the same
     * selectImage path.
     */
    public void selectTextFromItemClick(View view, int position) {
        try {
            if (!StringUtil.isNull(view)) {
                TextView tvTitleInfo= (TextView) view.findViewById(R.id.tvTitleInfo);
                selectImage(tvTitleInfo, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void selectImage(View imageView, int position) {
        if (position > getCount()) {
            position = 1;
        }
        try {
            ProductLabelTypeListModel.DataEntity model = (ProductLabelTypeListModel.DataEntity) getItem(position < 0 ? 0 : position);
            // Returning here also skips the listener call below, so a null view or entity produces
            // no notification.
            if (StringUtil.isNull(imageView) || StringUtil.isNull(model)) {
                return;
            }
            // Text mode flips _is_chioce between 0 and 1; image mode flips isSelect. The view's
            // selected state always mirrors the new value.
            if (this.mode == MODE_TEXT) {
                if (model.get_is_chioce() == 1) {
                    imageView.setSelected(false);
                    model.set_is_chioce(0);
                } else {
                    imageView.setSelected(true);
                    model.set_is_chioce(1);
                }
            } else {
                if (model.isSelect()) {
                    model.setIsSelect(false);
                    imageView.setSelected(false);
                } else {
                    imageView.setSelected(true);
                    model.setIsSelect(true);
                    // The pivot is set at the view's centre so the badge grows from its middle.
                    // Both axes scale from 0 to 1 over 300 ms, and only when selecting;
                    // deselecting just clears the state.
                    ViewHelper.setPivotX(imageView, imageView.getWidth() / 2.0f);
                    ViewHelper.setPivotY(imageView, imageView.getHeight() / 2.0f);
                    ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.setDuration(300);
                    animSet.play(animX).with(animY);
                    animSet.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also runs when the toggle above threw, since that exception is caught and only logged.
        if (!StringUtil.isNull(selectStatusListener)) {
            selectStatusListener.hasChoose(hasChoose());
        }
    }

    //判断是否选择过标签
    public boolean hasChoose() {
        try {
            for (int i = 0; i < getCount(); i++) {
                ProductLabelTypeListModel.DataEntity model = (ProductLabelTypeListModel.DataEntity) getItem(i);
                if (this.mode == MODE_TEXT) {
                    if (model.get_is_chioce() == 1) {
                        return true;
                    }
                } else {
                    if (model.isSelect()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only changes which flag the other methods read. Nothing is rebound here, so cells already
     * shown keep their old look until they bind again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Builds the ids with a trailing comma and then drops it: ids 3 and 7 give "3,7," and then
     * "3,7", and a single id 5 gives "5". With nothing selected the result is "".
     */
    public String getSelectId() {
        String result = "";
        try {
            for (int i = 0; i < getCount(); i++) {
                ProductLabelTypeListModel.DataEntity model = (ProductLabelTypeListModel.DataEntity) getItem(i);
                if (this.mode == MODE_TEXT) {
                    if (model.get_is_chioce() == 1) {
                        result += model.getId() + ",";
                    }
                } else {
                    if (model.isSelect()) {
                        result += model.getId() + ",";
                    }
                }
            }
            // Checked on the trimmed text, so the last character is removed only when at least one
            // "id," pair was appended.
            if (result.trim().length() > 1) {
                result = result.substring(0, result.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setSelectStatusListener(SelectStatusListener selectStatusListener) {
        this.selectStatusListener = selectStatusListener;
    }

    /**
     * Callback for whether at least one label is currently selected.
     */
    public interface SelectStatusListener {
        /**
         * @param has 是否已经选择了标签
         */
        void hasChoose(boolean has);
    }
}
