/*
 * Shows custom product categories as pill-shaped toggles whose look follows each item's is_selectd
 * flag, where "1" means selected. setSelect flips that flag on the cached model and redraws the
 * list. getSelectId walks every item and joins the ids of the selected ones with commas. Selection
 * state therefore lives only in the model list given to the constructor.
 */
package com.solnonex.mmc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.model.CustomProductCategoryListModel;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ViewHolderUtil;

import java.util.List;

/**
 * 定制品类适配器
 */

public class IndexCustomRuleAdapter extends WYAdapter {

    public IndexCustomRuleAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = initConvertView(R.layout.index_custom_rule_item,convertView,parent,position);

        TextView tvTitle = ViewHolderUtil.get(convertView,R.id.tvTitle);
        CustomProductCategoryListModel.DataEntity model = (CustomProductCategoryListModel.DataEntity) getItem(position);
        tvTitle.setText(model.getName());
        // equals is called on the flag itself, so it must not be null. Any value other than "1"
        // renders with the white background and dark text.
        if(model.getIs_selectd().equals("1")){
            tvTitle.setBackgroundResource(R.drawable.shape_circle_bg_theme_border_theme);
            tvTitle.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            tvTitle.setBackgroundResource(R.drawable.shape_circle_bg_white_border_666666);
            tvTitle.setTextColor(context.getResources().getColor(R.color.c_333333));
        }


        return convertView;
    }

    public void setSelect(int position) {
        try{
            CustomProductCategoryListModel.DataEntity model = (CustomProductCategoryListModel.DataEntity) getItem(position);
            // Any value other than "1" is flipped to "1". Exceptions from a bad position or value
            // are caught and printed, and the display does not change.
            if(model.getIs_selectd().equals("1")){
                model.setIs_selectd("0");
            }else
                model.setIs_selectd("1");

            notifyDataSetChanged();
            //TODO 可优化，只更新这一条view
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public String getSelectId() {
        // Selected ids are collected as ",a,b" and the leading comma is then cut off. For example,
        // selecting ids 3 and 7 builds ",3,7", which becomes "3,7".
        String ids = "";
        for (int i = 0; i < getCount(); i++) {
            CustomProductCategoryListModel.DataEntity model = (CustomProductCategoryListModel.DataEntity) getItem(i);
            if (model.getIs_selectd().equals("1")) {
                ids = ids + "," + model.getId();
            }
        }
        if(!StringUtil.isEmpty(ids)){
            ids = ids.substring(1,ids.length());
        }
        return ids;
    }
}
