/*
 * Exercises the wallet, bill and payment screens against the stub server. Every screen goes
 * through start(), which records its controller so the @After hook can destroy it and no screen
 * stays on the bus into the next test. next() waits for an activity's next started intent, and
 * popup() waits for a popup that is showing. page() reaches a bills tab's fragment view through
 * the BillAdapter. Payment tests set the next answer code on WXAPIFactory or PayTask before each
 * pay, then read the outcome from toasts, bus commands or listener calls.
 */
package com.solnonex.mmc.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.BillAdapter;
import com.solnonex.mmc.model.otto.OttoEventModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.wxapi.WXPayEntryActivity;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valsalio.mpaylibrary.MPay;
import com.valsalio.mpaylibrary.MPayAliModel;
import com.valsalio.mpaylibrary.MPayListener;
import com.valsalio.mpaylibrary.MPayType;
import com.valsalio.mpaylibrary.MPayWeixinModel;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.WalletCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User 1's seeded bills are only read here; the tests that change bills work on user 2's. */
public class WalletTest extends AppTest {

    /**
     * Holds the controller of every screen built in this test, in start order. JUnit makes a fresh
     * instance for each test, so the list begins empty every time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroys the screens, so none stays on the app's bus for the next test. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : started) {
            c.destroy();
        }
    }

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static Intent next(Activity a) throws Exception {
        // The peek waits for a queued intent without removing it, so the get that follows returns
        // that same intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tab's page of the bills screen. */
    private static View page(BillsActivity a, int tab) {
        // The tab's fragment comes from the adapter's getItem, and its view is what gets returned.
        return ((BillAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(tab).getView();
    }

    /** The content of the popup being shown. */
    private static View popup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both checks are needed because the latest popup may be an earlier one that has already
        // been dismissed.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static void click(RecyclerView list, int index) throws Exception {
        // index counts laid-out children, not adapter positions, so the wait is for the child to
        // be laid out.
        waitFor(() -> list.getChildCount() > index);
        list.getChildAt(index).performClick();
    }

    /** J30: the drawer opens the wallet; its balance and counts come from the bills; its entries open their screens. */
    @Test
    public void walletFromDrawer() throws Exception {
        logIn("1", "13800000001");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tvMenuWallet).performClick();
        WalletActivity w = start(WalletActivity.class, next(main));
        // tv_wal_new1 reaching "2" shows the counts have loaded. The balance and the other four
        // counts are then joined into one string: 326.5 and four ones.
        waitFor(() -> "2".equals(text(w, R.id.tv_wal_new1)));
        assertEquals("326.5|1|1|1|1", text(w, R.id.tv_balance) + "|" + text(w, R.id.tv_wal_new2) + "|"
                + text(w, R.id.tv_wal_new3) + "|" + text(w, R.id.tv_wal_new4) + "|" + text(w, R.id.tv_wal_new5));
        w.findViewById(R.id.rv_wallet_item3).performClick();
        Intent bills = next(w);
        // Entry item3 opens BillsActivity with data 4; the class name and the extra are joined so
        // one assert checks both.
        assertEquals(BillsActivity.class.getName() + 4, bills.getComponent().getClassName() + bills.getIntExtra("data", 0));
        w.findViewById(R.id.ly_ensure_pay).performClick();
        assertEquals(GuaranteePayActivity.class.getName(), next(w).getComponent().getClassName());
    }

    /** J35: the wallet's refund count opens the refund notice. */
    @Test
    public void refundNoticeFromWallet() throws Exception {
        logIn("1", "13800000001");
        WalletActivity w = start(WalletActivity.class, new Intent());
        w.findViewById(R.id.rv_wallet_item5).performClick();
        ToRefundActivity r = start(ToRefundActivity.class, next(w));
        assertTrue(texts(r.getWindow().getDecorView()).contains("退款说明"));
    }

    /** J31: each tab lists its bills; the all tab pages on by the last bill's id. */
    @Test
    public void billTabsAndPaging() throws Exception {
        logIn("1", "13800000001");
        BillsActivity a = start(BillsActivity.class, new Intent().putExtra("data", 2));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        // The data extra 2 starts the pager on page 1.
        assertEquals(1, pager.getCurrentItem());
        String[] only = {"代购休闲西裤", "代购雪纺上衣", "代购运动外套", "代购格纹衬衫"};
        for (int tab = 1; tab < 5; tab++) {
            View page = page(a, tab);
            String want = only[tab - 1];
            waitFor(() -> texts(page).contains(want));
            // only[tab % 4] is the bill of the following tab, wrapping from tab 4 back to tab 1's
            // bill, so each tab shows its own bill and not its neighbour's.
            assertFalse(texts(page), texts(page).contains(only[tab % 4]));
        }
        RecyclerView all = (RecyclerView) page(a, 0).findViewById(R.id.recyclerView);
        // The first page of the all tab holds 11 items. After the list reaches the bottom, a
        // one-pixel scroll asks for more, and the next page adds one item, making 12.
        waitFor(() -> all.getAdapter().getItemCount() == 11);
        all.scrollToPosition(10);
        waitFor(() -> !all.canScrollVertically(1));
        all.smoothScrollBy(0, 1);
        waitFor(() -> all.getAdapter().getItemCount() == 12);
    }

