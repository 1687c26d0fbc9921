/*
 * Robolectric tests of notices, conversations, chat and the unread badge. Screens are chained
 * through next, which drains the application's queue of started activities until it finds one of
 * the wanted class. withText searches a view tree for a TextView with an exact text. Tests add
 * messages straight into server state, with user ids prefixed a and b as shown, then check both
 * the lists and the stored rows. The news helper reads the chat adapter's entries in order for the
 * paging and badge checks.
 */
package com.solnonex.mmc.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.ChatRecordModel;
import com.solnonex.mmc.model.HotProductDetailModel;
import com.solnonex.mmc.widget.refreshview.MDRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

    /** The next started activity of the class (others started meanwhile are skipped), or null. */
    static Intent next(Class<?> cls) {
        // Reads the application's shadow, so activities started by any screen are found. Every
        // intent it skips is removed from the queue.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Depth-first in child order. Returns the first TextView whose text equals exactly, or null
     * when none does.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each call builds a fresh main screen. The drawer entry's click starts WYDrawerActivity,
     * which is then built from that intent.
     */
    private static WYDrawerActivity fromDrawer(int menuId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(menuId).performClick();
        return Robolectric.buildActivity(WYDrawerActivity.class, next(WYDrawerActivity.class)).setup().get();
    }

    /** J36: the drawer's notices list the seeded notices; a notice opens its detail. */
    @Test
    public void noticesOpenTheirDetail() throws Exception {
        final WYDrawerActivity notices = fromDrawer(R.id.tvMenuNotice);
        final ListView listView = (ListView) notices.findViewById(R.id.listView);
        // Each row is the notice text and its date, joined.
        waitFor(() -> texts(listView).contains("担保交易服务现已开放。 | 2024-05-10"));
        // The null view is passed because the click handler uses only the position.
        listView.performItemClick(null, 0, 0);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, next(NoticeDetailActivity.class)).setup().get();
        waitFor(() -> texts(detail.findViewById(R.id.listView)).contains("担保交易服务现已开放。"));
        // The input is hidden because a notice detail takes no replies.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.inputView).getVisibility());
    }

    /** J37: my messages list the conversation with its unread count; it opens the chat; a long press deletes it. */
    @Test
    public void conversationOpensChatAndLongPressDeletesIt() throws Exception {
        logIn("1", "13800000001");
        WYDrawerActivity msgs = fromDrawer(R.id.tvMenuLeaveMsg);
        final ListView listView = (ListView) msgs.findViewById(R.id.listView);
        // The last field, 1, is the conversation's unread count.
        waitFor(() -> texts(listView).contains("林晓 | 您好，这款连衣裙还有货 | 2024-05-03 10:00:00 | 1"));
        listView.performItemClick(null, 0, 0);
        // The chat gets the other party as a ChatModel extra, with id 201.
        ChatModel receiver = (ChatModel) next(ChatActivity.class).getSerializableExtra(ChatActivity.RECEIVER_CHAT_MODEL);
        assertEquals(201, receiver.getId());
        assertEquals("林晓", receiver.getName());

        // The long-click listener is called directly, with a null view.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();
        waitFor(() -> listView.getAdapter().getCount() == 1); // the load-more footer alone
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Messages with a1 are gone in both directions, so the delete removed the stored rows and
        // not just the list entry.
        assertEquals(0, server.state().count("messages", "receiver_id", "a1") + server.state().count("messages", "sender_id", "a1"));
    }

    /** J38: the product card, an empty message refused, a message sent and kept, a link sent from the card opening the web page. */
    @Test
    public void chatSendsMessagesAndTheProductLink() throws Exception {
        logIn("2", "13800000002");
        ChatModel buyer = new ChatModel();
        buyer.setId(202);
        buyer.setName("陈默");
        HotProductDetailModel.DataEntity hot = new HotProductDetailModel.DataEntity();
        hot.setLabel("格纹长袖衬衫");
        hot.setPrice("¥199");
        // The share URL points at the test server, so the link can be traced when it comes back.
        hot.setShare_url(server.baseUrl() + "share?id=1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.RECEIVER_CHAT_MODEL, buyer).putExtra(ChatActivity.HOT, hot);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        final ListView listView = (ListView) chat.findViewById(R.id.listView);
        waitFor(() -> texts(listView).contains("格纹长袖衬衫 | ¥199 | 发送链接"));

        // An empty input is refused on the screen.
        chat.findViewById(R.id.tvSend).performClick();
        assertEquals("请输入消息", ShadowToast.getTextOfLatestToast());
        chat.etMsg.setText("有L码吗");
        chat.findViewById(R.id.tvSend).performClick();
        waitFor(() -> texts(listView).contains("有L码吗"));

        withText(listView, "发送链接").performClick();
        // The sent link is the share URL with &from=message appended. For example, share?id=1002
        // becomes share?id=1002&from=message.
        final String link = hot.getShare_url() + "&from=message";
        waitFor(() -> texts(listView).contains(link));
        // The link is the last entry, and clicking it opens the web page with that URL.
        listView.performItemClick(null, listView.getCount() - 1, 0);
        assertEquals(link, next(WebViewActivity.class).getStringExtra("key_params_url"));

        // Without HOT, the reopened chat shows no card, so both texts must come from stored
        // messages.
        intent.removeExtra(ChatActivity.HOT);
        final ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> texts(again.findViewById(R.id.listView)).contains("有L码吗") && texts(again.findViewById(R.id.listView)).contains(link));
        // Two rows from a2 are stored: the text and the link.
        assertEquals(2, server.state().count("messages", "sender_id", "a2"));
    }

    /** J38 opened with no extras at all loads an empty conversation, with no product card. */
    @Test
    public void chatWithoutExtrasLoads() throws Exception {
        logIn("1", "13800000001");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        final MDRefreshView refresh = (MDRefreshView) chat.findViewById(R.id.mdRefreshView);
        // The first load has ended once refreshing stops.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, news(chat).size());
    }

    /** J38: after nine messages sent below the product card, a pull still brings the next older record. */
    @Test
    public void chatPullAfterSendingSkipsNoRecord() throws Exception {
        // A new user with no messages, so the twenty seeded messages are the whole conversation.
        JsonObject user = new JsonObject();
        user.addProperty("phone", "13900000021");
        String id = server.state().add("users", user);
        logIn(id, "13900000021");
        for (int i = 0; i < 20; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("sender_id", "b204");
            m.addProperty("receiver_id", "a" + id);
            m.addProperty("news", "旧消息" + i);
            m.addProperty("create_date", "2024-05-21 08:00:00");
            m.addProperty("is_read", "1");
            server.state().add("messages", m);
        }
        ChatModel buyer = new ChatModel();
        buyer.setId(204);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra(ChatActivity.RECEIVER_CHAT_MODEL, buyer).putExtra(ChatActivity.HOT, new HotProductDetailModel.DataEntity())).setup().get();
        final MDRefreshView refresh = (MDRefreshView) chat.findViewById(R.id.mdRefreshView);
        waitFor(() -> !refresh.isRefreshing());
        for (int i = 0; i < 9; i++) {
            chat.etMsg.setText("新消息" + i);
            chat.findViewById(R.id.tvSend).performClick();
            // The input is cleared once a send completes, so each send is awaited before the next
            // one.
            waitFor(() -> chat.etMsg.getText().length() == 0);
        }
        refresh.onRefreshBegin(refresh); // where a pull ends
        // With pages of ten, the first load holds 旧消息10 to 旧消息19. The pull must bring the next
        // older record, 旧消息9, even though nine new messages were sent since.
        waitFor(() -> news(chat).size() > 20);
        assertTrue(news(chat).contains("旧消息9"));
    }

    /** The news of the chat's entries, in list order. */
    private static List<String> news(ChatActivity chat) {
        // Every adapter item is cast to ChatRecordModel.DataEntity, so the list must hold only
        // those.
        List<String> news = new ArrayList<String>();
        Adapter adapter = ((ListView) chat.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            news.add(((ChatRecordModel.DataEntity) adapter.getItem(i)).getNews());
        }
        return news;
    }

    /** The home badge counts unread messages, shown as 99+ above 99; reading the conversation clears it. */
    @Test
    public void readingConversationClearsUnreadBadge() throws Exception {
        logIn("2", "13800000002");
        // A hundred unread messages from b203 to a2.
        for (int i = 0; i < 100; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("sender_id", "b203");
            m.addProperty("receiver_id", "a2");
            m.addProperty("news", "新款到了" + i);
            m.addProperty("create_date", "2024-05-20 08:00:00");
            m.addProperty("is_read", "0");
            server.state().add("messages", m);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final TextView badge = (TextView) main.get().findViewById(R.id.tvNewMsg);
        // A hundred is above 99, so the badge shows 99+.
        waitFor(() -> badge.getText().toString().equals("99+"));
        assertEquals(View.VISIBLE, badge.getVisibility());

        ChatModel buyer = new ChatModel();
        buyer.setId(203);
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra(ChatActivity.RECEIVER_CHAT_MODEL, buyer)).setup().get();
        waitFor(() -> texts(chat.findViewById(R.id.listView)).contains("新款到了90")); // the newest page: 90 to 99
        // Opening the chat marks its messages read. Pausing and resuming main makes it show the
        // unread count again.
        main.pause().resume();
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);
    }
}
