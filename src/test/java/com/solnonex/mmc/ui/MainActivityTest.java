package com.solnonex.mmc.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.GravityCompat;
import android.widget.TextView;

import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    /** J1: the app starts on the home screen with its three pages, the home list filled from the seed. */
    @Test
    public void startShowsHomeWithThreePages() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("首页", tabLayout.getTabAt(0).getText());
        waitFor(() -> texts(activity.findViewById(R.id.viewPager)).contains("高帮帆布运动鞋"));
        System.out.println("home screen: " + texts(activity.findViewById(R.id.rootView)));
    }

    /** J2: the drawer opens on the menu, whose header asks to log in while logged out. */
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
        assertEquals("登录/注册", ((TextView) activity.findViewById(R.id.llMenu).findViewById(R.id.tvUser)).getText().toString());
    }
}
