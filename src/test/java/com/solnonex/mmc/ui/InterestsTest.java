/*
 * Robolectric tests of interest setup: the first-start guide with its category and style grids,
 * the drawer's text pickers, and the home customization rules with their limit of ten. Every
 * activity is opened through start, which records its controller so that cleanUp can pause, stop
 * and destroy all of them after each test. Results are handed back with receiveResult. The saved
 * interest and rule rows are then read from server state. The pick helper waits for a screen's
 * GridView to fill before clicking positions, and addRule writes rules straight into server state.
 */
package com.solnonex.mmc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.util.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterestsTest extends AppTest {
    /**
     * Controllers of every screen opened by start, in start order. cleanUp takes them down from
     * the last to the first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** J40: the guide leads to the category grid; saving two categories reloads home, then the styles step closes both. */
    @Test
    public void guidePicksCategoriesThenStyles() throws Exception {
        // User 1 is logged in, so the saved interest row can be found by user_id 1 at the end.
        logIn("1", "13800000001");
        // a first start: the guide has not been shown yet
        PreferencesUtil.getInstance(appContext()).setValue(PreferencesUtil.KEY_SHOW_CUSTOM_HOBBY_PRODUCT, true);
        // Main starts the guide only after its home list loads, so the wait covers both the list
        // text and a started activity.
        final Activity main = start(new Intent(appContext(), MainActivity.class));
        waitFor(() -> texts(main.findViewById(R.id.viewPager)).contains("高帮帆布运动鞋")
                && shadowOf(main).peekNextStartedActivity() != null);
        Activity guide = start(shadowOf(main).getNextStartedActivity());
        guide.findViewById(R.id.tvCustom).performClick();
        Activity hobby = start(shadowOf(guide).getNextStartedActivity());
        // Grid positions 0 and 2 are saved as cate_id_list 1,3, as the final assertion reads.
        pick(hobby, 0, 2);
        hobby.findViewById(R.id.tvPre).performClick();
        // the saved categories (女装, 配饰) now pick the home list: 鞋包 is gone
        waitFor(() -> !texts(main.findViewById(R.id.viewPager)).contains("高帮帆布运动鞋")
                && texts(main.findViewById(R.id.viewPager)).contains("复古石英手表"));
        // Saving the categories also starts the style step for a result, with request code 1.
        ShadowActivity.IntentForResult step2 = shadowOf(hobby).getNextStartedActivityForResult();
        assertEquals(1, step2.requestCode);
        Activity detail = start(step2.intent);
        // Style positions 0 and 6 are saved as label_id_list 11,31.
        pick(detail, 0, 6);
        detail.findViewById(R.id.tvFinish).performClick();
        waitFor(detail::isFinishing);
        shadowOf(hobby).receiveResult(step2.intent, shadowOf(detail).getResultCode(), null);
        // Passing the style step's result back makes the category screen finish as well, so both
        // steps close.
        assertTrue(hobby.isFinishing());
        // There is a single interests row for user 1, and it is found by user_id.
        JsonObject interest = server.state().rows("interests").stream()
                .filter(i -> i.get("user_id").getAsString().equals("1")).findFirst().get();
        assertEquals("1,3", interest.get("cate_id_list").getAsString());
        assertEquals("11,31", interest.get("label_id_list").getAsString());
    }

    /** J41: the drawer's 兴趣定制 picks a category, then a style; the choice comes back checked. */
    @Test
    public void drawerPicksInterestsAsText() throws Exception {
        logIn("2", "13800000002");
        Activity main = start(new Intent(appContext(), MainActivity.class));
        main.findViewById(R.id.tvMenuHobby).performClick();
        // Kept, so the same screen can be opened again at the end to check that the choice was
        // saved.
        Intent intent = shadowOf(main).getNextStartedActivity();
        final WYActivity text = start(intent);
        // One category position. The right title button then moves on to the style step.
        pick(text, 2);
        text.tvRightView.performClick();
        ShadowActivity.IntentForResult step2 = shadowOf(text).getNextStartedActivityForResult();
        WYActivity detail = start(step2.intent);
        pick(detail, 6);
        detail.tvRightView.performClick();
        waitFor(detail::isFinishing);
        // The confirmation toast comes from the style screen, after the server has accepted the
        // save.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        shadowOf(text).receiveResult(step2.intent, shadowOf(detail).getResultCode(), null);
        assertTrue(text.isFinishing());
        final WYActivity again = start(intent);
        // Reopened, the screen loads the saved choice, and having a choice enables its right
        // button.
        waitFor(() -> again.tvRightView.isEnabled());
    }

    /** J42: the drawer's 首页定制 adds a rule that shows its match count, then finds it in the list. */
    @Test
    public void drawerAddsHomeRule() throws Exception {
        logIn("2", "13800000002");
        Activity main = start(new Intent(appContext(), MainActivity.class));
        main.findViewById(R.id.tvMenuIndexCustom).performClick();
        final Activity list = start(shadowOf(main).getNextStartedActivity());
        // The header shows zero of ten, because user 2 has no rules yet and the limit is ten.
        waitFor(() -> texts(list.findViewById(R.id.recyclerView)).contains("已定制(0/10)"));
        list.findViewById(R.id.ivAdd).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        final Activity rule = start(add.intent);
        ((EditText) rule.findViewById(R.id.etContent)).setText("衬衫");
        // Category position 0 with keyword 衬衫. The bottom hint shows how many products the server
        // finds for this rule.
        pick(rule, 0);
        waitFor(() -> text(rule, R.id.tvBottomHint).equals("当前定制规则有2件爆款"));
        rule.findViewById(R.id.btnYes).performClick();
        waitFor(rule::isFinishing);
        shadowOf(list).receiveResult(add.intent, shadowOf(rule).getResultCode(), null);
        // The whole list text is compared, so exactly one rule row must follow the header.
        waitFor(() -> texts(list.findViewById(R.id.recyclerView)).equals("已定制(1/10) | 定制内容：衬衫 | 定制分类：女装 | "));
    }

    /** Edit mode loads the rule, saves the change and deletes it after the confirm dialog. */
    @Test
    public void ruleEditSavesAndDeletes() throws Exception {
        logIn("2", "13800000002");
        // The rule is written directly to server state, and its returned id goes into the edit
        // intent.
        String id = addRule("2", "2", "包");
        Intent intent = new Intent().putExtra(IndexCustomRuleActivity.ID, id)
                .putExtra(IndexCustomRuleActivity.MODEL, IndexCustomRuleActivity.MODEL_EDIT);
        final WYActivity rule = start(intent.setClass(appContext(), IndexCustomRuleActivity.class));
        // Keyword 包 in category 2 matches three products, which shows the rule's fields were
        // loaded.
        waitFor(() -> text(rule, R.id.tvBottomHint).equals("当前定制规则有3件爆款"));
        assertEquals("包", text(rule, R.id.etContent));
        ((EditText) rule.findViewById(R.id.etContent)).setText("双肩");
        rule.findViewById(R.id.btnYes).performClick();
        waitFor(rule::isFinishing);
        assertEquals("双肩", server.state().find("custom_rules", id).get("keyword").getAsString());

        // The same intent reopens edit mode, which now loads the saved keyword.
        final WYActivity again = start(intent);
        waitFor(() -> text(again, R.id.etContent).equals("双肩"));
        // In edit mode the right title button deletes the rule, after the confirm dialog.
        again.tvRightView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(again::isFinishing);
        assertNull(server.state().find("custom_rules", id));
    }

    /** Nothing chosen: the category grid keeps 确定 off and refuses; the server refuses an empty rule. */
    @Test
    public void savingWithNothingChosenIsRefused() throws Exception {
        logIn("1", "13800000001");
        Activity hobby = start(new Intent(appContext(), HobbyProductTypeActivity.class));
        TextView yes = (TextView) hobby.findViewById(R.id.tvPre);
        // Clicking position 0 twice selects it and then clears it, so nothing is chosen.
        pick(hobby, 0, 0);
        assertFalse(yes.isEnabled());
        yes.performClick();
        assertEquals("请选择感兴趣的类别", ShadowToast.getTextOfLatestToast());

        // Counted first, to prove the refused rule was not stored.
        int rules = server.state().list("custom_rules").size();
        Activity rule = start(new Intent(appContext(), IndexCustomRuleActivity.class));
        // Passing no positions only waits for the grid to load, so nothing is chosen.
        pick(rule);
        assertEquals("当前定制规则有0件爆款", text(rule, R.id.tvBottomHint));
        rule.findViewById(R.id.btnYes).performClick();
        // The refusal comes back from the server in the background, so the toast is awaited.
        waitFor(() -> "请选择分类或输入关键字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rule.isFinishing());
        assertEquals(rules, server.state().list("custom_rules").size());
    }

    /** At the limit the list refuses to open a new rule, and the server refuses the category grid's save. */
    @Test
    public void ruleLimitIsKept() throws Exception {
        logIn("1", "13800000001");
        int before = server.state().list("custom_rules").size();
        // Fills user 1 up to ten rules, all in category 3 with an empty keyword.
        while (server.state().count("custom_rules", "user_id", "1") < 10) {
            addRule("1", "3", "");
        }
        try {
            final Activity list = start(new Intent(appContext(), IndexCustomActivity.class));
            waitFor(() -> texts(list.findViewById(R.id.recyclerView)).contains("已定制(10/10)"));
            list.findViewById(R.id.ivAdd).performClick();
            assertEquals("最多只能定制10个定制规则", ShadowToast.getTextOfLatestToast());
            // No activity may have started once the limit is reached.
            assertNull(shadowOf(list).getNextStartedActivity());

            Activity hobby = start(new Intent(appContext(), HobbyProductTypeActivity.class));
            // Cleared, so the wait below cannot match the toast left by the list screen.
            ShadowToast.reset();
            pick(hobby, 1);
            hobby.findViewById(R.id.tvPre).performClick();
            // The category save fails on the server's limit, so its toast is awaited.
            waitFor(() -> "最多只能定制10个定制规则".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(hobby).getNextStartedActivity());
        } finally {
            // Removing index before repeatedly trims the rows appended since the count was taken,
            // so later tests see the earlier number of rules.
            while (server.state().list("custom_rules").size() > before) {
                server.state().list("custom_rules").remove(before);
            }
        }
    }

    /**
     * The id the server state assigns is returned, so callers can put it in intents and look the
     * rule up later.
     */
    private static String addRule(String userId, String cateIds, String keyword) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", userId);
        r.addProperty("cate_id_list", cateIds);
        r.addProperty("keyword", keyword);
        return server.state().add("custom_rules", r);
    }

    private static Context appContext() {
        return RuntimeEnvironment.getApplication();
    }

    /** The bus outlives a test: its screens leave the bus. */
    @After
    public void cleanUp() {
        // Reverse order takes down screens opened later before the screens that opened them.
        for (int k = started.size() - 1; k >= 0; k--) {
            started.get(k).pause().stop().destroy();
        }
    }

    /**
     * The class is read from the intent's component, so both started intents and hand-built ones
     * work. The component must be set.
     */
    private <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
        started.add(a);
        return a.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the screen's grid to load, then clicks its items at the positions given. */
    private static void pick(Activity a, int... positions) throws Exception {
        // The adapter is filled in the background, so clicking before a count shows would hit
        // empty positions.
        final GridView grid = (GridView) a.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        for (int p : positions) {
            // Each item view is made with getView, and the position is passed as both position and
            // id.
            grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        }
    }
}
