/*
 * Checks push handling. Messages delivered through YunBaManager raise the unread badge and post
 * notifications, and each notification's pending intent leads through NotificationOpenActivity and
 * MainActivity to the right screen. The static next(Class) from MessagesTest gives the next
 * started intent for a class, or null when there is none. Every hop in the chain is built by hand
 * from that intent.
 */
package com.solnonex.mmc.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solnonex.mmc.AppTest;
import com.solnonex.mmc.R;
import com.solnonex.mmc.model.ChatModel;
import com.solnonex.mmc.model.PushMessageModel;

import io.yunba.android.manager.YunBaManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.solnonex.mmc.ui.MessagesTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * The push body is a format string: %s is the message text, and id 204 is the sender that
     * becomes the chat receiver.
     */
    private static final String PUSH = "{\"id\":\"204\",\"title\":\"吴悠\",\"body\":\"%s\",\"time\":1716000000,\"nick\":\"吴悠\",\"action\":\"msg\"}";

    /** J39: a pushed message refreshes the badge and shows a notification whose tap opens the chat, which appends the next push. */
    @Test
    public void pushedMessageNotifiesAndOpensChat() throws Exception {
        logIn("1", "13800000001");
        final Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView badge = (TextView) main.findViewById(R.id.tvNewMsg);
        // The badge starts at 1; the message added to the server, together with the push, takes it
        // to 2.
        waitFor(() -> badge.getText().toString().equals("1"));
        JsonObject m = new JsonObject();
        m.addProperty("sender_id", "b204");
        m.addProperty("receiver_id", "a1");
        m.addProperty("news", "明天上新");
        m.addProperty("create_date", "2024-05-20 08:00:00");
        m.addProperty("is_read", "0");
        server.state().add("messages", m);
        // the public channel MainActivity subscribes
        waitFor(() -> YunBaManager.deliver(app, "mmc_notice", String.format(PUSH, "明天上新")));
        waitFor(() -> badge.getText().toString().equals("2"));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("明天上新", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent leads through NotificationOpenActivity and then MainActivity, each built
        // here, before the chat intent appears.
        n.contentIntent.send();
        Robolectric.buildActivity(NotificationOpenActivity.class, next(NotificationOpenActivity.class)).setup();
        Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        Intent chatIntent = next(ChatActivity.class);
        // The receiver id 204 is the push's id.
        assertEquals(204, ((ChatModel) chatIntent.getSerializableExtra(ChatActivity.RECEIVER_CHAT_MODEL)).getId());

        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        waitFor(() -> texts(chat.findViewById(R.id.listView)).contains("明天上新"));
        // With the chat open, the next push is appended to its message list.
        YunBaManager.deliver(app, "mmc_notice", String.format(PUSH, "有现货"));
        waitFor(() -> texts(chat.findViewById(R.id.listView)).contains("有现货"));
    }

    /** J39: of two pushed messages, the older one's notification opens the older message. */
    @Test
    public void eachNotificationOpensItsOwnMessage() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only the first delivery needs the retry; once it has succeeded, the channel is already
        // subscribed.
        waitFor(() -> YunBaManager.deliver(app, "mmc_notice", String.format(PUSH, "第一条")));
        YunBaManager.deliver(app, "mmc_notice", String.format(PUSH, "第二条"));
        // Idling runs the posted work, so both notifications exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("第一条".equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                // Only the first message's intent is sent, and the model it opens must carry that
                // body, so each notification keeps its own extras.
                n.contentIntent.send();
            }
        }
        Intent open = next(NotificationOpenActivity.class);
        assertEquals("第一条", ((PushMessageModel) open.getSerializableExtra(NotificationOpenActivity.PARMA_PUSH_MESSAGE_MODEL)).getBody());
    }

    /** MainActivity opened from a notification: "item" opens the product, an empty action opens nothing. */
    @Test
    public void notificationRoutesItemAndIgnoresEmptyAction() {
        PushMessageModel push = new PushMessageModel();
        push.setId("1003");
        push.setAction("item");
        // Opened from a notification, MainActivity routes on the push action; "item" uses the push
        // id as the product id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OPEN_FROM, MainActivity.OPEN_FROM_NOTIFICATION).putExtra("param_push_message_model", push);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("1003", next(HotDetailActivity.class).getStringExtra(HotDetailActivity.KEY_PARAMS_PRODUCT_ID));

        // The same intent is reused with a null action, and then neither a product detail nor a
        // chat is started.
        push.setAction(null);
        Robolectric.buildActivity(MainActivity.class, intent.putExtra("param_push_message_model", push)).setup();
        assertNull(next(HotDetailActivity.class));
        assertNull(next(ChatActivity.class));
    }
}
