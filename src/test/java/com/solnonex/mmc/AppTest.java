/*
 * Starts one stub server per test class, before its first test, and hands its base URL to the app
 * through a system property; stops it after the last test. Any state one test changes is therefore
 * seen by the class's later tests. Before each test it rebuilds the preferences singleton and
 * marks the guide as seen. Subclasses drive screens and use waitFor to step the main looper until
 * answers arrive, then read the screen through fragments and texts.
 */
package com.solnonex.mmc;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonex.mmc.util.PackageUtil;
import com.solnonex.mmc.util.PreferencesUtil;
import com.solnonex.mmc.util.UserMsgUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server on a free port of 127.0.0.1, the app pointed at it,
 * and a bounded wait for the answers that AsyncHttpClient posts to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, "stubs/server/seed.json");
        System.setProperty("mmc.api.server", server.baseUrl());
    }

    /**
     * The app keeps its preferences in a static singleton: each test starts with the new application's,
     * with the guide pages of this version already seen.
     */
    @Before
    public void resetPreferences() {
        // Must come before getInstance; otherwise the previous test's instance, built on its
        // application, would be returned.
        ReflectionHelpers.setStaticField(PreferencesUtil.class, "mInstance", null);
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setValue(PreferencesUtil.KEY_LAST_VERSION_CODE,
                PackageUtil.getAppVersionCode(RuntimeEnvironment.getApplication()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Caches a seeded user's login the way LoginActivity does, for screens behind the login. */
    protected static void logIn(String userId, String mobile) {
        UserMsgUtil.setUserId(RuntimeEnvironment.getApplication(), userId);
        UserMsgUtil.setUserMobile(RuntimeEnvironment.getApplication(), mobile);
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of the 200 rounds moves the looper's clock on 50 ms and runs what is due, then
        // sleeps 50 ms of real time so the HTTP threads can answer: 200 × (50 + 50) ms gives the
        // ten seconds. The looper is idled before the first check, and an exception from the
        // condition ends the wait at once.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The activity's fragments, then the pages each of them holds. */
    protected static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> all = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
        // The index loop rereads size, so pages added during the walk are visited too and their
        // own children appended: fragment A with pages B and C gives [A, B, C], then B's and C's
        // children follow. A for-each loop would fail on the growing list.
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return all;
    }

    /** All texts shown under the view, joined by " | ". */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view is skipped with its whole subtree. Empty texts are left out, and
        // every text is followed by the separator, so a non-empty result always ends with " | ".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
