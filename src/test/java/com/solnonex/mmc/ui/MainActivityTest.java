/*
 * Robolectric tests of the home screen and several utilities. They cover the tabs and list after
 * start and after recreate, the guide shown only on the first start, the drawer's login header
 * with its share and update actions, an HTTP call with null params, the progress view's handling
 * of touches, and the network listener on a device without mobile network info. Screens are built
 * directly with buildActivity. Background results are awaited with waitFor, and the main looper is
 * idled wherever broadcasts or delayed starts must run before checking.
 */
package com.solnonex.mmc.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.api.MDAPI;
import com.solnonex.mmc.impl.MDHttpResponseCallback;
import com.solnonex.mmc.model.MDModel;
import com.solnonex.mmc.util.AsyncHttpUtil;
import com.solnonex.mmc.util.NetworkStatusListenerUtil;
import com.solnonex.mmc.util.ProgressUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** J1: the app starts on the home screen with its three pages, the home list filled from the seed. */
    @Test
    public void startShowsHomeWithThreePages() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("首页", tabLayout.getTabAt(0).getText());
        // Waits for a seeded product name, which shows the home list has loaded from the server.
        waitFor(() -> texts(activity.findViewById(R.id.viewPager)).contains("高帮帆布运动鞋"));
        // Prints the screen's whole text to the test output.
        System.out.println("home screen: " + texts(activity.findViewById(R.id.rootView)));
    }

    /** Recreated (turned, or brought back after the system freed it), the home screen shows its pages again. */
    @Test
    public void homePagesShowAgainAfterRecreate() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> texts(controller.get().findViewById(R.id.viewPager)).contains("高帮帆布运动鞋"));
        // recreate destroys the activity and builds it again from saved state, and the pages must
        // still load afterwards.
        controller.recreate();
        waitFor(() -> texts(controller.get().findViewById(R.id.viewPager)).contains("高帮帆布运动鞋"));
    }

    /** The interest guide opens on the first start only. */
    @Test
    public void guideShowsOnFirstStartOnly() throws Exception {
        final MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        // The array slot keeps the intent taken inside the lambda, because getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (started[0] = shadowOf(first).getNextStartedActivity()) != null);
        assertEquals(GuideCustomHobbyProductActivity.class.getName(), started[0].getComponent().getClassName());

        // A second main screen in the same test counts as a later start.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of main looper time let a delayed start run, if there is one, before
        // checking that none happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /**
     * J2: the drawer opens on the menu, whose header asks to log in while logged out and opens
     * LoginActivity; sharing the app shows the share menu; checking for an update finds none.
     */
    @Test
    public void drawerHeaderAsksToLogIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ivMenu).performClick();
        final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // No frames are drawn here, so the drawer's slide is stepped by hand.
        waitFor(() -> {
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(GravityCompat.START);
        });
        // While logged out, the menu header reads 登录/注册, and clicking it opens login.
        assertEquals("登录/注册", ((TextView) activity.findViewById(R.id.llMenu).findViewById(R.id.tvUser)).getText().toString());
        activity.findViewById(R.id.llMenuHeader).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tvMenuShare).performClick();
        final View rootView = activity.findViewById(R.id.rootView);
        // The share menu is up once its 复制链接 option shows.
        waitFor(() -> texts(rootView).contains("复制链接"));
        activity.findViewById(R.id.tvMenuUpdate).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A call sent without request parameters still hands the server's answer to its callback. */
    @Test
    public void callWithoutParamsGetsTheAnswer() throws Exception {
        final Object[] answer = new Object[1];
        // Posts to the API server with null params. Both callbacks store the answer, so the wait
        // ends on success or on failure.
        new AsyncHttpUtil(RuntimeEnvironment.getApplication()).post(MDAPI.getAPIServer(), null, MDModel.class, new MDHttpResponseCallback() {
            @Override
            public void onSuccessResult(int statusCode, Header[] headers, Object responseJson) {
                answer[0] = responseJson;
            }

            @Override
            public void onFailureResult(int statusCode, Header[] headers, Object responseJson) {
                answer[0] = responseJson;
            }

            @Override
            public void onFinishResult() {
            }
        });
        // 签名错误 is what the test server answers here. Receiving it proves the null-param request
        // was sent and its answer reached the callback.
        waitFor(() -> "签名错误".equals(answer[0]));
    }

    /** A progress view set to let its parent be operated takes no touch while shown. */
    @Test
    public void progressSetToLetParentBeOperatedTakesNoTouch() {
        RelativeLayout root = new RelativeLayout(RuntimeEnvironment.getApplication());
        // The progress view is attached to root, so after show it is root's child 0.
        ProgressUtil progress = new ProgressUtil(RuntimeEnvironment.getApplication(), root, null);
        progress.setOperatOnShow();
        progress.show();
        // A down event at time 0 and position 0,0. False means the progress view does not consume
        // it, so touches reach the views under it.
        assertFalse(root.getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }

    /** On a device without a mobile radio, a connectivity broadcast still tells the listener the network's state. */
    @Test
    public void networkListenerHearsWithoutMobileRadio() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile info set to null stands for a device without a mobile radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<Integer> heard = new ArrayList<>();
        NetworkStatusListenerUtil util = new NetworkStatusListenerUtil(app);
        // Collects every status the listener reports, so duplicates would show.
        util.setOnNetworkStatusListener(heard::add);
        util.registerReceiver();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one report, and it is wifi.
        assertEquals(Collections.singletonList(NetworkStatusListenerUtil.NETWORK_STATUS_WIFI), heard);
    }
}
