/*
 * Robolectric UI tests for posting, listing, revoking, answering and rating demands, run as user 1
 * against the test server that AppTest holds. Each test builds the screens itself. It takes the
 * intent a screen started from that screen's shadow and passes it to the next buildActivity, then
 * hands result codes back with receiveResult so the calling screen reacts as it would on a device.
 * Asynchronous loads are awaited with waitFor, on visible text or on server rows. The helpers
 * pick, row and tab open and close wheel pickers, find list rows by text and switch pages of the
 * find screen's ViewPager.
 */
package com.solnonex.mmc.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.IFindAdapter;
import com.solnonex.mmc.widget.hedgehog.ratingbar.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemandTest extends AppTest {

    /**
     * Runs before every test, so every screen below opens with user 1 logged in. The demand ids
     * and texts the tests expect are what that user sees on the server.
     */
    @Before
    public void logInUser1() {
        logIn("1", "13800000001");
    }

    /** J25, J26: a demand with two pictures from the selector is posted; the all tab lists it, its detail shows the server's image URLs. */
    @Test
    public void postedDemandWithImagesIsListed() throws Exception {
        // The pictures go to shared storage, so the write permission is granted before any file is
        // created there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Each file's content is its own name, so the check at the end can tell which picture a
        // stored upload came from by reading its bytes back.
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                out.write(name.getBytes());
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivFindDemand).performClick();
        // The find screen is built from the intent MainActivity actually started, so it gets
        // whatever extras the main screen passed.
        IFindActivity find = Robolectric.buildActivity(IFindActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        find.findViewById(R.id.ivAdd).performClick();
        // Kept, because the same intent must be given to receiveResult once the add screen
        // finishes.
        ShadowActivity.IntentForResult addIntent = shadowOf(find).getNextStartedActivityForResult();
        FindDemandAddActivity add = Robolectric.buildActivity(FindDemandAddActivity.class, addIntent.intent).setup().get();
        // The server and deadline wheels each take their first entry, which satisfies both
        // required choices.
        pick(add.findViewById(R.id.findServerView));
        pick(add.findViewById(R.id.deadlineView));
        ((EditText) add.findViewById(R.id.etDemand)).setText("找一件米色风衣");
        final RecyclerView images = (RecyclerView) add.findViewById(R.id.recyclerView);
        // The image grid starts with a single cell, the add cell. Clicking it starts the multi
        // image selector for a result.
        waitFor(() -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(add).getNextStartedActivityForResult();
        // The selector is built and set up so that its own result code and intent can be passed to
        // the add screen through receiveResult.
        Activity picked = Robolectric.buildActivity(MultiImageSelectorActivity.class, selector.intent).setup().get();
        shadowOf(add).receiveResult(selector.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        // Three cells means the two returned pictures plus the add cell, which shows the selection
        // arrived.
        waitFor(() -> images.getChildCount() == 3);

        add.findViewById(R.id.btnConfirm).performClick();
        // Confirm uploads and posts in the background, and the screen finishing marks the save as
        // done.
        waitFor(add::isFinishing);
        // The result intent is null, so the find screen's handler gets only the code.
        shadowOf(find).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), null);
        // Page 0 is the all tab.
        final View all = tab(find, 0);
        waitFor(() -> texts(all).contains("找一件米色风衣"));
        row(all, "找一件米色风衣").performClick();
        IFindNeedDetailActivity detail = Robolectric.buildActivity(IFindNeedDetailActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
        final View image = detail.findViewById(R.id.iv_ifind_iv1);
        waitFor(image::hasOnClickListeners);
        image.performClick();
        // Clicking the detail's first image starts a viewer whose image_list extra holds the
        // server URLs of the uploaded files.
        List<?> urls = (List<?>) shadowOf(detail).getNextStartedActivity().getSerializableExtra("image_list");
        Set<String> uploaded = new HashSet<>();
        for (Object url : urls) {
            // Each URL has baseUrl plus files/ cut off its front to give the stored file's key,
            // and that file's bytes are read back. For example, baseUrl + files/k gives k. Because
            // each file held its own name, the set must equal the two names.
            uploaded.add(new String(server.state().file(url.toString().substring((server.baseUrl() + "files/").length()))));
        }
        assertEquals(new HashSet<>(Arrays.asList("a.png", "b.png")), uploaded);
    }

    /** J25's checks: a demand without end date or text is refused on the screen and not sent. */
    @Test
    public void demandWithoutEndDateOrTextIsRefused() throws Exception {
        // Counted first, so the final assertion proves nothing reached the server.
        int before = server.state().rows("demands").size();
        // Built with no intent, the add screen opens on its own.
        FindDemandAddActivity add = Robolectric.buildActivity(FindDemandAddActivity.class).setup().get();
        pick(add.findViewById(R.id.findServerView));
        ((EditText) add.findViewById(R.id.etDemand)).setText("要一双跑鞋");
        add.findViewById(R.id.btnConfirm).performClick();
        // With text but no deadline, the deadline check is the one that fires.
        assertEquals("请选择截止时间", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etDemand)).setText("");
        pick(add.findViewById(R.id.deadlineView));
        add.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入需求内容", ShadowToast.getTextOfLatestToast());
        // A refused confirm must keep the screen open, so what was entered is not lost.
        assertFalse(add.isFinishing());
        assertEquals(before, server.state().rows("demands").size());
    }

    /** J26, J27: a long press in the in-progress tab revokes a demand and lists the other open one once; revoking in the detail takes one out of that tab. */
    @Test
    public void revokedDemandsLeaveInProgressTab() throws Exception {
        IFindActivity find = Robolectric.buildActivity(IFindActivity.class).setup().get();
        // Page 1 is the in-progress tab.
        final View handing = tab(find, 1);
        waitFor(() -> texts(handing).contains("周末约会怎么搭配"));
        // A long press asks in a dialog whether to revoke, and its yes button confirms.
        row(handing, "碎花中长款").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The server must mark demand 1 as revoked before the list can drop the row.
        waitFor(() -> server.state().find("demands", "1").get("revoked").getAsString().equals("1"));
        waitFor(() -> !texts(handing).contains("碎花中长款"));
        // Gives late list updates time to arrive, then runs what they posted to the main thread,
        // so a duplicated row would be visible before counting.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView handingList = (RecyclerView) handing.findViewById(R.id.recyclerView);
        int rows = 0;
        // Counts the laid-out rows holding the other open demand. After the reload that follows
        // revoking, it must appear exactly once.
        for (int i = 0; i < handingList.getChildCount(); i++) {
            rows += texts(handingList.getChildAt(i)).contains("周末约会怎么搭配") ? 1 : 0;
        }
        // The list's text is the failure message, so a failing run shows the rows.
        assertEquals(texts(handingList), 1, rows);

        row(handing, "周末约会怎么搭配").performClick();
        Intent intent = shadowOf(find).getNextStartedActivity();
        final IFindNeedDetailActivity detail = Robolectric.buildActivity(IFindNeedDetailActivity.class, intent).setup().get();
        // The detail shows 进行中 once loaded. Its right title button then offers to revoke.
        waitFor(() -> texts(detail.findViewById(R.id.rootView)).contains("进行中"));
        detail.findViewById(R.id.tvRightView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(detail::isFinishing);
        // Handing the detail's code back makes the find screen reload its tabs.
        shadowOf(find).receiveResult(intent, shadowOf(detail).getResultCode(), null);
        // Page 2 lists ended demands, with the state shown before the text.
        final View finished = tab(find, 2);
        waitFor(() -> texts(finished).contains("已撤销 | 周末约会怎么搭配"));
        // The in-progress tab must now hold neither revoked demand.
        assertFalse(texts(handing).contains("周末约会怎么搭配") || texts(handing).contains("碎花中长款"));
    }

    /** J26: an ended demand answered twice by one buyer is listed with that one buyer and one avatar. */
    @Test
    public void demandAnsweredTwiceByOneBuyerIsListed() throws Exception {
        IFindActivity find = Robolectric.buildActivity(IFindActivity.class).setup().get();
        final View finished = tab(find, 2);
        waitFor(() -> texts(finished).contains("帮忙代购一双白色帆布鞋"));
        View row = row(finished, "帮忙代购一双白色帆布鞋");
        // Two answers from one buyer must count as one buyer.
        assertTrue(texts(row), texts(row).contains("1 | 位买手 | 应答"));
        // Only the first avatar slot shows, because only one distinct buyer answered.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_ifind_header1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_ifind_header2).getVisibility());
    }

    /** J28: the detail's button opens the buyers' replies to the demand. */
    @Test
    public void buyersRepliesAreListed() throws Exception {
        // Demand 1 is passed directly. The button's label carries the reply count loaded from the
        // server.
        Intent intent = new Intent().putExtra("demand_id", "1");
        IFindNeedDetailActivity detail = Robolectric.buildActivity(IFindNeedDetailActivity.class, intent).setup().get();
        final TextView button = (TextView) detail.findViewById(R.id.btnCheckBuyerReply);
        waitFor(() -> button.getText().toString().equals("查看买手应答(2条)"));
        button.performClick();
        final BuyerReplyActivity replies = Robolectric.buildActivity(BuyerReplyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Waits until a known author is listed, then checks one row's author, time and text, as
        // texts joins them with " | ".
        waitFor(() -> texts(replies.findViewById(R.id.recyclerView)).contains("周然"));
        String shown = texts(replies.findViewById(R.id.recyclerView));
        assertTrue(shown, shown.contains("林晓 | 2024-05-11 10:00 | 东门有这款，中长款S到L码都有"));
    }

    /** J29: the service of an ended demand is rated, and the detail then shows the stored rating. */
    @Test
    public void ratingIsStoredAndShown() throws Exception {
        // Demand 2 has ended and is not yet rated, so the right button reads 评价.
        Intent intent = new Intent().putExtra("demand_id", "2");
        IFindNeedDetailActivity detail = Robolectric.buildActivity(IFindNeedDetailActivity.class, intent).setup().get();
        final TextView right = (TextView) detail.findViewById(R.id.tvRightView);
        waitFor(() -> right.getText().toString().equals("评价"));
        right.performClick();
        ShadowActivity.IntentForResult rate = shadowOf(detail).getNextStartedActivityForResult();
        DemandCommentActivity comment = Robolectric.buildActivity(DemandCommentActivity.class, rate.intent).setup().get();
        // The serverView wheel takes its first entry, choosing which service is rated.
        pick(comment.findViewById(R.id.serverView));
        ((RatingBar) comment.findViewById(R.id.ratingBar)).getChildAt(3).performClick();
        ((EditText) comment.findViewById(R.id.etComment)).setText("回复快，鞋子正品");
        // The fourth star (child 3) was clicked above. Confirm sends the score, the chosen service
        // and the text.
        comment.findViewById(R.id.btnConfirm).performClick();
        waitFor(comment::isFinishing);
        shadowOf(detail).receiveResult(rate.intent, shadowOf(comment).getResultCode(), null);
        // Once a rating is stored, the button turns into 查看评价, which opens the stored rating
        // instead of a new form.
        waitFor(() -> right.getText().toString().equals("查看评价"));
        right.performClick();
        // Opened with startActivity rather than for a result, so this is the read-only view.
        final DemandCommentActivity shown = Robolectric.buildActivity(DemandCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(shown.findViewById(R.id.rootView)).contains("陈默 | 服务评分 | 回复快，鞋子正品"));
        RatingBar stars = (RatingBar) shown.findViewById(R.id.ratingBar);
        // Child 3 selected and child 4 not means a score of four stars came back from the server.
        assertTrue(stars.getChildAt(3).isSelected());
        assertFalse(stars.getChildAt(4).isSelected());
    }

    /** Opens a screen's wheel picker (retrying while its list loads) and closes it with 完成 on the first entry. */
    private static void pick(final View trigger) throws Exception {
        // Clicks only while no popup is showing, so a picker already open is not clicked over.
        // waitFor repeats this until a popup shows.
        waitFor(() -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (shown == null || !shown.isShowing()) {
                trigger.performClick();
            }
            shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing();
        });
        // The latest popup is the one just shown. Waiting for it to hide makes sure the choice is
        // applied before the caller goes on.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvFinish).performClick();
        waitFor(() -> !popup.isShowing());
    }

    /**
     * Scans only the children the RecyclerView has laid out and returns the first whose text
     * contains the given text. The loop has no bound, so callers first wait until that text shows.
     */
    private static View row(View tab, String text) {
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        for (int i = 0; ; i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
    }

    /**
     * Selecting the page first makes the pager attach it. The view returned is the view of the
     * adapter's item at the same index.
     */
    private static View tab(IFindActivity find, int index) {
        ((ViewPager) find.findViewById(R.id.viewPager)).setCurrentItem(index);
        return ((IFindAdapter) ((ViewPager) find.findViewById(R.id.viewPager)).getAdapter()).getItem(index).getView();
    }
}