    /** J32: a served bill shows the buyer's service; confirming it moves the bill on to rating. */
    @Test
    public void billDetailConfirmService() throws Exception {
        logIn("2", "13800000002");
        BillDetailActivity a = start(BillDetailActivity.class, new Intent().putExtra("params_order_number", "MMC00000013"));
        // The button reads as a confirm-service action only once order MMC00000013 of user 2 has
        // loaded.
        waitFor(() -> "确认已服务".equals(text(a, R.id.btnConfirm)));
        assertTrue(texts(a.findViewById(R.id.rootView)).contains("防晒霜已买到并寄出"));
        a.findViewById(R.id.btnConfirm).performClick();
        // The confirm asks first in a dialog. Answering yes moves the bill to rating, which
        // changes both the button and the status.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> "去评价".equals(text(a, R.id.btnConfirm)));
        assertEquals("待评价", text(a, R.id.tvBillStatus));
    }

    /**
     * J33, J34: a guarantee order with two images to a searched buyer, paid with WeChat: the stand-in answers
     * cancelled and the bill stays unpaid; paid again from the bill, the provider's notice moves it on.
     */
    @Test
    public void guaranteePayWithWeixin() throws Exception {
        logIn("2", "13800000002");
        String agreement = server.baseUrl() + "files/agreement.html";
        // The agreement URL is set as a system property, and the protocol link's web view must
        // load exactly that URL.
        System.setProperty("mmc.agreement.url", agreement);
        GuaranteePayActivity g = start(GuaranteePayActivity.class, new Intent());
        g.findViewById(R.id.tvProtocol).performClick();
        WebViewActivity web = start(WebViewActivity.class, next(g));
        assertEquals(agreement, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        ((TextView) g.findViewById(R.id.etAccount)).setText("13900000001");
        // Searching the account shows a popup list of matches; picking the first starts the
        // guarantee detail for that buyer.
        g.findViewById(R.id.btnComfirm).performClick();
        click((RecyclerView) popup().findViewById(R.id.recyclerView), 0);

        GuaranteePayDetailActivity d = start(GuaranteePayDetailActivity.class, next(g));
        assertEquals("林晓", text(d, R.id.tvName));
        // Two pictures are written from the server's image bytes, so the image selector has files
        // it can return.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                out.write(server.state().file("b201.png"));
            }
        }
        // The storage permission is granted before the add-image row is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click((RecyclerView) d.findViewById(R.id.recyclerView), 0);
        Intent pick = next(d);
        // The selector is built with the pick intent, and its result is fed back to the detail
        // screen as RESULT_OK.
        Intent picked = shadowOf(start(MultiImageSelectorActivity.class, pick)).getResultIntent();
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, picked);
        ((TextView) d.findViewById(R.id.etMoney)).setText("88.8");
        ((TextView) d.findViewById(R.id.etDemand)).setText("代购一件衬衫");
        d.findViewById(R.id.btnConfirm).performClick();
        popup().findViewById(R.id.tvPayWeixin).performClick();
        // The WeChat answer is handled with no code set, and the bill stays unpaid, as the bills
        // tab and the detail show below.
        start(WXPayEntryActivity.class, next(d));

        // After that answer the detail screen starts the bill detail; its order number is kept for
        // the paid notice later.
        Intent detail = next(d);
        String orderNo = detail.getStringExtra("params_order_number");
        BillsActivity bills = start(BillsActivity.class, new Intent().putExtra("data", 2));
        View unpaid = page(bills, 1);
        waitFor(() -> texts(unpaid).contains("代购一件衬衫"));
        BillDetailActivity b = start(BillDetailActivity.class, detail);
        waitFor(() -> "确认付款".equals(text(b, R.id.btnConfirm)));
        // The 88.8 that was typed is shown with two decimals, as 88.80.
        assertEquals("88.80|待付款", text(b, R.id.tvMoney) + "|" + text(b, R.id.tvBillStatus));
        // The two chosen images are listed on the bill.
        assertEquals(2, ((RecyclerView) b.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        WXAPIFactory.setNextErrCode(0);
        b.findViewById(R.id.btnConfirm).performClick();
        popup().findViewById(R.id.tvPayWeixin).performClick();
        Intent answer = next(b);
        // The order is marked paid in the server state before the answer is handled, so the reload
        // that follows finds the bill waiting for service.
        WalletCalls.paid(server.state(), orderNo);
        start(WXPayEntryActivity.class, answer);
        waitFor(() -> "待服务".equals(text(b, R.id.tvBillStatus)));
        assertEquals("微信支付", text(b, R.id.tvPayMethod));
    }

    /** The amount rules of the guarantee payment, in the code's order; 200000 passes on to the pay menu. */
    @Test
    public void guaranteeAmountChecks() throws Exception {
        logIn("2", "13800000002");
        GuaranteePayDetailActivity d = start(GuaranteePayDetailActivity.class, new Intent().putExtra("param_buyer_id", "201"));
        // Each case gives an amount, a description and the expected toast. The cases run as empty
        // amount, then empty description, then below 0.01, then above 200000. Each one supplies
        // valid values for the checks before it, so that only its own rule fires.
        String[][] cases = {{"", "x", "请输入金额"}, {"10", "", "请输入详细说明"}, {"0.005", "x", "金额必须大于0.01元"},
                {"200000.01", "x", "金额最多20万元"}};
        for (String[] c : cases) {
            ((TextView) d.findViewById(R.id.etMoney)).setText(c[0]);
            ((TextView) d.findViewById(R.id.etDemand)).setText(c[1]);
            d.findViewById(R.id.btnConfirm).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) d.findViewById(R.id.etMoney)).setText("200000");
        d.findViewById(R.id.btnConfirm).performClick();
        assertTrue(popup().findViewById(R.id.tvPayZhifubao).isShown());
    }

    /**
     * Collects the command of each OttoEventModel that the bus delivers while this test is
     * registered; case k reads entry k.
     */
    private final List<Integer> commands = new ArrayList<>();

    @Subscribe
    public void onPayEvent(OttoEventModel event) {
        commands.add(event.getCommand());
    }

    /** Each WeChat answer's path: 0 paid (command 3), -1 and unknown codes failed (4), -2 cancelled (5). */
    @Test
    public void weixinResultCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test object registers itself on the bus so that onPayEvent receives the commands.
        BusProviderUtil.register(this);
        int[][] cases = {{0, 3}, {-1, 4}, {-2, 5}, {-3, 4}};
        String[] toasts = {"支付成功", "支付失败", "已取消支付", "支付失败"};
        for (int k = 0; k < cases.length; k++) {
            // Each pay uses a fresh MPay with the next code. WXPayEntryActivity, built from the
            // intent it started, posts a command and shows a toast. The unknown code -3 takes the
            // same path as -1.
            WXAPIFactory.setNextErrCode(cases[k][0]);
            MPay pay = new MPay(app);
            pay.setPayType(MPayType.WEI_XIN_PAY);
            pay.setPayParam(new MPayWeixinModel());
            pay.pay();
            start(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity());
            assertEquals(cases[k][1], (int) commands.get(k));
            assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
        }
        BusProviderUtil.unregister(this);
    }

    /** Alipay's answers: 9000 success, 8000 confirming, anything else (the stand-in's default) failure. */
    @Test
    public void alipayResults() throws Exception {
        // A plain Activity hosts MPay for the Alipay calls.
        Activity a = start(Activity.class, new Intent());
        List<String> got = new ArrayList<>();
        MPay pay = new MPay(a);
        pay.setPayType(MPayType.A_LI_PAY);
        pay.setPayParam(new MPayAliModel());
        pay.setOnPayListener(new MPayListener() {
            public void onConfirm(String r) { got.add("confirm"); }
            public void onFailure(String r) { got.add("failure"); }
            public void onSuccess(String r) { got.add("success"); }
        });
        String[] statuses = {"6001", "9000", "8000"};
        for (int k = 0; k < statuses.length; k++) {
            // Each answer arrives asynchronously, so the test waits for the listener count to
            // reach k + 1 before the next pay. n is a fixed copy of that count for the lambda.
            PayTask.setNextResultStatus(statuses[k]);
            pay.pay();
            int n = k + 1;
            waitFor(() -> got.size() == n);
        }
        assertEquals("[failure, success, confirm]", got.toString());
    }
}
