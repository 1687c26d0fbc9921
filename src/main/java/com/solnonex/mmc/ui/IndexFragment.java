/*
 * Hosts the home screen's three swipeable pages under a collapsing app bar, and keeps the bar's
 * icons, tab strip and shared category selector in step with whichever page is current.
 * initViewPager builds the pages and tabs, and each tab change runs setCategoryMenuDataStatus,
 * which reads that page's category data and menu state to pick the toolbar icons and show or hide
 * the selector. The screening and search buttons act on the current page: they open, confirm or
 * close its category menu, and otherwise start search. App bar offset changes fade and hide the
 * find-demand button and allow pull-to-refresh only while the bar is fully expanded.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.MainAdapter;
import com.solnonex.mmc.api.UserAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.PersonCenterModel;
import com.solnonex.mmc.model.ProductLabelType;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.widget.CategoryMenuSelectItemView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends WYFragment implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;
    private ImageView ivMenu, ivLogo, ivSearch, ivFindDemand, ivScreening;
    private TextView tvNewMsg;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainAdapter mainAdapter;
    private CategoryMenuSelectItemView categoryMenuSelectItemView;

    /**
     * Measured after layout in initToolbar; it stays 0 until then, so the fade logic skips work.
     */
    private int appBarLayoutHeight;           //工具栏高度
    /**
     * Last verticalOffset seen: 0 when expanded and negative while collapsing. It is passed to a
     * page's show() so its category menu opens at the bar's current position.
     */
    private int appBarLayoutOffset;           //工具栏偏移位置

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    /**
     * The init order matters: the toolbar and pager must exist before the selector listener, and
     * getUserInfo only refreshes cached profile data.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        initViewPager();
        initCategoryMenuSelectItemView();
        getUserInfo();
    }

    /**
     * 初始化分类菜单选择器
     */
    private void initCategoryMenuSelectItemView() {
        categoryMenuSelectItemView = (CategoryMenuSelectItemView) getView().findViewById(R.id.categoryMenuSelectItemView);
        categoryMenuSelectItemView.setOnSelectListener(new CategoryMenuSelectItemView.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // Only pages 1 and 2 have category menus. On page 0 a selection just resets the
                // strip's animation state.
                int currentItem = viewPager.getCurrentItem();
                if(currentItem == 1){
                    HotProductFragment hotProductFragment = (HotProductFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                    hotProductFragment.onClickConfirmMenuCategoryView();
                }else if(currentItem == 2){
                    BuyerRecommendFragment buyerRecommendFragment = (BuyerRecommendFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                    buyerRecommendFragment.getMenuCategoryView().onClickConfirm();
                }
                categoryMenuSelectItemView.isEmptyAnimation();
            }
        });
    }

    /**
     * The listener is added here and removed in onPause, so the pair never registers twice and no
     * offset callbacks arrive while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Example: 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge and clears
     * its text.
     */
    public void setUnReadMsgCount(int countMsg){
        String count = countMsg + "";

        if(countMsg > 0){
            if(countMsg > 99){
                count = "99+";
            }
            tvNewMsg.setVisibility(View.VISIBLE);
        }else {
            tvNewMsg.setVisibility(View.INVISIBLE);
            count = "";
        }

        tvNewMsg.setText(count);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        appBarLayout = (AppBarLayout) getView().findViewById(R.id.appBarLayout);
        ivMenu = (ImageView) getView().findViewById(R.id.ivMenu);
        ivLogo = (ImageView) getView().findViewById(R.id.ivLogo);
        ivSearch = (ImageView) getView().findViewById(R.id.ivSearch);
        ivScreening = (ImageView) getView().findViewById(R.id.ivScreening);
        tvNewMsg = (TextView) getView().findViewById(R.id.tvNewMsg);
        ivFindDemand = (ImageView) getView().findViewById(R.id.ivFindDemand);
        // Hidden at start because page 0, the first shown, has no category filter;
        // setCategoryMenuDataStatus shows it again for pages 1 and 2.
        ivScreening.setVisibility(View.INVISIBLE);

        // The menu and logo icons share this listener, and both toggle the host activity's drawer.
        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.isSwitchDrawerMenu();
            }
        };

        ivFindDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Logged-out users go through login, which then continues to IFindActivity.
                if(!UserMsgUtil.isLogin(getContext())){
                    CommonUtil.goLoginActivitySuccessToClazz(activity, IFindActivity.class);
                }else {
                    intent.setClass(getContext(), IFindActivity.class);
                    WYActivity.goActivity(getContext(), intent);
                }
            }
        });

        ivMenu.setOnClickListener(menuListener);
        ivLogo.setOnClickListener(menuListener);
        ivScreening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the current page's category menu. If it is open, the button confirms the
                // choice and restores the search icons. If it is closed, the selector strip is
                // hidden, the menu opens at the current bar offset and the icons switch to
                // confirm/close.
                int currentItem = viewPager.getCurrentItem();
                if(currentItem == 1){
                    HotProductFragment hotProductFragment = (HotProductFragment) mainAdapter.instantiateItem(viewPager, 1);
                    if(hotProductFragment.isShowMenuCategoryView()){
                        hotProductFragment.onClickConfirmMenuCategoryView();
                        showToolBarType(true);
                    }else {
                        categoryMenuSelectItemView.hide();
                        hotProductFragment.show(appBarLayoutOffset);
                        showToolBarType(false);
                    }
                }else if(currentItem == 2){
                    BuyerRecommendFragment buyerRecommendFragment =  (BuyerRecommendFragment) mainAdapter.instantiateItem(viewPager, 2);
                    if(buyerRecommendFragment.isShowMenuCategoryView()){
                        buyerRecommendFragment.onClickConfirmMenuCategoryView();
                        showToolBarType(true);
                    }else {
                        categoryMenuSelectItemView.hide();
                        buyerRecommendFragment.show(appBarLayoutOffset);
                        showToolBarType(false);
                    }
                }
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a category menu is open, this button shows the close icon (see
                // showToolBarType). It closes the menu without applying it and returns early; only
                // otherwise does it open SearchActivity.
                int currentItem = viewPager.getCurrentItem();
                if(currentItem == 1){
                    HotProductFragment hotProductFragment = (HotProductFragment) mainAdapter.instantiateItem(viewPager, 1);
                    if(hotProductFragment.isShowMenuCategoryView()){
                        hotProductFragment.hide();
                        showToolBarType(true);
                        categoryMenuSelectItemView.isEmptyAnimation();
                        return;
                    }
                }else if(currentItem == 2){
                    BuyerRecommendFragment buyerRecommendFragment =  (BuyerRecommendFragment) mainAdapter.instantiateItem(viewPager, 2);
                    if(buyerRecommendFragment.isShowMenuCategoryView()){
                        buyerRecommendFragment.hide();
                        showToolBarType(true);
                        categoryMenuSelectItemView.isEmptyAnimation();
                        return;
                    }
                }

                Intent intent = new Intent(activity, SearchActivity.class);
                goActivity(intent);
            }
        });

        // getHeight() is 0 before the first layout pass, so the read is posted to run after
        // layout.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                appBarLayoutHeight = appBarLayout.getHeight();
            }
        });
    }

    /**
     * true gives the screening/search icons and fades the find-demand button in; false gives the
     * confirm/close icons and fades it out. Each fade starts from the button's current alpha, so a
     * fade in progress continues without a jump.
     */
    public void showToolBarType(boolean isShowSearch) {
        ivScreening.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);

        float alpha = ViewHelper.getAlpha(ivFindDemand);
        if (isShowSearch) {
            ivScreening.setImageResource(R.mipmap.ic_toolbar_screening);
            ivSearch.setImageResource(R.mipmap.ic_toolbar_search);
            ObjectAnimator.ofFloat(ivFindDemand, "alpha", alpha, 1f).setDuration(300).start();
        } else {
            ivScreening.setImageResource(R.mipmap.ic_right);
            ivSearch.setImageResource(R.mipmap.ic_fork);
            ObjectAnimator.ofFloat(ivFindDemand, "alpha", alpha, 0f).setDuration(300).start();
        }

    }

    /**
     * Forwards the network status to each of the adapter's pages as well as handling it here.
     */
    @Override
    public void onNetWorkStatus(int netWorkStatus) {
        super.onNetWorkStatus(netWorkStatus);
        for (int i = 0; i < mainAdapter.getCount(); i++) {
            WYFragment wyFragment = (WYFragment) mainAdapter.instantiateItem(viewPager, i);
            if (!StringUtil.isNull(wyFragment)) {
                wyFragment.onNetWorkStatus(netWorkStatus);
            }
        }

    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(){
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        ArrayList<WYFragment> list = new ArrayList<>();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setShareRootView(getView());
        list.add(homeFragment);
        list.add(new HotProductFragment());
        list.add(new BuyerRecommendFragment());
        mainAdapter = new MainAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(mainAdapter);
        // A limit of 3 covers both other pages, so all three page fragments stay alive and the
        // instantiateItem casts elsewhere reach live fragments.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(mainAdapter.getPageTitle(0)));
        tabLayout.addTab(tabLayout.newTab().setText(mainAdapter.getPageTitle(1)));
        tabLayout.addTab(tabLayout.newTab().setText(mainAdapter.getPageTitle(2)));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(mainAdapter);
        // Each tab change goes through setCategoryMenuDataStatus, which moves the pager itself
        // with setCurrentItem and refreshes the toolbar and selector for the new page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCategoryMenuDataStatus(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 设置分类选择器是否显示
     * @param currentItem
     */
    private void setCategoryMenuDataStatus(int currentItem){
        setCategoryMenuDataStatus(currentItem, true);
    }

    /**
     * 设置是否显示分类选择器
     * @param currentItem
     */
    public void setCategoryMenuDataStatus(int currentItem, boolean isCheckToolBarStatus){
        ProductLabelType[] data = null;
        List allLabelSelectList = null;
        //默认不显示分类选择器
        boolean isShowMenuCategoryView = false;
        if(currentItem == 1){
            HotProductFragment hotProductFragment = (HotProductFragment) mainAdapter.instantiateItem(viewPager, 1);

            if(isCheckToolBarStatus){
                if(hotProductFragment.isShowMenuCategoryView()){
                    showToolBarType(false);
                }else {
                    showToolBarType(true);
                }
            }

            data = hotProductFragment.getCategoryMenuData();
            allLabelSelectList = hotProductFragment.getAllLabelSelectList();
            isShowMenuCategoryView = hotProductFragment.isShowMenuCategoryView();
        }else if(currentItem == 2){
            BuyerRecommendFragment buyerRecommendFragment= (BuyerRecommendFragment) mainAdapter.instantiateItem(viewPager, 2);

            if(isCheckToolBarStatus){
                if(buyerRecommendFragment.isShowMenuCategoryView()){
                    showToolBarType(false);
                }else {
                    showToolBarType(true);
                }
            }

            data = buyerRecommendFragment.getCategoryMenuData();
            allLabelSelectList = buyerRecommendFragment.getAllLabelSelectList();
            // Clears entry 1 of the category array for this page before it reaches the selector.
            data[1] = null;
            isShowMenuCategoryView = buyerRecommendFragment.isShowMenuCategoryView();
        }else {
            if(isCheckToolBarStatus){
                showToolBarType(true);
            }
            ivScreening.setVisibility(View.INVISIBLE);
        }
        viewPager.setCurrentItem(currentItem, true);
        categoryMenuSelectItemView.setData(data, allLabelSelectList);
        // The strip is hidden while the page's full menu is open. Otherwise it shows only if it
        // reports a current selection.
        if(isShowMenuCategoryView){
            categoryMenuSelectItemView.hide();
        }else {
            if(categoryMenuSelectItemView.isSelect()){
                categoryMenuSelectItemView.show();
            }else {
                categoryMenuSelectItemView.hide();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        // Runs only when logged in. On success it caches the nickname and avatar locally. A null
        // model or null data leaves the cache as it was.
        if (UserMsgUtil.isLogin(activity)) {
            String userId = UserMsgUtil.getUserId(activity);
            UserAPI userAPI = new UserAPI(activity);
            userAPI.getUserInfo(userId, PersonCenterModel.class, new MDHttpResponseCallback() {
                @Override
                public void onSuccessResult(int statusCode, Header[] header, Object object) {
                    PersonCenterModel model = (PersonCenterModel) object;
                    if (!StringUtil.isNull(model)) {
                        if (!StringUtil.isNull(model.getData())) {
                            UserMsgUtil.setUserName(activity, model.getData().getNick());
                            UserMsgUtil.setUserAvatar(activity, model.getData().getHead_pic());
                        }
                    }
                }

                @Override
                public void onFinishResult() {

                }
            });
        }
    }

    /**
     * 设置viewpager切换
     * @param index
     */
    public void setViewPagerIndex(int index){
        // Out-of-range indexes are ignored, e.g. 3 or -1 with three pages.
        if(index >= 0 && index < mainAdapter.getCount()){
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarLayoutOffset = verticalOffset;
        int currentItem = viewPager.getCurrentItem();
        // Refresh is allowed only on the page currently shown. Example: offset -1 from a slight
        // collapse already turns it off for that page.
        WYFragment fragment = (WYFragment) viewPager.getAdapter().instantiateItem(viewPager, currentItem);
        findDemandBtnVisibleStatus(verticalOffset);
        if (verticalOffset == 0) {
            //控制顶部view展开，开启刷新功能
            fragment.setEnableRefresh(true);
        } else {
            //顶部view收缩时关闭刷新功能
            fragment.setEnableRefresh(false);
        }
    }

    /**
     * 发布求购按钮可见状态
     * @param verticalOffset
     */
    private void findDemandBtnVisibleStatus(int verticalOffset){
        if(appBarLayoutHeight == 0){
            return;
        }
        // Maps the offset to an alpha from 0 to 255. Example: height 200 and offset -100 give 255
        // + (-0.5 × 255) = 127.5, cast to 127. Offset 0 gives 255, and offset -200 gives 0.
        float alpha = 255f + (float)verticalOffset / appBarLayoutHeight * 255f;
        float viewAlpha = ViewHelper.getAlpha(ivFindDemand);
        // The drawable's alpha is written only when the view's alpha is strictly between 0 and 255
        // and differs from the computed value.
        if(viewAlpha > 0 && viewAlpha < 255){
            if(alpha != viewAlpha){
                ivFindDemand.getDrawable().setAlpha((int) alpha);
            }
        }

        // The button is hidden once the bar has collapsed by its full measured height.
        if(verticalOffset <= -appBarLayoutHeight){
            //发布求购按钮不可见
            ivFindDemand.setVisibility(View.INVISIBLE);
        }else {
            //发布求购按钮可见
            ivFindDemand.setVisibility(View.VISIBLE);
        }
    }
}
