/*
 * A drop-down filter panel with two pages. The category page has three sections (categories,
 * labels, districts) built from one server response, and the label page lists every label from a
 * second response. Each data set is read from a local Gson cache when one parses with data, and
 * otherwise requested through HotProductAPI, whose success handler stores the JSON for later
 * starts. Item clicks write selection straight into the model entities, and listSelectLabelId
 * collects label-page entities, with category-page clicks mirrored into them by uqid. show()
 * snapshots the selections so cancel() can restore them, and onClickConfirm() passes comma-joined
 * ids to the OnSelectListener.
 */
package com.solnonex.mmc.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnonex.mmc.R;
import com.solnonex.mmc.api.HotProductAPI;
import com.solnonex.mmc.enums.DefaultImageEnum;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.FilterMenuModel;
import com.solnonex.mmc.model.ProductLabelType;
import com.solnonex.mmc.util.AnimationUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.ImageLoaderUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.LogUtil;
import com.solnonex.mmc.util.ScreenSizeUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;
import com.solnonex.mmc.util.UnitConversionUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel stays hidden until show(). Both data loads start in the constructor, so a show()
 * before the category data arrives still opens the panel, but it shows a toast and builds no
 * sections.
 */
public class MenuCategoryView extends RelativeLayout {

    /**
     * The id that parseToProductLabelType gives the label section; only the section with this id
     * gets the link to the all-label page.
     */
    private static final String SHOW_ALL_LABEL_TITLE = "-15";//其余标签
    /**
     * The pid that parseToProductLabelType sets; sections with this pid take their icon from a
     * local resource instead of loading the image URL.
     */
    private static final String LOAD_APP_IMAGE = "-12";
    /* OnSelectListener util */
    private OnSelectListener onSelectListener;

    /**
     * A new instance is created by getMenuData and getCategoryType whenever their cache is
     * missing, so this field holds only the most recent one.
     */
    private HotProductAPI hotProductAPI;

    /**
     * Holds the full label list for the label page as the server returns it. It is null until the
     * cache or the request supplies data, and category-page clicks skip mirroring while it is
     * null.
     */
    private ProductLabelType label;/// 填充标签
    /**
     * Holds the three sections built by parseToProductLabelType: index 0 for categories, 1 for
     * labels and 2 for districts. onClickConfirm, setLabelItemStatus and
     * setAllLabelItemSelectStatus depend on these positions.
     */
    private ProductLabelType category;/// 填充类目

    /**
     * Holds the label-page sections. They are built on the first showLabelView and only refreshed
     * after that.
     */
    private LinearLayout containerAllLabel;// 全部标签

    /**
     * One button serves both pages: on the label page it goes back to the categories, and on the
     * category page it confirms.
     */
    private Button btnBack;

    /**
     * Holds the category-page sections, with each child index matching its section index in
     * category. A hidden section stays as a GONE child, so the indices do not shift.
     */
    private LinearLayout container;

    /**
     * Every constructor runs init(), so the panel starts hidden and begins loading data however it
     * is created.
     */
    public MenuCategoryView(Context context) {
        super(context);
        init();
    }

    public MenuCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The space the panel may fill, in px. It stays 0 until the runnable posted in init runs or
     * setHeight is called.
     */
    private int height;
    private int statusBarHeight;
    private int titleHeight;

    /**
     * Holds the label-page entities that have been touched, whether now selected or not. Every add
     * first checks indexOf, so no entity is stored twice. getAllLabelSelectId builds labelId from
     * this list, and cancel() restores it.
     */
    private List listSelectLabelId;

    // 0:类目页    1:全部标签页
    private int currentItem;

    /**
     * Set in dp by show() and reused by hide(), so the shrink covers the same distance as the
     * stretch.
     */
    private int animationHeight;

    /**
     * Snapshot taken at the last show(): new entities that carry only uqid and isSelect for each
     * selected entry, so later clicks cannot change it.
     */
    private List selectLabelStatusList;
    private List selectCategoryStatusList;
    /**
     * Read only while section views are being built; see setIsHideLabel.
     */
    private boolean isHideLabel;

    /**
     * Preference keys for the cached JSON of the label response and the category response.
     */
    private static final String CACHE_NAME = "cache_name_filter_menu";
    private static final String CACHE_NAME_CATEGORY_TYPE = "cache_name_category_type";

