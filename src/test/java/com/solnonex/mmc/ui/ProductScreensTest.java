/*
 * Drives the product screens under Robolectric against the stub server that AppTest provides. Each
 * test builds an activity, uses waitFor until the asynchronous loads arrive, then clicks views and
 * checks texts, started intents, toasts and the server's recorded state. The private helpers at
 * the end locate a fragment's view by type, a recycler row by adapter position, or the view
 * showing a given text. next() builds whichever activity was started last, so a test can move from
 * screen to screen as a user would. main() sets one preference before MainActivity is built.
 * slideless() zeroes the refresh header's close durations so that idling the looper can finish.
 */
package com.solnonex.mmc.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.RefreshMessageModel;
import com.solnonex.mmc.util.BusProviderUtil;
import com.solnonex.mmc.util.CommonUtil;
import com.solnonex.mmc.util.PreferencesUtil;
import com.solnonex.mmc.widget.MenuCategoryView;
import com.solnonex.mmc.widget.mdautoloadview.MDAutoLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product screens (J13 to J20) against the stub server, and the paging, comment and search-history rules. */
public class ProductScreensTest extends AppTest {

    /** J13: a home-list like is kept (the liked list shows it); RefreshMessageModel reloads; comments open. */
    @Test
    public void homeLikeShowsInLikedList() throws Exception {
        // The like and the liked-list menu act as this logged-in user.
        logIn("1", "13800000001");
        MainActivity main = main();
        RecyclerView list = (RecyclerView) page(main, HomeFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> texts(list).contains("高帮帆布运动鞋"));
        // The like counts as accepted once the count label turns selected; the label then shows
        // one like.
        row(list, 0).findViewById(R.id.likeCountView).performClick();
        waitFor(() -> row(list, 0).findViewById(R.id.tvLikeCount).isSelected());
        assertTrue(texts(row(list, 0)).contains("赞 | 1"));
        // A second like is written straight into the server state, so only a reload can show it.
        // Posting RefreshMessageModel on the bus makes the home list fetch again, and the count
        // goes from 1 to 2.
        server.state().add("likes", JsonParser.parseString("{'user_id': '2', 'item_id': '1011'}").getAsJsonObject());
        BusProviderUtil.getInstance().post(new RefreshMessageModel());
        waitFor(() -> texts(row(list, 0)).contains("赞 | 2"));
        row(list, 0).findViewById(R.id.commentCountView).performClick();
        // next() builds and resumes the comments screen that the click started.
        Activity comments = next(main);
        waitFor(() -> texts(comments.findViewById(R.id.rootView)).contains("更多评论"));
        // The liked-list entry belongs to MainActivity, so its click and the started screen are
        // taken from main rather than from the comments screen.
        main.findViewById(R.id.tvMenuILove).performClick();
        Activity love = next(main);
        waitFor(() -> texts(love.findViewById(R.id.gridView)).contains("高帮帆布运动鞋"));
    }

    /** Home paging: after a short page no further page is asked for. */
    @Test
    public void homePagingStopsAfterShortPage() throws Exception {
        // Eleven items with the more view shown is the state after the first page.
        MDAutoLoadMoreRecyclerView list = (MDAutoLoadMoreRecyclerView) page(main(), HomeFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 11 && list.isShowMoreView());
        // Scrolling to position 10 reaches the end of the first page, which asks for the next one.
        list.smoothScrollToPosition(10);
        // The second page adds a single item, taking the count from 11 to 12. Being short, it
        // hides the more view, and no further page follows.
        waitFor(() -> list.getAdapter().getItemCount() == 12 && !list.isShowMoreView());
        assertTrue(texts(list).contains("碎花雪纺连衣裙"));
    }

