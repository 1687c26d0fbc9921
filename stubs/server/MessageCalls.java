package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.State.str;

/**
 * The message calls: notices, the user's conversations with buyers ("messages" between MessageAPI's "a" user and
 * "b" buyer ids, with read state), a conversation's history (fetching it reads it), sending and deleting.
 */
final class MessageCalls {

    private MessageCalls() {
    }

    static void register(StubServer s) {
        s.on("user.message.getNoticeList", false, (p, user, st) -> {
            List<JsonObject> notices = st.rows("notices");
            notices.sort((a, b) -> str(b, "create_date").compareTo(str(a, "create_date")));
            JsonArray out = new JsonArray();
            for (JsonObject n : StubServer.page(notices, p, "id")) {
                JsonObject o = new JsonObject();
                o.addProperty("content", str(n, "content"));
                o.addProperty("time_str", str(n, "create_date"));
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.message.getList", true, (p, user, st) -> {
            String me = "a" + str(user, "id");
            Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
            Map<String, Integer> unread = new HashMap<String, Integer>();
            for (JsonObject m : byNewest(st.rows("messages"))) {
                String other = other(m, me);
                if (other != null) {
                    latest.putIfAbsent(other, m);
                    unread.merge(other, str(m, "receiver_id").equals(me) && str(m, "is_read").equals("0") ? 1 : 0, Integer::sum);
                }
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (Map.Entry<String, JsonObject> e : latest.entrySet()) {
                JsonObject who = party(st, e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("dialogue_id", e.getKey());
                o.addProperty("receiver_id", Integer.parseInt(e.getKey().substring(1)));
                o.addProperty("sender_name", str(who, "nick"));
                o.addProperty("sender_avatar", st.url(str(who, "head_pic")));
                o.addProperty("latest_news", str(e.getValue(), "news"));
                o.addProperty("send_date", str(e.getValue(), "create_date"));
                o.addProperty("unread_message_number", unread.get(e.getKey()));
                rows.add(o);
            }
            JsonArray out = new JsonArray();
            StubServer.page(rows, p, "dialogue_id").forEach(out::add);
            return StubServer.data(out);
        });
        s.on("user.message.getNewsList", true, (p, user, st) -> {
            String me = "a" + str(user, "id");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject m : byNewest(st.rows("messages"))) {
                if (p.get("receiver_id").equals(other(m, me))) {
                    rows.add(m);
                    if (str(m, "receiver_id").equals(me)) {
                        m.addProperty("is_read", "1");
                    }
                }
            }
            // a page of the newest rows, shown oldest first
            List<JsonObject> page = StubServer.page(rows, p, "id");
            JsonArray out = new JsonArray();
            for (int k = page.size() - 1; k >= 0; k--) {
                JsonObject m = page.get(k);
                JsonObject o = new JsonObject();
                o.addProperty("message_id", Integer.parseInt(str(m, "id")));
                o.addProperty("me", str(m, "sender_id").equals(me) ? 1 : 0);
                o.addProperty("news", str(m, "news"));
                o.addProperty("send_date", str(m, "create_date"));
                o.addProperty("sender_avatar", st.url(str(party(st, str(m, "sender_id")), "head_pic")));
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.message.send", true, (p, user, st) -> {
            JsonObject m = new JsonObject();
            m.addProperty("sender_id", "a" + str(user, "id"));
            m.addProperty("receiver_id", p.get("receiver_id"));
            m.addProperty("news", p.get("news"));
            m.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            m.addProperty("is_read", "0");
            st.add("messages", m);
            return new JsonObject();
        });
        s.on("user.message.delete", true, (p, user, st) -> {
            String me = "a" + str(user, "id");
            List<String> ids = Arrays.asList(p.get("dialogue_ids").split(","));
            JsonArray all = st.list("messages");
            for (int k = all.size() - 1; k >= 0; k--) {
                if (ids.contains(other(all.get(k).getAsJsonObject(), me))) {
                    all.remove(k);
                }
            }
            return new JsonObject();
        });
    }

    /** The other party of one of {@code me}'s messages, null when the message is not {@code me}'s. */
    private static String other(JsonObject m, String me) {
        return str(m, "sender_id").equals(me) ? str(m, "receiver_id") : str(m, "receiver_id").equals(me) ? str(m, "sender_id") : null;
    }

    /** Messages newest first (by date, then id). */
    private static List<JsonObject> byNewest(List<JsonObject> rows) {
        rows.sort((a, b) -> {
            int c = str(b, "create_date").compareTo(str(a, "create_date"));
            return c != 0 ? c : Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id")));
        });
        return rows;
    }

    /** The buyer ("b") or user ("a") a message id names; empty when unknown. */
    private static JsonObject party(State st, String id) {
        JsonObject o = st.find(id.startsWith("b") ? "buyers" : "users", id.substring(1));
        return o == null ? new JsonObject() : o;
    }
}
