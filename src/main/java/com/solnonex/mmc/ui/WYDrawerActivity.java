/*
 * Drawer screen: the content area holds a fragment chosen by intent extra, and the left menu opens
 * the app's other screens, either as activities or as fragments inside a new WYDrawerActivity.
 * Network status changes from NetworkStatusListenerUtil, registered in onCreate and unregistered
 * in onDestroy, are passed to the content fragment. Each onResume refreshes the menu's user name
 * and avatar and, when logged in, fetches the unread message count for an IndexFragment content.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.mmc.R;
import com.solnonex.mmc.api.MessageAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.PushMessageModel;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.FragmentFactoryUtil;
import com.solnonex.mmc.util.NetworkStatusListenerUtil;
import com.solnonex.mmc.util.UserMsgUtil;

import cz.msebera.android.httpclient.Header;

/**
 * A drawer whose content is the fragment named by the "fragment_name" extra (the extras are its
 * arguments), or IndexFragment when there is none, tagged with its class name. The left menu
 * opens the user's screens.
 */
public class WYDrawerActivity extends WYActivity {

    private DrawerLayout drawerLayout;
    private TextView tvUser;
    private ImageView ivAvatar;
    private Fragment contentFragment;
    private NetworkStatusListenerUtil networkStatusListenerUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets rootView through WYActivity, which the share item later hands to
        // CommonUtil.shareFriend.
        setContentView(R.layout.activity_wy_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        contentFragment = FragmentFactoryUtil.getFragment(getIntent().getStringExtra(FragmentFactoryUtil.FRAGMENT_NAME));
        if (contentFragment == null) {
            contentFragment = new IndexFragment();
        }
        // Extras are null when the intent has none, and a null arguments bundle is allowed.
        contentFragment.setArguments(getIntent().getExtras());
        // Tagged with its class name, e.g. com.solnonex.mmc.ui.IndexFragment, so it can be found
        // with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, contentFragment, contentFragment.getClass().getName()).commit();
        initMenu();
        networkStatusListenerUtil = new NetworkStatusListenerUtil(this);
        networkStatusListenerUtil.setOnNetworkStatusListener(new NetworkStatusListenerUtil.NetworkStatusListener() {
            @Override
            public void networkStatus(int networkStatus) {
                // Only WYFragment content has the onNetWorkStatus hook; other fragments get
                // nothing.
                if (contentFragment instanceof WYFragment) {
                    ((WYFragment) contentFragment).onNetWorkStatus(networkStatus);
                }
            }
        });
        networkStatusListenerUtil.registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the menu's name and avatar are set again after
        // changes made elsewhere, such as a login.
        CommonUtil.setDrawerMenuUserName(this, tvUser, ivAvatar, R.mipmap.ic_launcher);
        getUnreadMsgCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        networkStatusListenerUtil.unregisterReceiver();
    }

    private void initMenu() {
        View menu = findViewById(R.id.llMenu);
        tvUser = (TextView) menu.findViewById(R.id.tvUser);
        ivAvatar = (ImageView) menu.findViewById(R.id.ivAvatar);
        findViewById(R.id.llMenuHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the header opens the right screen after a login or
                // logout.
                boolean isLogin = UserMsgUtil.isLogin(getApplicationContext());
                goActivity(new Intent(getApplicationContext(), isLogin ? PersonalCenterActivity.class : LoginActivity.class));
            }
        });
        initMenuItem(R.id.tvMenuWallet, WalletActivity.class);
        initMenuItem(R.id.tvMenuIFind, IFindActivity.class);
        initMenuItem(R.id.tvMenuILove, ILoveFragment.class);
        initMenuItem(R.id.tvMenuAttention, MyAttentionFragment.class);
        initMenuItem(R.id.tvMenuLeaveMsg, LeaveMsgFragment.class);
        initMenuItem(R.id.tvMenuNotice, NoticeFragment.class);
        initMenuItem(R.id.tvMenuIndexCustom, IndexCustomActivity.class);
        initMenuItem(R.id.tvMenuHobby, HobbyProductTypeTextActivity.class);
        initMenuItem(R.id.tvMenuAdvice, AdviceActivity.class);
        findViewById(R.id.tvMenuShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                CommonUtil.shareFriend(WYDrawerActivity.this, rootView);
            }
        });
        findViewById(R.id.tvMenuUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other items this leaves the drawer open.
                CommonUtil.checkUpdate(WYDrawerActivity.this, true);
            }
        });
    }

    /**
     * A menu entry opening an Activity, or a Fragment inside a new WYDrawerActivity.
     */
    private void initMenuItem(int viewId, final Class clazz) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before starting the next screen, so the drawer is shut on return.
                closeDrawer();
                // For a Fragment class the target is a fresh WYDrawerActivity, e.g. ILoveFragment
                // opens WYDrawerActivity with fragment_name com.solnonex.mmc.ui.ILoveFragment; an
                // Activity class such as WalletActivity is started directly and still gets the
                // extra. The application context is fine here since goActivity starts through this
                // activity.
                Intent intent = new Intent(getApplicationContext(), Fragment.class.isAssignableFrom(clazz) ? WYDrawerActivity.class : clazz);
                intent.putExtra(FragmentFactoryUtil.FRAGMENT_NAME, clazz.getName());
                goActivity(intent);
            }
        });
    }

    public void isLockDrawerMenu(boolean isLock) {
        // LOCKED_CLOSED shuts the drawer and stops the edge swipe from opening it.
        drawerLayout.setDrawerLockMode(isLock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void isSwitchDrawerMenu() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * 未读消息数, shown on IndexFragment's badge
     */
    public void getUnreadMsgCount() {
        // No request is sent for a logged-out user.
        if (!UserMsgUtil.isLogin(this)) {
            return;
        }
        new MessageAPI(this).getUnreadMsgCount(PushMessageModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object responseJson) {
                // The count is applied only when the content is IndexFragment; other content drops
                // the result.
                if (contentFragment instanceof IndexFragment) {
                    ((IndexFragment) contentFragment).setUnReadMsgCount(((PushMessageModel) responseJson).getCountMsg());
                }
            }

            @Override
            public void onFinishResult() {
            }
        });
    }
}