    /** J20: sharing from the home list: the platforms report failure here; moments get title and text as given; the link is copied. */
    @Test
    public void shareFromHomeListCopiesLink() throws Exception {
        MainActivity main = main();
        RecyclerView list = (RecyclerView) page(main, HomeFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> texts(list).contains("高帮帆布运动鞋"));
        // The share click opens the platform panel inside main, so the platform buttons are looked
        // up on main.
        row(list, 0).findViewById(R.id.shareView).performClick();
        main.findViewById(R.id.tvWeixin).performClick();
        // The failure toast arrives after the share call returns, so it is polled for rather than
        // asserted at once.
        waitFor(() -> "分享失败,请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.tvWeixinFriend).performClick();
        // Platform.getLastShared gives the fields of the most recent share, so the title and text
        // can be checked without any platform answering.
        assertEquals("分享给你一件商品", Platform.getLastShared().get("title"));
        assertEquals("高帮帆布运动鞋", Platform.getLastShared().get("text"));
        main.findViewById(R.id.tvCoppy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server base URL plus the share path, with the id 1011 of the
        // product in row 0.
        assertEquals(server.baseUrl() + "share/item?id=1011", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** J14: the category chosen in the menu filters the hot products; the chosen-item strip clears it. */
    @Test
    public void hotProductsFollowChosenCategory() throws Exception {
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = (RecyclerView) page(main, HotProductFragment.class).findViewById(R.id.recyclerView);
        // Eleven is the unfiltered count of hot products; the same number comes back at the end,
        // once the filter is cleared.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The first screening click opens the menu. The second click, after a pick, closes the
        // menu and applies the category.
        main.findViewById(R.id.ivScreening).performClick();
        View menu = main.findViewById(R.id.menuCategoryView);
        waitFor(() -> menu.isShown() && texts(menu).contains("鞋包"));
        click(menu, "鞋包");
        main.findViewById(R.id.ivScreening).performClick();
        // With the category applied, the list reloads to the 6 products in it.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        View chosen = main.findViewById(R.id.categoryMenuSelectItemView);
        waitFor(() -> texts(chosen).contains("鞋包") && !menu.isShown());
        // Clicking the category in the chosen-item strip removes the filter, and all 11 products
        // return.
        click(chosen, "鞋包");
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    /** J14: with the menu's categories cached from an earlier start, one is picked while the label list still loads. */
    @Test
    public void categoryPickedWhileLabelsLoad() throws Exception {
        // Seeds the category cache with a single category and empty label and district lists. The
        // menu can then show that category before any server answer arrives.
        CommonUtil.saveCache(RuntimeEnvironment.getApplication(), "cache_name_category_type",
                "{\"data\": {\"category\": [{\"id\": \"2\", \"name\": \"鞋包\", \"uqid\": \"c2\"}], \"label_list\": [], \"district\": []}}");
        MainActivity main;
        // The whole block runs while the label and product requests are still unanswered.
        synchronized (server.state()) { // the stub server answers nothing until the block ends
            main = main();
            ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
            main.findViewById(R.id.ivScreening).performClick();
            // The pick is made before any answer arrives; the rest of the test checks that the
            // pick survives the loads that follow.
            click(main.findViewById(R.id.menuCategoryView), "鞋包");
        }
        RecyclerView list = (RecyclerView) page(main, HotProductFragment.class).findViewById(R.id.recyclerView);
        // Once the block ends, the hot list loads all 11 products. The second screening click then
        // applies the earlier pick and gives 6.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        main.findViewById(R.id.ivScreening).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    /** J14: a label chosen on the all-label page, kept with back and then cancelled, is not chosen when the menu reopens. */
    @Test
    public void cancelUndoesLabelChosenOnLabelPage() throws Exception {
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        MenuCategoryView menu = (MenuCategoryView) main.findViewById(R.id.menuCategoryView);
        // Both menu data slots must be filled before the label clicks below can find their
        // entries.
        waitFor(() -> menu.getData()[0] != null && menu.getData()[1] != null);
        main.findViewById(R.id.ivScreening).performClick();
        // Opens the all-labels page through its string resource, picks a label there, and goes
        // back with the choice still pending.
        click(menu, main.getString(R.string.products_all_labels));
        click(menu, "连衣裙");
        click(menu, "返回");
        // Tapping search while the menu is open closes it, and that close cancels the pending
        // label choice.
        main.findViewById(R.id.ivSearch).performClick();
        waitFor(() -> !menu.isShown());
        main.findViewById(R.id.ivScreening).performClick();
        ArrayList<View> found = new ArrayList<View>();
        menu.findViewsWithText(found, "连衣裙", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view shows the label after the menu reopens, and it must not be selected,
        // which shows the cancel undid the label-page choice.
        assertEquals(1, found.size());
        assertFalse(found.get(0).isSelected());
    }

    /** J15: the detail with its buyers' recommendations; like, buyer profile, contact, image viewer. */
    @Test
    public void productDetailLikesAndOpensBuyers() throws Exception {
        logIn("1", "13800000001");
        // The detail is built directly, with only the product id extra.
        HotDetailActivity detail = Robolectric.buildActivity(HotDetailActivity.class,
                new Intent().putExtra("key_params_product_id", "1005")).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.listView);
        // The product text plus a count of 4 rows means the recommendations have arrived; the
        // comment link shows zero comments for this item.
        waitFor(() -> texts(list).contains("真皮托特手提包") && list.getCount() == 4);
        assertTrue(texts(list).contains("查看评论(0)"));
        detail.findViewById(R.id.ivLike).performClick();
        waitFor(() -> detail.findViewById(R.id.ivLike).isSelected());
        // The like reached the server: the state now holds one like for item 1005.
        assertEquals(1, server.state().count("likes", "item_id", "1005"));
        // Row 2 is a recommendation, and clicking it starts the buyer profile with that buyer's
        // id, 205.
        list.performItemClick(null, 2, 0);
        assertEquals(205, shadowOf(detail).getNextStartedActivity().getIntExtra("buyer_id", 0));
        // getView builds row 2 afresh so its call button can be clicked. The button opens a popup
        // window, and the popup's leave-message entry starts the chat.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ivCall).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvLeaveMessage).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // The chat's receiver model carries the name of the recommending buyer.
        assertEquals("郑屿", ((ChatModel) chat.getSerializableExtra("receiver_chat_model")).getName());
        detail.findViewById(R.id.ivBigProductImage).performClick();
        // The big image opens the viewer with this product's image list, which holds two images.
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("image_list").size());
    }

    /** J17: the viewer pages through the images with its index label and links to the product. */
    @Test
    public void imageViewerPagesAndLinksToProduct() throws Exception {
        ArrayList<String> images = new ArrayList<String>(Arrays.asList("a.png", "b.png", "c.png"));
        // image_position is zero-based, so position 1 of three images shows "2/3". Moving the
        // pager to item 2 turns the label to "3/3".
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, new Intent()
                .putStringArrayListExtra("image_list", images).putExtra("image_position", 1).putExtra("product_id", "1007")).setup().get();
        TextView index = (TextView) viewer.findViewById(R.id.tvIndex);
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // The check link starts the product detail with the product id that was given to the
        // viewer.
        viewer.findViewById(R.id.tvCheck).performClick();
        assertEquals("1007", shadowOf(viewer).getNextStartedActivity().getStringExtra("key_params_product_id"));
    }

    /** J16: the comment link opens the comment tab; a blank comment is refused, a posted one is listed. */
    @Test
    public void postedCommentIsListed() throws Exception {
        // Item 1001 starts with one comment, so after this user's post the server counts two.
        logIn("2", "13800000002");
        HotDetailActivity detail = Robolectric.buildActivity(HotDetailActivity.class,
                new Intent().putExtra("key_params_product_id", "1001")).setup().get();
        waitFor(() -> texts(detail.findViewById(R.id.listView)).contains("查看评论(1)"));
        // The comment link opens the parameter screen on pager item 1, the comment page.
        detail.findViewById(R.id.tvComment).performClick();
        ProductParamDetailActivity params = (ProductParamDetailActivity) next(detail);
        assertEquals(1, ((ViewPager) params.findViewById(R.id.viewPager)).getCurrentItem());
        // Both pages have refresh headers, and slideless lets their animations end while the
        // looper idles.
        View comments = slideless(page(params, CommentFragment.class));
        View recommend = slideless(page(params, ProductParamRecommendFragment.class));
        waitFor(() -> texts(comments).contains("颜色和图片一样，很满意"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list's refresh settles while one types
        EditText etMsg = (EditText) comments.findViewById(R.id.etMsg);
        // A whitespace-only text is refused with the prompt toast and nothing is posted, which is
        // why only one new comment is counted below.
        etMsg.setText("  ");
        comments.findViewById(R.id.tvSend).performClick();
        assertEquals("请输入消息", ShadowToast.getTextOfLatestToast());
        etMsg.setText("面料不错，已下单");
        comments.findViewById(R.id.tvSend).performClick();
        // Accepted, the field is cleared and the list reloads from the server.
        waitFor(() -> etMsg.length() == 0 && texts(comments).contains("面料不错，已下单"));
        // The two comments are the seeded one and the one just posted.
        assertEquals(2, server.state().count("comments", "item_id", "1001"));
        waitFor(() -> texts(recommend).contains("林晓") && texts(recommend).contains("吴悠"));
        // The web page's fragment view is the WebView itself, and it loads item 1001's parameter
        // file from the server.
        WebView web = (WebView) page(params, ProductParamWebViewFragment.class);
        assertEquals(server.baseUrl() + "files/params-1001.html", shadowOf(web).getLastLoadedUrl());
    }

    /** J16, fragment form: recreated, it shows its pages again and keeps none of the old ones. */
    @Test
    public void paramFragmentFormRecreated() throws Exception {
        // This FragmentActivity is the app's own, from com.solnonex.mmc.ui, not the
        // support-library class imported above. It hosts the fragment named in the extras.
        ActivityController<com.solnonex.mmc.ui.FragmentActivity> controller = Robolectric.buildActivity(com.solnonex.mmc.ui.FragmentActivity.class, new Intent()
                .putExtra("fragment_name", ProductParamDetailFragment.class.getName()).putExtra("key_params_product_id", "1001").putExtra("open_type", 1)).setup();
        // recreate tears the activity down and rebuilds it. Afterwards the fragment manager must
        // hold a single fragment, meaning the restored instance is not added again beside a new
        // one.
        controller.recreate();
        waitFor(() -> texts(controller.get().findViewById(R.id.viewPager)).contains("颜色和图片一样，很满意"));
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /** J18: a liked product opens from the liked list; unliked on its detail, it leaves the list. */
    @Test
    public void unlikedProductLeavesLikedList() throws Exception {
        logIn("2", "13800000002");
        // WYDrawerActivity hosts the liked list, which it receives by fragment class name.
        WYDrawerActivity love = Robolectric.buildActivity(WYDrawerActivity.class,
                new Intent().putExtra("fragment_name", ILoveFragment.class.getName())).setup().get();
        // The refresh view is kept for the reload at the end; slideless lets autoRefresh finish
        // without the clock moving.
        PtrFrameLayout refresh = (PtrFrameLayout) slideless(page(love, ILoveFragment.class)).findViewById(R.id.mdRefreshView);
        GridView grid = (GridView) love.findViewById(R.id.gridView);
        waitFor(() -> texts(grid).contains("碎花雪纺连衣裙"));
        // Grid item 0 is the liked product 1001, so the collect icon on its detail starts out
        // selected.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity detail = next(love);
        View collect = detail.findViewById(R.id.ivMainMenuCollect);
        waitFor(collect::isSelected);
        collect.performClick();
        waitFor(() -> !collect.isSelected());
        // After the unlike, the server counts one like for item 1001.
        assertEquals(1, server.state().count("likes", "item_id", "1001"));
        ((ListView) detail.findViewById(R.id.listView)).performItemClick(null, 2, 0);
        Intent buyer = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyerDetailFragment.class.getName(), buyer.getStringExtra("fragment_name"));
        assertEquals(201, buyer.getIntExtra("buyer_id", 0));
        // The liked list drops the unliked product only once this refresh reloads it.
        refresh.autoRefresh();
        waitFor(() -> !texts(grid).contains("碎花雪纺连衣裙"));
    }

    /** J19: a search lists the matching products under the buyers who recommend them. */
    @Test
    public void searchListsProductsAndBuyers() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("衬衫");
        search.findViewById(R.id.btnSearch).performClick();
        // The search button starts the result screen, which next() builds here.
        Activity result = next(search);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.recyclerView);
        // The list holds three items for this term. The expected string lists the result's texts
        // in view order, each followed by the separator, and each buyer shows a count of 0.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(texts(result.findViewById(R.id.rootView)).contains("衬衫 | 相关买手 | 吴悠 | 陈默 | 吴悠 | 0 | 陈默 | 0 | "));
        // Clicking a buyer's name starts that buyer's profile, id 202.
        click(list, "陈默");
        assertEquals(202, shadowOf(result).getNextStartedActivity().getIntExtra("buyer_id", 0));
    }

    /** Search history: newest first, a reused term moves to the front, the last row clears it all. */
    @Test
    public void searchHistoryOrderAndClearing() throws Exception {
        // The controller is kept so each search can be followed by a pause and resume, which makes
        // the screen show its stored history again.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        RecyclerView history = (RecyclerView) search.findViewById(R.id.recyclerView);
        for (String term : new String[]{"衬衫", "包", "项链"}) {
            ((EditText) search.findViewById(R.id.etSearch)).setText(term);
            search.findViewById(R.id.btnSearch).performClick();
            controller.pause().resume();
        }
        // The history is newest first: the three terms in reverse order of entry, then the clear
        // row.
        waitFor(() -> texts(history).equals("项链 | 包 | 衬衫 | 清除搜索记录 | "));
        // Row 2 holds the oldest term, and using it again moves it to the front: "项链 | 包 | 衬衫"
        // becomes "衬衫 | 项链 | 包".
        row(history, 2).performClick();
        controller.pause().resume();
        waitFor(() -> texts(history).equals("衬衫 | 项链 | 包 | 清除搜索记录 | "));
        // After three terms, row 3 is the clear row. Tapping it empties the history, and the clear
        // row goes too, so no text remains.
        row(history, 3).performClick();
        controller.pause().resume();
        waitFor(() -> texts(history).isEmpty());
    }

    private static MainActivity main() {
        // Sets key_show_custom_hobby_product to false before MainActivity is built, so every test
        // starts from the same main screen.
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("key_show_custom_hobby_product", false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the view under root that shows the given text, or its nearest clickable parent. */
    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches on contained text, and the first match is the one used.
        // With no match at all, get(0) throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // A label inside a row is seldom clickable itself, so the walk climbs the parents until it
        // reaches the clickable row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Refresh header moves at once: its scroller re-posts itself until the clock moves, which idling never does. */
    private static View slideless(View page) {
        PtrFrameLayout ptr = (PtrFrameLayout) page.findViewById(R.id.mdRefreshView);
        // Both close durations are set to zero, and the page is returned so the call can wrap a
        // page() lookup.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        return page;
    }

    private static View page(FragmentActivity activity, Class<?> type) {
        // Returns the view of the first fragment of the requested type. If none is found, the
        // AssertionError names the missing type.
        for (Fragment f : fragments(activity)) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out rows have a view holder; for a position off screen the lookup yields null
        // and the itemView access fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next activity the given one started, created and resumed. */
    private static Activity next(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call moves on to the
        // following start. The target class is read from the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup().get();
    }
}