    private void init() {
        // Makes the panel invisible without animation, so it takes no space on screen until
        // show().
        hide(false);

        listSelectLabelId = new ArrayList<>();
        selectLabelStatusList = new ArrayList<>();
        selectCategoryStatusList = new ArrayList<>();

        // The layout is inflated with attachToRoot set to false and then added explicitly, so view
        // is the inflated root and its findViewById calls work.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_popup_window_filter_menu_all_label, this, false);
        addView(view);

        container = (LinearLayout) view.findViewById(R.id.container);
        containerAllLabel = (LinearLayout) view.findViewById(R.id.containerAllLabel);
        btnBack = (Button) view.findViewById(R.id.btnBack);

        // While the label page is open, this collects the label ids and returns to the category
        // page. On the category page it confirms and closes.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem == 1) {
                    labelId = getAllLabelSelectId();
                    showCategoryView();
                } else {
                    onClickConfirm();
                }
            }
        });

        // Runs after the view is attached, so the screen metrics can be read. For example, a
        // screen height of 1920, a title height of 144 and a status bar of 72 give 1920 − 288 − 72
        // = 1560.
        post(new Runnable() {
            @Override
            public void run() {
                int mobileHeight = ScreenSizeUtil.getMobileHeight(getContext());
                int[] location = new int[2];
                getLocationOnScreen(location);
                statusBarHeight = ScreenSizeUtil.getStatusBarHeight(getContext());
                titleHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.header_title_height);
                height = mobileHeight - titleHeight * 2 - statusBarHeight;
            }
        });
        // When a cache entry parses, the field is filled here before init returns. Otherwise the
        // network result fills it later, and a show() before then shows a toast.
        getMenuData();
        getCategoryType();
    }


    /**
     * The flag is read only when the section views are first built, so it must be set before the
     * first showCategoryView to take effect.
     */
    public void setIsHideLabel(boolean isHideLabel) {
        this.isHideLabel = isHideLabel;
    }


    /**
     * Example: height 1560 and offset 100 give 1560 + 2 - 100 = 1462 px, converted to dp for the
     * stretch animation. The snapshot lists are cleared and taken here only, so cancel() returns
     * to the state at this show.
     */
    public void show(int offset) {

        // The old snapshot is dropped before a new one is taken, so cancel() always returns to the
        // state at the latest show().
        selectLabelStatusList.clear();
        selectCategoryStatusList.clear();

        setVisibility(VISIBLE);
        animationHeight = height + 2 - offset;
        animationHeight = UnitConversionUtil.pxToDp(getContext(), animationHeight);
        AnimationUtil.stretchAnimate(getContext(), this, 300
                , animationHeight);
        // Every show starts on the category page, and the sections are built on the first call
        // when the data is present.
        showCategoryView();
        // If the category data was missing, nothing was built and no snapshot is taken, so a later
        // cancel() has no saved selection to restore.
        if (container.getChildCount() > 0) {
            setCategoryLastSelectStatus();
            setLabelLastSelectStatus();
        }
    }

    /**
     * Closes the panel with the 300 ms shrink animation.
     */
    public void hide() {
        hide(true);
    }

    public void hide(boolean isAnimate) {
        if (isAnimate) {
            AnimationUtil.shrinkAnimate(getContext(), this, 300
                    , animationHeight);
            // The delay matches the 300 ms animation, so the view turns invisible only after the
            // shrink has played.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE);
                }
            }, 300);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Overrides the measured height. If this is called before the runnable posted in init runs,
     * that runnable overwrites the value.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void showCategoryView() {
        // Without category data, the page and button state are left unchanged.
        if (StringUtil.isNull(category) || StringUtil.isNull(category.getData())) {
            ToastUtil.show(getContext(), "获取数据失败");
            return;
        }

        // On this page the button confirms, so its text switches to the confirm wording.
        btnBack.setText("确定");
        currentItem = 0;
        container.setVisibility(View.VISIBLE);
        containerAllLabel.setVisibility(GONE);
        // Views are built once. Later calls only refresh selection; show() then takes the
        // snapshots for cancel(), so returning from the label page adds none.
        if (container.getChildCount() > 0) {
            // Re-reads the view selection from the entities, which picks up changes from cancel()
            // and from the label page.
            setLabelStatus(container, false);
        } else {
            addCategoryContainView(container, category.getData());
        }
    }

    public void showLabelView() {

        // Without label data, the panel stays on the category page.
        if (StringUtil.isNull(label) || StringUtil.isNull(label.getData())) {
            ToastUtil.show(getContext(), "获取数据失败");
            return;
        }
        // On the label page the button goes back, so its text changes to match.
        btnBack.setText("返回");
        currentItem = 1;
        container.setVisibility(GONE);
        containerAllLabel.setVisibility(View.VISIBLE);

        // On the first call the sections are built. Later calls refresh them, copying the
        // selection from the category label section by id.
        if (containerAllLabel.getChildCount() > 0)
            setLabelStatus(containerAllLabel, true);
        else
            addCategoryContainView(containerAllLabel, label.getData());
    }

    private void setLabelLastSelectStatus() {
        // Copies only the selected entries, keyed by uqid, for recoveryLabelLastSelectStatus.
        for (int i = 0; i < listSelectLabelId.size(); i++) {
            ProductLabelType.DataEntity.ChildrenEntity childrenEntity = (ProductLabelType.DataEntity.ChildrenEntity) listSelectLabelId.get(i);
            if (childrenEntity.isSelect()) {
                ProductLabelType.DataEntity.ChildrenEntity status = new ProductLabelType.DataEntity.ChildrenEntity();
                status.setUqid(childrenEntity.getUqid());
                status.setIsSelect(childrenEntity.isSelect());
                selectLabelStatusList.add(status);
            }
        }
    }

    private void setCategoryLastSelectStatus() {
        // Walks all three sections, so the snapshot covers categories, labels and districts alike.
        List<ProductLabelType.DataEntity> categoryList = category.getData();
        for (int i = 0; i < categoryList.size(); i++) {
            ProductLabelType.DataEntity dataEntity = categoryList.get(i);
            List<ProductLabelType.DataEntity.ChildrenEntity> childList = dataEntity.getChildren();
            for (int j = 0; j < childList.size(); j++) {
                ProductLabelType.DataEntity.ChildrenEntity childrenEntity = childList.get(j);
                if (childrenEntity.isSelect()) {
                    ProductLabelType.DataEntity.ChildrenEntity status = new ProductLabelType.DataEntity.ChildrenEntity();
                    status.setUqid(childrenEntity.getUqid());
                    status.setIsSelect(childrenEntity.isSelect());
                    selectCategoryStatusList.add(status);
                    LogUtil.i(TAG, "" + childrenEntity.getName());
                }
            }

        }

    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void onClickConfirm() {
        // The panel closes first. Without a listener, that is all this does.
        hide();
        if (onSelectListener != null) {
            if (currentItem == 1) {
                LogUtil.i(TAG, "all labelId:" + labelId);
            } else
                labelId = "";

            // labelId is built from listSelectLabelId, not from the label section views. A click
            // on the category page therefore counts only when it was mirrored into the label data
            // through a matching uqid.
            labelId = getAllLabelSelectId();
            // Example: with categories 5 and 9 selected, district 12 and labels 3 and 7, the
            // listener receives ("5,9", "12", "3,7"). A hidden label section still sits at index
            // 1, so indices 0 and 2 stay correct.
            String categoryId = getSelectIdFromViewIndex(container, 0);
            String areaId = getSelectIdFromViewIndex(container, 2);

            onSelectListener.onSelect(categoryId, areaId, labelId);

        }
    }

    private void setLabelStatus(LinearLayout container, boolean isAllLabel) {
        int count = container.getChildCount();

        // The section index i is passed on, so setLabelItemStatus can tell the label section
        // (index 1) apart from the others.
        for (int i = 0; i < count; i++) {

            SimpleFlowLayout flowLayout = (SimpleFlowLayout) container.getChildAt(i).findViewById(R.id.containerView);
            setLabelItemStatus(flowLayout, i);
        }
    }

    private void setLabelItemStatus(SimpleFlowLayout flowLayout, int index) {
        int size = flowLayout.getChildCount();

        // Walks every child, including the trailing clear item, whose tagged entity has id "-1".
        for (int i = 0; i < size; i++) {
            View childView = flowLayout.getChildAt(i);
            ProductLabelType.DataEntity.ChildrenEntity childrenEntity = (ProductLabelType.DataEntity.ChildrenEntity) childView.getTag();
            String temId = childrenEntity.getId();

            setCategoryItemSelectStatus(childView, childrenEntity);
            // On the category page the label section copies its selection from listSelectLabelId
            // entries with the same id, so picks made on the label page show up here.
            if (index == 1 && currentItem == 0) {
                setCategoryLabelItemSelectStatus(childView, childrenEntity, temId);
            }
            setAllLabelItemSelectStatus(childView, childrenEntity, temId);

        }
    }

    private void setCategoryItemSelectStatus(View childView, ProductLabelType.DataEntity.ChildrenEntity childrenEntity) {
        // On the category page the view simply follows the entity's own isSelect.
        if (currentItem == 0) {
            childView.setSelected(childrenEntity.isSelect());
        }
    }

    private void setCategoryLabelItemSelectStatus(View childView, ProductLabelType.DataEntity.ChildrenEntity childrenEntity, String id) {
        if (currentItem == 0) {
            // Matching is by id, not uqid. If several entries share an id, the last one in the
            // list decides the state.
            for (int k = 0; k < listSelectLabelId.size(); k++) {
                ProductLabelType.DataEntity.ChildrenEntity child = (ProductLabelType.DataEntity.ChildrenEntity) listSelectLabelId.get(k);
                if (child.getId().equals(id)) {
                    childrenEntity.setIsSelect(child.isSelect());
                    childView.setSelected(childrenEntity.isSelect());
                }
            }
        }
    }

    private void setAllLabelItemSelectStatus(View childView, ProductLabelType.DataEntity.ChildrenEntity childrenEntity, String id) {

        if (currentItem == 1) {
            // On the label page each item copies its state from the category label section entry
            // with the same id, and is then recorded in listSelectLabelId.
            List<ProductLabelType.DataEntity.ChildrenEntity> categoryLabelList = category.getData().get(1).getChildren();

            for (ProductLabelType.DataEntity.ChildrenEntity categoryLabel : categoryLabelList) {
                if (categoryLabel.getId().equals(id)) {
                    childrenEntity.setIsSelect(categoryLabel.isSelect());
                    childView.setSelected(categoryLabel.isSelect());
                    // indexOf compares with equals, so an entity already recorded is not added
                    // again.
                    if (listSelectLabelId.indexOf(childrenEntity) == -1) {
                        listSelectLabelId.add(childrenEntity);
                    }
                    break;
                }
            }

            // Items with no matching id keep their own stored state.
            childView.setSelected(childrenEntity.isSelect());
        }
    }

    public void cancel() {
        // Only the model entities are restored here. The views catch up on the next
        // showCategoryView through setLabelStatus. Because show() replaces the snapshot, this must
        // run before the next show.
        recoveryCategoryLastSelectStatus();
        recoveryLabelLastSelectStatus();

    }

    private void recoveryCategoryLastSelectStatus() {
        // Every category entity is first set to unselected, and then each snapshot uqid is
        // selected again. A uqid found in several sections is selected in all of them.
        List<ProductLabelType.DataEntity> categoryList = category.getData();
        for (int i = 0; i < categoryList.size(); i++) {
            ProductLabelType.DataEntity dataEntity = categoryList.get(i);
            List<ProductLabelType.DataEntity.ChildrenEntity> childList = dataEntity.getChildren();
            for (int j = 0; j < childList.size(); j++) {
                ProductLabelType.DataEntity.ChildrenEntity childrenEntity = childList.get(j);
                childrenEntity.setIsSelect(false);

            }
        }

        for (int j = 0; j < selectCategoryStatusList.size(); j++) {
            ProductLabelType.DataEntity.ChildrenEntity status = (ProductLabelType.DataEntity.ChildrenEntity) selectCategoryStatusList.get(j);

            for (int i = 0; i < categoryList.size(); i++) {

                ProductLabelType.DataEntity dataEntity = categoryList.get(i);

                List<ProductLabelType.DataEntity.ChildrenEntity> childList = dataEntity.getChildren();
                for (int k = 0; k < childList.size(); k++) {
                    ProductLabelType.DataEntity.ChildrenEntity childrenEntity = childList.get(k);

                    if (childrenEntity.getUqid().equals(status.getUqid())) {
                        childrenEntity.setIsSelect(true);
                    }
                }
            }
        }
    }

    private void recoveryLabelLastSelectStatus() {
        // Entries recorded after the last show() that are not in the snapshot end up unselected.
        for (int i = 0; i < listSelectLabelId.size(); i++) {
            ((ProductLabelType.DataEntity.ChildrenEntity) listSelectLabelId.get(i)).setIsSelect(false);
        }

        for (int j = 0; j < selectLabelStatusList.size(); j++) {
            ProductLabelType.DataEntity.ChildrenEntity status = (ProductLabelType.DataEntity.ChildrenEntity) selectLabelStatusList.get(j);

            for (int i = 0; i < listSelectLabelId.size(); i++) {
                ProductLabelType.DataEntity.ChildrenEntity childrenEntity = (ProductLabelType.DataEntity.ChildrenEntity) listSelectLabelId.get(i);
                if (childrenEntity.getUqid().equals(status.getUqid())) {
                    childrenEntity.setIsSelect(true);
                }
            }
        }

    }

    private String getAllLabelSelectId() {
        // Example: selected entries with ids "3", "" and "7" build ",3,7". The empty id is
        // skipped, and the leading comma is cut to give "3,7". With nothing selected, the result
        // is "".
        String id = "";
        for (int i = 0; i < listSelectLabelId.size(); i++) {
            ProductLabelType.DataEntity.ChildrenEntity childrenEntity = (ProductLabelType.DataEntity.ChildrenEntity) listSelectLabelId.get(i);
            if (childrenEntity.isSelect()) {
                if (!StringUtil.isEmpty(childrenEntity.getId())) {
                    id += "," + childrenEntity.getId();
                }

            }
        }

        // Each id is written with a leading comma, so only the first character needs removing.
        if (id.length() > 0) {
            id = id.substring(1);
        }

        return id;
    }

    private String getSelectIdFromViewIndex(LinearLayout container, int viewIndex) {
        // Returns "" when there are no sections or viewIndex is out of range.
        String id = "";
        int count = container.getChildCount();
        if (count > 0) {
            if (viewIndex < count && viewIndex >= 0) {
                SimpleFlowLayout flowLayout = (SimpleFlowLayout) container.getChildAt(viewIndex).findViewById(R.id.containerView);
                id = getSelectIdFrom(flowLayout);
            }
        }

        return id;
    }

    /**
     * from child list get id
     *
     * @return selectId string
     */
    private String getSelectIdFrom(SimpleFlowLayout containView) {
        // Reads the selection from the tagged entities rather than from the view state. Example:
        // selected items 5 and 9 give "5,9", and items with empty ids add nothing.
        String id = "";
        int size = containView.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = containView.getChildAt(i);
            ProductLabelType.DataEntity.ChildrenEntity childrenEntity = (ProductLabelType.DataEntity.ChildrenEntity) view.getTag();
            String temId = childrenEntity.getId();
            if (childrenEntity.isSelect()) {
                if (!StringUtil.isEmpty(temId)) {
                    LogUtil.i(TAG, "id:" + childrenEntity.getId() + "name:" + childrenEntity.getName());
                    id += "," + temId;
                }
            }
        }

        if (id.length() > 0) {
            id = id.substring(1);
        }

        return id;
    }


    /**
     * add view to container
     */
    private void addCategoryContainView(final LinearLayout container, final List<ProductLabelType.DataEntity> data) {
        // An empty list leaves the container as it is. Otherwise the old views are removed, so the
        // build starts from scratch.
        if (!ListUtil.isEmpty(data)) {
            container.removeAllViews();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                final ProductLabelType.DataEntity dataEntity = data.get(i);

                View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_filter_menu_item_contain,
                        container, false);
                container.addView(view);

                ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvLabelAll = (TextView) view.findViewById(R.id.tvLabelAll);
                final SimpleFlowLayout containerView = (SimpleFlowLayout) view.findViewById(R.id.containerView);
                tvTitle.setText(dataEntity.getName());
                // Sections whose pid is "-12", which includes every section from
                // parseToProductLabelType, use a bundled drawable. All others load their image
                // URL.
                if (!StringUtil.isNull(dataEntity.getPid()) && dataEntity.getPid().equals(LOAD_APP_IMAGE)) {

                    ivIcon.setImageResource(dataEntity.getImage());
                } else {
                    ImageLoaderUtil.displayImage(ivIcon, dataEntity.getImg(), DefaultImageEnum.PRODUCT_SMALL);
                }

                if (!StringUtil.isEmpty(dataEntity.getId()) && dataEntity.getId().equals(SHOW_ALL_LABEL_TITLE)) {
                    // When hidden, the view stays in the container as GONE, so the section indices
                    // that later lookups rely on do not change.
                    if (isHideLabel) {
                        view.setVisibility(GONE);
                    } else {
                        tvLabelAll.setVisibility(View.VISIBLE);
                        tvLabelAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLabelView();
                            }
                        });
                    }
                } else {
                    // INVISIBLE, unlike GONE, keeps the link's space, so the titles of every
                    // section line up the same way.
                    tvLabelAll.setVisibility(View.INVISIBLE);
                }

                addCategoryItemView(containerView, tvLabelAll, dataEntity);

            }

        }
    }


    /**
     * add item to every container
     *
     * @param containerView the container
     */
    private void addCategoryItemView(final SimpleFlowLayout containerView, TextView tvLabelAll,
                                     final ProductLabelType.DataEntity dataEntity) {
        // The item count is captured here for the clear handler, which relies on the first length
        // children being these items.
        final int length = dataEntity.getChildren().size();
        for (int j = 0; j < length; j++) {
            final ProductLabelType.DataEntity.ChildrenEntity childrenEntity = dataEntity.getChildren().get(j);
            final TextView tvItem = (TextView) LayoutInflater.from(getContext()).
                    inflate(R.layout.widget_filter_menu_item, containerView, false);
            // The tag carries the entity, which setLabelItemStatus and getSelectIdFrom later read
            // back.
            tvItem.setTag(childrenEntity);
            tvItem.setText(childrenEntity.getName());


            // The starting state comes from the entity on the category page, or from the category
            // label section on the label page.
            setCategoryItemSelectStatus(tvItem, childrenEntity);
            setAllLabelItemSelectStatus(tvItem, childrenEntity, childrenEntity.getId());

            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view and its entity are toggled together, so the id readers and the view
                    // refresh see the same state.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        childrenEntity.setIsSelect(false);
                    } else {
                        v.setSelected(true);
                        childrenEntity.setIsSelect(true);
                    }
                    // Label-page clicks record the entity so getAllLabelSelectId sees it,
                    // including when it is deselected.
                    if (currentItem == 1) {
                        if (listSelectLabelId.indexOf(childrenEntity) == -1) {
                            listSelectLabelId.add(childrenEntity);
                        }
                    }
                    // On the category page the click is mirrored into the label data by uqid. The
                    // break ends only the inner loop, so every label group is searched. Items with
                    // no matching uqid change nothing there, nor does any item while label is not
                    // loaded.
                    if (currentItem == 0 && label != null) {

                        String id = childrenEntity.getUqid();
                        List<ProductLabelType.DataEntity> labelGroups = label.getData();
                        for (int i = 0; i < labelGroups.size(); i++) {
                            ProductLabelType.DataEntity labelGroup = labelGroups.get(i);
                            List<ProductLabelType.DataEntity.ChildrenEntity> childrenList = labelGroup.getChildren();
                            for (int k = 0; k < childrenList.size(); k++) {
                                ProductLabelType.DataEntity.ChildrenEntity data = childrenList.get(k);
                                if (data.getUqid().equals(id)) {
                                    data.setIsSelect(childrenEntity.isSelect());
                                    if (listSelectLabelId.indexOf(data) == -1) {
                                        listSelectLabelId.add(data);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            });

            containerView.addView(tvItem);
        }

        // The clear item is appended after every item, so child indices 0 to length − 1 are
        // exactly this section's items.
        addClearItem(containerView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item in the section is unselected in both its entity and its view, and any
                // listSelectLabelId entries with the same uqid are unselected too. This keeps
                // labelId in step with a cleared label section.
                for (int i = 0; i < length; i++) {
                    ProductLabelType.DataEntity.ChildrenEntity childrenEntity = dataEntity.getChildren().get(i);
                    childrenEntity.setIsSelect(false);
                    containerView.getChildAt(i).setSelected(false);
                    for (int j = 0; j < listSelectLabelId.size(); j++) {
                        ProductLabelType.DataEntity.ChildrenEntity lable = (ProductLabelType.DataEntity.ChildrenEntity) listSelectLabelId.get(j);
                        if (lable.getUqid().equals(childrenEntity.getUqid())) {
                            lable.setIsSelect(false);
                        }
                    }

                }
            }
        });
    }

    /**
     * add 清除
     *
     * @param containView a container
     */
    private void addClearItem(SimpleFlowLayout containView,View.OnClickListener onClickListener) {
        // The clear item carries its own entity with id "-1" and its own grey bordered style, so
        // it can be told apart from real entries.
        ProductLabelType.DataEntity.ChildrenEntity childrenEntity = new ProductLabelType.DataEntity.ChildrenEntity();
        childrenEntity.setId("-1");
        childrenEntity.setName("清除");
        TextView tvItem = (TextView) LayoutInflater.from(getContext()).
                inflate(R.layout.widget_filter_menu_item, containView, false);
        tvItem.setTag(childrenEntity);
        tvItem.setText(childrenEntity.getName());
        tvItem.setOnClickListener(onClickListener);
        tvItem.setTextColor(getContext().getResources().getColor(R.color.c_999999));
        tvItem.setBackgroundResource(R.drawable.shape_circle_bg_white_border_999999);
        containView.addView(tvItem);
    }

    private void getCategoryType() {

        // The network is asked only when no cached response parses with data.
        if (!getCategoryTypeCache()) {
            hotProductAPI = new HotProductAPI(getContext());
            hotProductAPI.getFindHotProductMenuCategory(FilterMenuModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] header, Object object) {
                    FilterMenuModel model = (FilterMenuModel) object;
                    Gson gson = new Gson();
                    // The response is cached before the null check, so a response without data is
                    // stored too. getCategoryTypeCache then rejects it, and the next start
                    // requests again.
                    CommonUtil.saveCache(getContext(), CACHE_NAME_CATEGORY_TYPE, gson.toJson(model));

                    if (!StringUtil.isNull(model) && !StringUtil.isNull(model.getData())) {
                        // If the data is null, category stays null and showCategoryView shows a
                        // toast.
                        category = parseToProductLabelType(model);
                    }
                }

                @Override
                public void onFinishResult() {

                }
            });
        }
    }

    private boolean getCategoryTypeCache() {
        try {
            String cache = CommonUtil.getCache(getContext(), CACHE_NAME_CATEGORY_TYPE);
            // A missing or empty entry, JSON that fails to parse, or a model without data all
            // return false, which leads to a network request.
            if (!StringUtil.isEmpty(cache)) {
                Gson gson = new Gson();
                FilterMenuModel model = gson.fromJson(cache, FilterMenuModel.class);
                if (!StringUtil.isNull(model) && !StringUtil.isNull(model.getData())) {
                    category = parseToProductLabelType(model);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception during the cache read counts as a cache miss.
            e.printStackTrace();
        }
        return false;

    }

    private void getMenuData() {
        // Works like getCategoryType, but for the label-page response, which is kept as returned
        // instead of being converted.
        if (!getMenuCache()) {
            hotProductAPI = new HotProductAPI(getContext());

            hotProductAPI.getProductLabelType(ProductLabelType.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] header, Object object) {
                    ProductLabelType model = (ProductLabelType) object;
                    Gson gson = new Gson();
                    // As with the category response, the JSON is cached whatever data it holds.
                    CommonUtil.saveCache(getContext(), CACHE_NAME, gson.toJson(model));

                    if (!StringUtil.isNull(model) && !StringUtil.isNull(model.getData())) {

                        label = model;
                    }
                }

                @Override
                public void onFinishResult() {

                }
            });
        }
    }

    private boolean getMenuCache() {
        try {
            String cache = CommonUtil.getCache(getContext(), CACHE_NAME);
            if (!StringUtil.isEmpty(cache)) {
                Gson gson = new Gson();
                ProductLabelType model = gson.fromJson(cache, ProductLabelType.class);
                // A cached label response is used only when it has data. Otherwise the caller
                // requests it again.
                if (!StringUtil.isNull(model) && !StringUtil.isNull(model.getData())) {

                    label = model;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    private ProductLabelType parseToProductLabelType(FilterMenuModel model) {
        ProductLabelType productLabelType = null;
        // Returns null when the model or its data is null. Example: 2 categories, 3 labels and 1
        // district give three sections of sizes 2, 3 and 1, in that fixed order.
        if (!StringUtil.isNull(model) && !StringUtil.isNull(model.getData())) {
            productLabelType = new ProductLabelType();
            String[] title = new String[]{"类目", "标签", "商圈"};
            int[] icon = {R.mipmap.filter_menu_category, R.mipmap.filter_menu_label, R.mipmap.filter_menu_erea};
            List<ProductLabelType.DataEntity> list = new ArrayList<>();
            for (int i = 0; i < title.length; i++) {
                ProductLabelType.DataEntity dataEntity = new ProductLabelType.DataEntity();
                dataEntity.setName(title[i]);
                dataEntity.setImage(icon[i]);
                // Every section gets the "-12" pid, so addCategoryContainView shows the icon from
                // this loop instead of loading an image.
                dataEntity.setPid(LOAD_APP_IMAGE);
                List<ProductLabelType.DataEntity.ChildrenEntity> listChild = new ArrayList<>();

                if (i == 0) {
                    for (int j = 0; j < model.getData().getCategory().size(); j++) {
                        FilterMenuModel.DataEntity.CategoryEntity data = model.getData().getCategory().get(j);
                        ProductLabelType.DataEntity.ChildrenEntity childrenEntity = new ProductLabelType.DataEntity.ChildrenEntity();
                        childrenEntity.setId(data.getId());
                        childrenEntity.setName(data.getName());
                        childrenEntity.setUqid(data.getUqid());
                        listChild.add(childrenEntity);
                    }

                } else if (i == 1) {
                    // Only the label section receives this id, which gives it the link to the
                    // label page.
                    dataEntity.setId(SHOW_ALL_LABEL_TITLE);
                    for (int j = 0; j < model.getData().getLabel_list().size(); j++) {
                        FilterMenuModel.DataEntity.LabelListEntity data = model.getData().getLabel_list().get(j);
                        ProductLabelType.DataEntity.ChildrenEntity childrenEntity = new ProductLabelType.DataEntity.ChildrenEntity();
                        childrenEntity.setId(data.getId());
                        childrenEntity.setName(data.getName());
                        childrenEntity.setUqid(data.getUqid());
                        listChild.add(childrenEntity);
                    }
                } else if (i == 2) {


                    for (int j = 0; j < model.getData().getDistrict().size(); j++) {
                        FilterMenuModel.DataEntity.DistrictEntity data = model.getData().getDistrict().get(j);
                        ProductLabelType.DataEntity.ChildrenEntity childrenEntity = new ProductLabelType.DataEntity.ChildrenEntity();
                        childrenEntity.setId(data.getId());
                        childrenEntity.setName(data.getName());
                        childrenEntity.setUqid(data.getUqid());
                        listChild.add(childrenEntity);
                    }
                }
                dataEntity.setChildren(listChild);
                list.add(dataEntity);
            }
            productLabelType.setData(list);
        }
        return productLabelType;
    }

    /**
     * Each argument is a comma-joined id list, or "" when nothing in that group is selected.
     */
    public interface OnSelectListener {
        void onSelect(String categoryId, String areaId, String labelId);
    }

    /**
     * Returns the live list itself, so changes a caller makes also affect the labelId built here.
     */
    public List getAllLabelSelectList() {
        return listSelectLabelId;
    }

    /**
     * Returns category then label. Either one may be null until its data has loaded.
     */
    public ProductLabelType[] getData(){
        return new ProductLabelType[]{category,label};
    }

    private static final String TAG = MenuCategoryView.class.getSimpleName();
    /**
     * Holds the last computed label ids, written by the back button on the label page and by
     * onClickConfirm.
     */
    private String labelId = "";
}
