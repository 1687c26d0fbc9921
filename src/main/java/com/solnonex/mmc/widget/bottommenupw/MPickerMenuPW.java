/*
 * A bottom menu with a single wheel of strings supplied by the caller; the wheel is created in
 * code and added to the base panel. An optional parallel list of ids lets the caller read the id
 * of the selected item by its position. The selection can be set by a clamped index and read back
 * as an index, a text or an id.
 */
package com.solnonex.mmc.widget.bottommenupw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnonex.mmc.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MPickerMenuPW extends MBottomMenuPW {
    private WheelView wheelView;
    private List<String> list;
    private List<String> idList;//数据列表对应的id

    public MPickerMenuPW(Context context, View rootView) {
        super(context, rootView);
        init();
    }

    private void init() {
        list = new ArrayList<>();
        idList = new ArrayList<>();
        wheelView = new WheelView(context);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelView.setLayoutParams(params);
        wheelView.setOffset(2);
        addMenuContainView(wheelView);
    }

    public void setData(List<String> list) {
        // Null or empty input is ignored, and the previous items stay.
        if (list != null && !list.isEmpty()) {
            this.list.clear();
            this.list.addAll(list);
            wheelView.setItems(list);
        }
    }

    public void setDataId(List<String> list) {
        if (list != null && !list.isEmpty()) {
            idList.clear();
            idList.addAll(list);
        }
    }

    //获取选中的数据的id
    public String getSelectDataId() {
        // The id is looked up at the wheel's selected position, so idList needs one id per item,
        // in the same order as list. With no ids set, the result is an empty string.
        return idList == null || idList.isEmpty() ? "" : idList.get(wheelView.getSeletedIndex());
    }

    public void selectIndex(int index) {
        // The index is clamped to the list. With an empty list, -1 from this step becomes 0 in the
        // next one.
        if (index >= list.size()) {
            index = list.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        wheelView.setSeletion(index);
    }

    public List<String> getData() {
        return list;
    }

    public int getSelectIndex() {
        return list == null || list.isEmpty() ? -1 : wheelView.getSeletedIndex();
    }

    public String getSelectText() {
        return list == null || list.isEmpty() ? "" : wheelView.getSeletedItem();
    }

    public void setOnSelectListener(WheelView.OnWheelViewListener onSelectListener) {
        wheelView.setOnWheelViewListener(onSelectListener);
    }
}
