/*
 * Drives the buyer screens against the stub server's seeded buyers: the home screen's buyers tab
 * and its filter menu, a buyer's profile with its products, following, contact and share, the
 * drawer's followed list, and the service ratings. Each test opens a screen, waits for the
 * server's answer to appear as text read through texts, then acts and waits again. The helpers
 * profile, filter and buyersPage open a buyer's profile, drive the menu and find the tab's page.
 */
package com.solnonex.mmc.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.model.ChatModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyersTest extends AppTest {

    /** J21: the buyers page lists the seeded buyers; the category and district menu narrows it, to nothing for an empty district. */
    @Test
    public void menuFiltersRecommendedBuyers() throws Exception {
        // Tab index 2, selected next, holds the buyers page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        View page = buyersPage(activity);
        View list = page.findViewById(R.id.recyclerView);
        // Each card reads name, level, followers and hot items, so this is the first seeded buyer
        // with the next one after it.
        waitFor(() -> texts(list).startsWith("林晓 | 等级1 | 1关注 | 2爆款 | 陈默"));
        filter(activity, "配饰", "南城商圈");
        // The list changes only when the filtered answer arrives, so the test waits for the first
        // buyer to go.
        waitFor(() -> !texts(list).contains("林晓"));
        // Exactly one card, 王宁, matches that category and district.
        assertEquals("王宁 | 等级3 | 0关注 | 2爆款 | ", texts(list));
        filter(activity, "配饰", "北站商圈");
        waitFor(() -> !texts(list).contains("王宁"));
        // The empty message shows in the refresh view, outside the list.
        assertTrue(texts(page.findViewById(R.id.mdRefreshView)).contains("没有找到相关的买手！"));
    }

    /** J21: leaving the home screen right after choosing a filter is no crash. */
    @Test
    public void leaveRightAfterFilter() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitFor(() -> texts(buyersPage(controller.get()).findViewById(R.id.recyclerView)).contains("林晓"));
        filter(controller.get(), "配饰", "南城商圈");
        // Destroys the screen while the filtered request may still be out.
        controller.pause().stop().destroy();
        // Runs a second of looper time so late callbacks reach the destroyed screen; the test
        // passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** J22 then J23: the profile lists the buyer's products; follow it there; the drawer's followed list shows it, unfollows it and opens its profile. */
    @Test
    public void followOnProfileThenFollowedList() throws Exception {
        logIn("1", "13800000001");
        Activity profile = profile(202);
        ListView products = (ListView) profile.findViewById(R.id.listView);
        waitFor(() -> {
            // Reapplied on every poll, because rows exist only once the products arrive and row 0
            // is the profile header.
            products.setSelection(1); // scrolled past the header
            return texts(products).startsWith("银质流苏耳饰 | 2024-05-09 | 格纹经典，秋天必备");
        });
        TextView follow = (TextView) profile.findViewById(R.id.tvRightView);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The label changes only when the server answers the follow.
        waitFor(() -> follow.getText().toString().equals("已关注"));
        // The follower count rises to 1.
        assertEquals("1", ((TextView) profile.findViewById(R.id.tvAttentionCount)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvMenuAttention).performClick();
        // The drawer's followed list is built from the intent the home screen started.
        Activity attention = Robolectric.buildActivity(WYDrawerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) attention.findViewById(R.id.listView);
        waitFor(() -> texts(list).startsWith("陈默 | 1人关注 | 做工第一 | 关注 | 林晓"));
        View row = list.getChildAt(0);
        // Unfollowing from the list keeps the row in place, now showing 0 followers.
        row.findViewById(R.id.btnAttention).performClick();
        waitFor(() -> texts(list).startsWith("陈默 | 0人关注"));
        assertFalse(row.findViewById(R.id.btnAttention).isSelected());

        // Clicking the first row starts that buyer's profile in a drawer screen.
        list.performItemClick(row, 0, 0);
        Activity fragmentProfile = Robolectric.buildActivity(WYDrawerActivity.class, shadowOf(attention).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(fragmentProfile.findViewById(R.id.headerView)).equals("返回 | 陈默 | 关注 | "));
    }

    /** J22: contact opens the chat with the buyer or hands its number to the dialer; share copies the buyer's link. */
    @Test
    public void profileContactAndShare() throws Exception {
        Activity profile = profile(201);
        profile.findViewById(R.id.tvContact).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tvLeaveMessage).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("林晓", ((ChatModel) chat.getSerializableExtra("receiver_chat_model")).getName());
        // Granted first, so the tel entry is expected to start the dial intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        popup.findViewById(R.id.tvTel).performClick();
        assertEquals("tel:13900000001", shadowOf(profile).getNextStartedActivity().getDataString());

        profile.findViewById(R.id.ivShare).performClick();
        // The copy entry of the share view puts the link on the clipboard.
        profile.findViewById(R.id.tvCoppy).performClick();
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is the server's base URL, then buyer?id= and the buyer id.
        assertEquals(server.baseUrl() + "buyer?id=201", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** J24: the profile's service ratings open the full list with the average and the count. */
    @Test
    public void evaluationsOpenFromProfile() throws Exception {
        Activity profile = profile(201);
        TextView hint = (TextView) profile.findViewById(R.id.tvServerHint);
        // The bracketed number is the rating count, which shows only after the profile loads.
        waitFor(() -> hint.getText().toString().equals("服务评价(2)"));
        hint.performClick();
        Activity list = Robolectric.buildActivity(EvaluateListActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(list.findViewById(R.id.recyclerView)).contains("很专业"));
        // Average 4.5 over 2 ratings, with the later date listed first.
        assertTrue(texts(list.findViewById(R.id.rootView)).startsWith(
                "返回 | 服务评价 | 4.5 | 评价人数 | 2 | 阿青 | 2024-05-14 | 款式挑得准 | 阿青 | 2024-05-12 | 很专业，回复很快 | "));
    }

    /** Following while logged out goes to the login screen and asks the server nothing. */
    @Test
    public void followLoggedOutGoesToLogin() throws Exception {
        Activity profile = profile(203);
        profile.findViewById(R.id.tvRightView).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // No attention row was written for buyer 203.
        assertEquals(0, server.state().count("attentions", "buyer_id", "203"));
    }

    private static Activity profile(int buyerId) throws Exception {
        // The buyer id travels as an int extra under buyer_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyerDetailActivity.class).putExtra("buyer_id", buyerId);
        Activity profile = Robolectric.buildActivity(BuyerDetailActivity.class, intent).setup().get();
        TextView title = (TextView) profile.findViewById(R.id.tvHeaderTitle);
        // Waits until the title differs from 买手详情, the sign that the buyer's details have loaded.
        waitFor(() -> !title.getText().toString().equals("买手详情"));
        return profile;
    }

    /** Opens the menu from the toolbar, picks the category (section 0) and the district (section 2), and confirms. */
    private static void filter(MainActivity activity, String category, String district) {
        activity.findViewById(R.id.ivScreening).performClick();
        ViewGroup sections = (ViewGroup) buyersPage(activity).findViewById(R.id.container);
        // Each pair is a section index and a chip text; every section is cleared first, so a
        // choice from an earlier filter call does not stay.
        String[][] clicks = {{"0", "清除"}, {"0", category}, {"2", "清除"}, {"2", district}};
        for (String[] click : clicks) {
            ViewGroup chips = (ViewGroup) sections.getChildAt(Integer.parseInt(click[0])).findViewById(R.id.containerView);
            for (int i = 0; i < chips.getChildCount(); i++) {
                // Every chip whose text matches is clicked, not only the first one.
                if (((TextView) chips.getChildAt(i)).getText().toString().equals(click[1])) {
                    chips.getChildAt(i).performClick();
                }
            }
        }
        activity.findViewById(R.id.ivScreening).performClick();
    }

    private static View buyersPage(MainActivity activity) {
        for (Fragment f : fragments(activity)) {
            if (f instanceof BuyerRecommendFragment) {
                return f.getView();
            }
        }
        // Null when no buyers fragment is attached yet; callers then fail on the returned page.
        return null;
    }
}
