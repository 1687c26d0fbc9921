/*
 * Shows the currently selected labels as a horizontal RecyclerView strip that can expand and
 * collapse. setData rebuilds the shared item list from the label tree plus an extra selection
 * list, then notifies the adapter. Tapping an item clears its selected flag, removes it from the
 * adapter and reports the position to the listener. isEmptyAnimation, show and hide animate the
 * view's height depending on whether any item remains.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solnonex.mmc.adapter.CategoryMenuSelectItemAdapter;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.model.ProductLabelType;
import com.solnonex.mmc.util.AnimationUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签分类目录列表控件
 */
public class CategoryMenuSelectItemView extends RelativeLayout{

    private RecyclerView recyclerView;
    private CategoryMenuSelectItemAdapter adapter;
    /**
     * Items displayed by the adapter; this list is handed to the adapter at construction, and
     * setData refills it in place before notifying.
     */
    private List<ProductLabelType.DataEntity.ChildrenEntity> list;
    private OnSelectListener onSelectListener;

    public CategoryMenuSelectItemView(Context context) {
        super(context);
        init();
    }

    public CategoryMenuSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryMenuSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        initRecyclerView();
    }

    private void initRecyclerView(){
        // The RecyclerView is created in code and added as the only child, so no layout resource
        // is involved.
        recyclerView = new RecyclerView(getContext());
        addView(recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();

        adapter = new CategoryMenuSelectItemAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                try {
                    // The cast and deselect run inside try, so a wrong item type is only logged;
                    // the listener receives the position the click reported.
                    ProductLabelType.DataEntity.ChildrenEntity model = (ProductLabelType.DataEntity.ChildrenEntity) data;
                    if (!StringUtil.isNull(model)) {
                        // Clearing the flag on the entity means a later setData will not collect
                        // it again.
                        model.setIsSelect(false);
                        adapter.removeItem(model);
                        if (!StringUtil.isNull(onSelectListener))
                        onSelectListener.onSelect(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /** 数据选择监听器 */
    public interface OnSelectListener{
        /** 删除一项 */
        void onSelect(int position);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 设置数据
     * @param model
     * @param allLabelSelectList
     */
    public void setData(ProductLabelType[] model, List allLabelSelectList){
        // Cleared first so a null model leaves the strip empty; otherwise only model[0] is read.
        list.clear();
        if (StringUtil.isNull(model)){
            adapter.notifyDataSetChanged();
        }else {
            getSelectItem(model[0], allLabelSelectList);
            adapter.notifyDataSetChanged();
        }


    }

    public synchronized void isEmptyAnimation(){
        // Waits 300 ms, then collapses when the list is empty and expands otherwise. The Handler
        // binds to the calling thread's Looper, so the call must come from a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ListUtil.isEmpty(list)){
                    hide();
                }else {
                    show();
                }
            }
        }, 300);
    }

    /** 判断有无已选择的标签 */
    public boolean isSelect(){

        return !ListUtil.isEmpty(list);
    }

    /** 拉伸出现控件 */
    public void show() {
        // Posted so getHeight reflects the laid-out size. Expanding only from zero height keeps
        // repeated calls from restarting the animation.
        post(new Runnable() {
            @Override
            public void run() {
                int height = getHeight();
                if (height <= 0)
                    AnimationUtil.stretchAnimate(getContext(), CategoryMenuSelectItemView.this, 300, 35);
            }
        });
    }

    /** 影藏控件 */
    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                int height = getHeight();
                // Collapses only while the view still has height, mirroring show.
                if (height > 0)
                    AnimationUtil.shrinkAnimate(getContext(), CategoryMenuSelectItemView.this, 300, 35);
            }
        });
    }


    /**
     * 获取标签集合中被选中的项目
     * @param type
     * @param allLabelSelectList 标签已选择的集合数据
     */
    private void getSelectItem(ProductLabelType type, List<ProductLabelType.DataEntity.ChildrenEntity> allLabelSelectList){
        // Any exception, such as a null child list, is caught and logged, leaving whatever was
        // added so far in the list.
        try {
            if (!StringUtil.isNull(type)) {
                List<ProductLabelType.DataEntity> tempData = type.getData();
                for (int i=0; i<tempData.size(); i++){
                    List<ProductLabelType.DataEntity.ChildrenEntity> children = tempData.get(i).getChildren();
                    for (ProductLabelType.DataEntity.ChildrenEntity entity : children){
                        // The group at index 1 is skipped entirely: with groups 0, 1 and 2, only
                        // the selected children of groups 0 and 2 are added.
                        if (i != 1 && entity.isSelect()) {//已选择
                            list.add(entity);
                        }
                    }
                }

                // Selected entries from allLabelSelectList are appended after the tree results,
                // without checking whether an entity was already added.
                for (int i=0; i<allLabelSelectList.size(); i++){
                    ProductLabelType.DataEntity.ChildrenEntity entity = allLabelSelectList.get(i);
                    if (entity.isSelect())
                        list.add(entity);
                }

            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
