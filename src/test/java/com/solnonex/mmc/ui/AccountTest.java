/*
 * Drives the account journeys against the stub server: login, registration, password recovery,
 * nick, mobile and password changes, the avatar upload, logout, advice, the update download and
 * the first-start guide. Each test builds screens with Robolectric, types, clicks, then waits
 * through waitFor or toast for the asynchronous answer before asserting. A screen started by
 * another is followed with open, which takes that screen's next started intent, so steps must go
 * in the order the app starts them. Results are checked in the cached login, the server's state
 * and the push topics.
 */
package com.solnonex.mmc.ui;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.PersistentCookieStore;
import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.service.UpdateService;
import com.solnonex.mmc.util.AsyncHttpUtil;
import com.solnonex.mmc.util.FileUtil;
import com.solnonex.mmc.util.PreferencesUtil;
import com.solnonex.mmc.util.UserMsgUtil;
import com.solnonex.mmc.util.YunBaPushUtil;
import com.solnonex.mmc.widget.jazzyviewpager.JazzyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Set;

import javax.imageio.ImageIO;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import io.yunba.android.manager.YunBaManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * The application of the running test; as an instance field it is read afresh for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** J3: from the drawer header, a seeded user logs in; the login is cached, the push channel taken, the header named. */
    @Test
    public void logInFromDrawer() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // No login is cached at this point, so the header click is expected to start
        // LoginActivity.
        click(main.get(), R.id.llMenuHeader);
        LoginActivity login = open(main.get(), LoginActivity.class);
        type(login, R.id.etUser, "13800000001");
        type(login, R.id.etPsw, "123456");
        click(login, R.id.btnLogin);
        // The login answer arrives on the looper, so the screen finishes only after waitFor has
        // run it.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", UserMsgUtil.getLoginModel(app).getData().getId());
        // A topic named after user id 1 is subscribed after the login, so delivering to it
        // succeeds.
        assertTrue(YunBaManager.deliver(app, "mmc_user_1", "{}"));
        // The header's name is checked only after a pause and resume bring the home screen back in
        // front.
        main.pause().resume();
        assertEquals("小林", ((TextView) main.get().findViewById(R.id.llMenu).findViewById(R.id.tvUser)).getText().toString());
    }

    /** J3: logging in from a screen behind the login (the home's find button) goes on to that screen. */
    @Test
    public void logInForwardsToTheScreenAsked() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no login cached, the find button starts LoginActivity instead of the find screen.
        click(main, R.id.ivFindDemand);
        LoginActivity login = open(main, LoginActivity.class);
        type(login, R.id.etUser, "13800000001");
        type(login, R.id.etPsw, "123456");
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        // Read from the login screen, not the home screen: after success it is the login that
        // starts the screen asked for.
        assertEquals(IFindActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** J3 started with extras but no "class" returns when the login succeeds, as it does with none. */
    @Test
    public void logInWithOtherExtrasReturns() throws Exception {
        // Only a "from" extra, so the intent has extras but no target screen.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("from", "drawer");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.etUser, "13800000001");
        type(login, R.id.etPsw, "123456");
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** J3's checks stop at the first failing one, in order; a wrong password is refused by the server. */
    @Test
    public void logInChecksInOrder() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is account, password and expected toast: an empty account, a 10-digit one, no
        // password, 5 characters, an underscore, then a well-formed but wrong password.
        String[][] cases = {{"", "", "请输入账号"}, {"1380000000", "", "请输入正确的手机号"}, {"13800000001", "", "请输入密码"},
                {"13800000001", "12345", "请输入6-20位字母或数字的密码"}, {"13800000001", "123_456", "请输入6-20位字母或数字的密码"},
                {"13800000001", "654321", "账号或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.etUser, c[0]);
            type(login, R.id.etPsw, c[1]);
            click(login, R.id.btnLogin);
            // toast waits on the latest toast's text, so each row's message has appeared before
            // the next row types.
            toast(c[2]);
        }
        // After all six refusals nothing is cached as logged in.
        assertFalse(UserMsgUtil.isLogin(app));
    }

    /** J4: the code is sent and counted down; registering with it logs in the new account. */
    @Test
    public void register() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.etUser, "13900000004");
        type(a, R.id.etPsw, "abc123");
        click(a, R.id.tvVerify);
        // The countdown text shows the send succeeded and at least one tick has passed, so the
        // server's state holds the code.
        waitFor(() -> "重新发送119s".equals(text(a, R.id.tvVerify)));
        // The code sent to this phone is read from the server's state.
        type(a, R.id.etVerify, server.state().smsCode("13900000004"));
        click(a, R.id.btnRegister);
        // Success is shown as a view on the same screen, once the asynchronous answer arrives.
        waitFor(() -> a.findViewById(R.id.registerSuccessView).isShown());
        click(a, R.id.btnLogin);
        // Checked without waiting: the success view's login button finishes the screen
        // synchronously.
        assertTrue(a.isFinishing());
        assertEquals("13900000004", UserMsgUtil.getUserName(app));
        // The cached id and the cached login model agree, so registration wrote both.
        assertEquals(UserMsgUtil.getUserId(app), UserMsgUtil.getLoginModel(app).getData().getId());
    }

    /** J5: a wrong code is refused; the right one leads to the reset, after which only the new password logs in. */
    @Test
    public void recoverPassword() throws Exception {
        // addUser also caches the new user as logged in.
        addUser("13900000005", "abc123");
        ForgetFindPwdActivity a = Robolectric.buildActivity(ForgetFindPwdActivity.class).setup().get();
        type(a, R.id.etMobile, "13900000005");
        click(a, R.id.tvVerify);
        toast("发送验证码成功");
        // A prefixed code is one character longer than the one sent, so it can never match.
        type(a, R.id.etVerifyCode, "x" + server.state().smsCode("13900000005"));
        click(a, R.id.btnNext);
        toast("验证码错误");
        type(a, R.id.etVerifyCode, server.state().smsCode("13900000005"));
        click(a, R.id.btnNext);
        // The reset screen starts only after the server accepts the code, so wait for it before
        // open takes the intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        ResetPwdActivity r = open(a, ResetPwdActivity.class);
        type(r, R.id.etPwd, "new456");
        type(r, R.id.etPwdRepeat, "new456");
        click(r, R.id.btnSubmit);
        waitFor(r::isFinishing);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUser, "13900000005");
        type(login, R.id.etPsw, "abc123");
        click(login, R.id.btnLogin);
        // Refused after the reset, so the old password no longer works.
        toast("账号或密码错误");
        type(login, R.id.etPsw, "new456");
        click(login, R.id.btnLogin);
        // Finishing is the only success sign here; it shows the new password logged in.
        waitFor(login::isFinishing);
    }

    /** J6: the profile shows the user; a picked image becomes the uploaded avatar; logging out ends the push channel. */
    @Test
    public void profileAvatarAndLogOut() throws Exception {
        logIn("1", "13800000001");
        // The alias and the user's topic are set as a login would leave them, so logout has both
        // to end.
        UserMsgUtil.setAlias(app, "a1");
        YunBaPushUtil.subscribe(app, "mmc_user_1");
        PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The nick comes from the server, so the screen is ready only once it shows.
        waitFor(() -> "小林".equals(text(a, R.id.tvNick)));
        click(a, R.id.avatarView);
        // On this popup the tvTel entry starts the picker, as the GET_CONTENT assertion below
        // checks.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvTel).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A photo over the avatar's 1 MB, so it is compressed before the upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(800, 800))));
        // The seeded avatar ends in u1.png; any other ending means the upload was saved.
        waitFor(() -> !UserMsgUtil.getUserAvatar(app).endsWith("u1.png"));
        // Keeps only the part after the last slash, the file name the server stored.
        String uploaded = UserMsgUtil.getUserAvatar(app).replaceAll(".*/", "");
        assertEquals(uploaded, server.state().find("users", "1").get("head_pic").getAsString());
        // The 800 by 800 photo arrives 500 wide, so it was scaled down to that width.
        assertEquals(500, ImageIO.read(new ByteArrayInputStream(server.state().file(uploaded))).getWidth());
        // One exactly 500 wide is scaled down by its height.
        click(a, R.id.avatarView);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvTel).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(500, 1200))));
        // Waits for a name other than the first upload's, so the second upload is the one checked.
        waitFor(() -> !UserMsgUtil.getUserAvatar(app).endsWith(uploaded));
        // The 500 by 1200 photo arrives 500 high.
        assertEquals(500, ImageIO.read(new ByteArrayInputStream(server.state().file(UserMsgUtil.getUserAvatar(app).replaceAll(".*/", "")))).getHeight());
        click(a, R.id.btnExit);
        // Logout asks for confirmation first; its yes button performs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(a.isFinishing());
        assertFalse(UserMsgUtil.isLogin(app));
        // Delivery to the user's topic now fails, so the logout unsubscribed it.
        assertFalse(YunBaManager.deliver(app, "mmc_user_1", "{}"));
    }

    /** J6: logging out of a device that holds no push channel still takes the public channel. */
    @Test
    public void logOutWithNoChannelTakesPublicChannel() throws Exception {
        logIn("1", "13800000001");
        // Sets an alias; the next line empties the subscribed topics, so the device holds no
        // channel when logout runs.
        UserMsgUtil.setAlias(app, "a1");
        ((Set<?>) ReflectionHelpers.getStaticField(YunBaManager.class, "topics")).clear();
        PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(a, R.id.btnExit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The public topic is taken asynchronously, so the test waits until delivering to it
        // succeeds.
        waitFor(() -> YunBaManager.deliver(app, "mmc_notice", "{}"));
    }

    /** Saving a cookie keeps the stored ones still valid, such as a session cookie ending within the year. */
    @Test
    public void savingACookieKeepsValidOnes() {
        BasicClientCookie session = new BasicClientCookie("session", "s1");
        session.setDomain(".cookiehost.example");
        // Expires one day ahead, 86400000 ms.
        session.setExpiryDate(new Date(System.currentTimeMillis() + 86400000L));
        new PersistentCookieStore(app).addCookie(session);
        // Saves a second cookie, "city", through the app's helper.
        AsyncHttpUtil.savePersistentCookieStore(app, "city", "1");
        // A new store reads back what PersistentCookieStore persisted, so two means the session
        // cookie survived beside the new one.
        assertEquals(2, new PersistentCookieStore(app).getCookies().size());
    }

    /** J7: a nick another user has is refused in the hint, without a toast; a free one is saved and shown on the profile. */
    @Test
    public void changeNick() throws Exception {
        logIn("2", "13800000002");
        PersonalCenterActivity p = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        waitFor(() -> "阿青".equals(text(p, R.id.tvNick)));
        click(p, R.id.nickView);
        AlterPersonalMsgActivity a = open(p, AlterPersonalMsgActivity.class);
        // 小林 is user 1's nick, as the drawer login test shows, so user 2 cannot take it.
        type(a, R.id.etNick, "小林");
        click(a, R.id.tvRightView);
        waitFor(() -> "该昵称已被使用".equals(text(a, R.id.tvHint)));
        // No toast was shown at all; the refusal appears only in tvHint.
        assertNull(ShadowToast.getLatestToast());
        type(a, R.id.etNick, "青青");
        click(a, R.id.tvRightView);
        waitFor(a::isFinishing);
        // The edit screen's result is handed to the profile here, as a return from it would.
        shadowOf(p).receiveResult(a.getIntent(), Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals("青青", text(p, R.id.tvNick));
        assertEquals("青青", UserMsgUtil.getUserName(app));
    }

    /** J8: the new mobile's code changes the account's mobile on the server and in the cached login. */
    @Test
    public void changeMobile() throws Exception {
        // addUser logs in as this new user, so the change applies to that account.
        String id = addUser("13900000008", "abc123");
        AlterMobileActivity a = Robolectric.buildActivity(AlterMobileActivity.class).setup().get();
        type(a, R.id.etMobile, "13900000018");
        click(a, R.id.tvVerify);
        toast("发送验证码成功");
        // The code is the one sent to the new mobile, not the account's current one.
        type(a, R.id.etVerifyCode, server.state().smsCode("13900000018"));
        click(a, R.id.tvRightView);
        waitFor(a::isFinishing);
        assertEquals("13900000018", UserMsgUtil.getUserMobile(app));
        // Both the cached mobile and the server's record carry the new number.
        assertEquals("13900000018", server.state().find("users", id).get("phone").getAsString());
    }

    /** J9: with the original password the server takes the new one. */
    @Test
    public void changePassword() throws Exception {
        String id = addUser("13900000009", "abc123");
        AlterPwdActivity a = Robolectric.buildActivity(AlterPwdActivity.class).setup().get();
        type(a, R.id.etOriginalPwd, "abc123");
        type(a, R.id.etNewPwd, "xyz789");
        type(a, R.id.etConfirmPwd, "xyz789");
        click(a, R.id.tvRightView);
        waitFor(a::isFinishing);
        // The server's state keeps the password as given, so it is compared directly.
        assertEquals("xyz789", server.state().find("users", id).get("password").getAsString());
    }

    /** J10: advice sent from the drawer's screen is kept by the server with the contact. */
    @Test
    public void adviceFromDrawer() throws Exception {
        logIn("1", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tvMenuAdvice);
        AdviceActivity a = open(main, AdviceActivity.class);
        type(a, R.id.etAdvice, "希望增加夜间模式");
        click(a, R.id.btnSubmit);
        waitFor(a::isFinishing);
        // Only the first advices row is read, so the table is expected to hold this test's row
        // first.
        JsonObject advice = server.state().rows("advices").get(0);
        assertEquals("希望增加夜间模式", advice.get("memo").getAsString());
        // The contact is the mobile cached by logIn, never typed on the screen.
        assertEquals("13800000001", advice.get("contact").getAsString());
    }

    /**
     * J11: at the same version the check says so; a newer one shows the dialog, whose service downloads the
     * package with its progress notification and asks to install it.
     */
    @Test
    public void update() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tvMenuUpdate);
        // The seeded version matches the app's, so the check reports it is current.
        toast("已是最新版本");
        // Raising the record's code to 2 makes the next check see a newer version.
        server.state().record("version").addProperty("code", 2);
        click(main, R.id.tvMenuUpdate);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Taken, not run: the service is built by hand below once the environment is ready.
        Intent start = shadowOf(main).getNextStartedService();
        // External storage is reported mounted before the service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device's package parser: the served file is this app, signed as the installed one.
        PackageInfo apk = new PackageInfo();
        apk.packageName = app.getPackageName();
        // The same signature is set on the archive's info and on the installed package, so the two
        // match.
        apk.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(apk.packageName).signatures = apk.signatures;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Holding the server's state keeps the download waiting, so the progress notification can be seen.
        synchronized (server.state()) {
            // create, then startCommand with flags 0 and start id 1, run while the lock is still
            // held.
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            // Registered while the download still waits, so info exists for the APK path by the
            // time the file is written.
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(FileUtil.getAPKPath(), apk);
            // The progress notification has id 1; once it shows, leaving the block releases the
            // server.
            waitFor(() -> shadowOf(nm).getNotification(1) != null);
        }
        // Takes started screens until the install request (the first run also opens the interest guide).
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        });
        // The served package is the text mmc-2.0.apk, so the file on disk holds exactly what was
        // served.
        assertEquals("mmc-2.0.apk", new String(Files.readAllBytes(new File(FileUtil.getAPKPath()).toPath())));
        // The progress notification is gone once the download ends.
        assertNull(shadowOf(nm).getNotification(1));
        // Puts the version back, since the server and its state stay up for the class's other
        // tests.
        server.state().record("version").addProperty("code", 1);
    }

    /** J12: a start after an install opens the four guide pages first; the last one's button opens the home screen, and later starts go straight there. */
    @Test
    public void guideOpensOnceAfterInstall() throws Exception {
        // Removing the version that resetPreferences stored makes this start look like the first
        // after an install.
        RuntimeEnvironment.getApplication().getSharedPreferences("weyee_mmc_app", Context.MODE_PRIVATE).edit()
                .remove(PreferencesUtil.KEY_LAST_VERSION_CODE).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen finishes at once and starts the guide.
        assertTrue(main.isFinishing());
        GuideActivity g = open(main, GuideActivity.class);
        JazzyViewPager pager = (JazzyViewPager) g.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages.
        pager.setCurrentItem(3);
        pager.findViewFromObject(3).findViewById(R.id.ivExperience).performClick();
        assertTrue(g.isFinishing());
        MainActivity again = open(g, MainActivity.class);
        // The home screen the guide opens stays open.
        assertFalse(again.isFinishing());
        // A fresh start now stays on the home screen, because the guide stored the version.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    /** A picked photo of the size, its pixels too varied to fit the avatar's 1 MB as a PNG. */
    private File photo(int width, int height) throws Exception {
        BufferedImage photo = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Fills row by row: index k is column k % width and row k / width, so 800 × 800 sets
        // 640000 pixels.
        for (int k = 0; k < width * height; k++) {
            photo.setRGB(k % width, k / width, k * 7919);
        }
        // The size is part of the name, so a test's two photos never overwrite each other.
        File image = new File(app.getCacheDir(), "picked" + width + "x" + height + ".png");
        ImageIO.write(photo, "png", image);
        return image;
    }

    /** Opens the screen the activity started last, checking it is {@code cls}. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Consumes the intent, so each started screen can be opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built with the same intent, so its extras reach the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Replaces the field's text; an empty string clears it.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String text) throws Exception {
        // A latest toast that already shows the text satisfies the wait at once; if it never
        // shows, waitFor times out.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A user added to the server's state, logged in as LoginActivity caches it. */
    private static String addUser(String phone, String pwd) {
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("password", pwd);
        // The server's state assigns the new row's id and returns it.
        String id = server.state().add("users", u);
        logIn(id, phone);
        return id;
    }
}
