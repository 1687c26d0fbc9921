package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static server.State.str;

/**
 * The calls the app's start makes: push channels, update check, unread count, the user's info, the three home
 * pages (recommended products, hot products, buyers) and the category menus.
 */
final class StartCalls {

    private StartCalls() {
    }

    static void register(StubServer s) {
        s.on("user.item.publicChannel", false, (p, user, st) -> {
            JsonArray topics = new JsonArray();
            for (JsonObject c : st.rows("channels")) {
                if (str(c, "group").equals(p.get("group"))) {
                    topics.add(str(c, "topic"));
                }
            }
            return StubServer.data(topics);
        });
        s.on("copyright", false, (p, user, st) -> {
            JsonObject v = st.record("version");
            JsonObject o = new JsonObject();
            o.addProperty("notice", str(v, "notice"));
            o.addProperty("android_src", st.url(str(v, "package")));
            o.addProperty("copyright", v.get("code").getAsInt());
            return o;
        });
        s.on("user.act.countNoreadMsg", true, (p, user, st) -> {
            int n = 0;
            for (JsonObject m : st.rows("messages")) {
                n += str(m, "receiver_id").equals("a" + str(user, "id")) && str(m, "is_read").equals("0") ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("countMsg", n);
            return o;
        });
        s.on("user.center.getInfo", true, (p, user, st) -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(user, "id"));
            o.addProperty("nick", str(user, "nick"));
            o.addProperty("phone", str(user, "phone"));
            o.addProperty("head_pic", st.url(str(user, "head_pic")));
            return StubServer.data(o);
        });
        s.on("user.index", false, (p, user, st) -> {
            List<JsonObject> recommended = new ArrayList<JsonObject>();
            for (JsonObject pr : byNewest(st.rows("products"))) {
                if (st.count("recommends", "item_id", str(pr, "id")) > 0 && InterestCalls.wanted(st, user, pr)) {
                    recommended.add(pr);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject pr : StubServer.page(recommended, p, "item_id")) {
                out.add(indexItem(pr, user, st));
            }
            return StubServer.data(out);
        });
        s.on("user.item.getList", false, (p, user, st) -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject pr : byNewest(st.rows("products"))) {
                if (StubServer.matches(p.get("category_id"), str(pr, "category_id"))
                        && StubServer.matches(p.get("district"), str(pr, "district_id"))
                        && anyMatches(str(pr, "label_ids"), p.get("label_id"))) {
                    found.add(pr);
                }
            }
            Collections.sort(found, (a, b) -> b.get("hot_count").getAsInt() - a.get("hot_count").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject pr : StubServer.page(found, p, "item_id")) {
                out.add(hotItem(pr, user, st));
            }
            return StubServer.data(out);
        });
        s.on("user.buyer.getList", false, (p, user, st) -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject b : st.rows("buyers")) {
                if (StubServer.matches(p.get("district"), str(b, "district_id")) && anyMatches(str(b, "category_ids"), p.get("category"))) {
                    found.add(b);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject b : StubServer.page(found, p, "buyerId")) {
                out.add(buyerItem(b, st));
            }
            return StubServer.data(out);
        });
        s.on("user.item.getNewLabelList", false, (p, user, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.rows("categories")) {
                JsonObject group = entry(c, "c");
                group.addProperty("pid", "0");
                group.addProperty("img", st.url(str(c, "img")));
                JsonArray children = new JsonArray();
                for (JsonObject l : st.rows("labels")) {
                    if (str(l, "category_id").equals(str(c, "id"))) {
                        children.add(entry(l, "l"));
                    }
                }
                group.add("children", children);
                out.add(group);
            }
            return StubServer.data(out);
        });
        s.on("user.item.getQueryProfile", false, (p, user, st) -> {
            JsonObject o = new JsonObject();
            o.add("category", entries(st.rows("categories"), "c"));
            o.add("label_list", entries(st.rows("labels"), "l"));
            o.add("district", entries(st.rows("districts"), "d"));
            return StubServer.data(o);
        });
    }

    /** Products newest first. */
    static List<JsonObject> byNewest(List<JsonObject> products) {
        Collections.sort(products, (a, b) -> str(b, "create_date").compareTo(str(a, "create_date")));
        return products;
    }

    /** A home-page entry: the product with its counts, the user's like and its recommending buyers. */
    static JsonObject indexItem(JsonObject pr, JsonObject user, State st) {
        JsonObject o = product(pr, user, st);
        String id = str(pr, "id");
        JsonArray buyers = new JsonArray();
        String ids = "";
        for (JsonObject r : recommends(st, id)) {
            JsonObject b = st.find("buyers", str(r, "buyer_id"));
            JsonObject e = new JsonObject();
            e.addProperty("buyer_id", str(b, "id"));
            e.addProperty("_nick", str(b, "nick"));
            e.addProperty("_head_pic", st.url(str(b, "head_pic")));
            e.addProperty("_tel", str(b, "tel"));
            e.addProperty("reason", str(r, "reason"));
            e.addProperty("recommended_date", str(r, "date"));
            e.addProperty("item_id", id);
            buyers.add(e);
            ids += (ids.isEmpty() ? "" : ",") + str(b, "id");
        }
        o.add("_buyer_list", buyers);
        o.addProperty("_countRecommend", buyers.size());
        o.addProperty("recommended_buyer", ids.split(",")[0]);
        o.addProperty("recommended_buyer_list", ids);
        o.addProperty("_like_count", o.get("like_count").getAsInt());
        o.addProperty("_comment_count", st.count("comments", "item_id", id));
        o.addProperty("share_url", ProductCalls.shareUrl(st, id));
        return o;
    }

    /** A hot-products entry: the product with its district and first recommending buyer. */
    static JsonObject hotItem(JsonObject pr, JsonObject user, State st) {
        JsonObject o = product(pr, user, st);
        JsonObject d = st.find("districts", str(pr, "district_id"));
        o.addProperty("district", str(pr, "district_id"));
        o.addProperty("_district", d == null ? "" : str(d, "name"));
        o.addProperty("status", str(pr, "status"));
        String ids = "";
        for (JsonObject r : recommends(st, str(pr, "id"))) {
            ids += (ids.isEmpty() ? "" : ",") + str(r, "buyer_id");
        }
        JsonObject b = st.find("buyers", ids.split(",")[0]);
        o.addProperty("recommended_buyer_list", ids);
        o.addProperty("_recommended_buyer_list", ids.split(",")[0]);
        o.addProperty("recommended_buyer_id", ids.split(",")[0]);
        o.addProperty("buyer_nick", b == null ? "" : str(b, "nick"));
        o.addProperty("buyer_avatar", b == null ? "" : st.url(str(b, "head_pic")));
        return o;
    }

    /** The fields both product lists share; likes are the "likes" entries of the product. */
    static JsonObject product(JsonObject pr, JsonObject user, State st) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "price", "price_min", "price_max", "create_date", "hot_count"}) {
            o.addProperty(k, str(pr, k));
        }
        o.addProperty("img", st.url(str(pr, "img")));
        o.addProperty("like_count", st.count("likes", "item_id", str(pr, "id")));
        o.addProperty("like_status", user != null && liked(st, str(user, "id"), str(pr, "id")) ? 1 : 0);
        return o;
    }

    /** The "recommends" entries of a product. */
    static List<JsonObject> recommends(State st, String itemId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : st.rows("recommends")) {
            if (str(r, "item_id").equals(itemId)) {
                out.add(r);
            }
        }
        return out;
    }

    static boolean liked(State st, String userId, String itemId) {
        for (JsonObject l : st.rows("likes")) {
            if (str(l, "user_id").equals(userId) && str(l, "item_id").equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    /** A buyer-list entry with its follower and recommendation counts. */
    static JsonObject buyerItem(JsonObject b, State st) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "nick", "gender", "level", "tel"}) {
            o.addProperty(k, str(b, k));
        }
        o.addProperty("head_pic", st.url(str(b, "head_pic")));
        o.addProperty("attention_count", st.count("attentions", "buyer_id", str(b, "id")));
        o.addProperty("recommended_count", st.count("recommends", "buyer_id", str(b, "id")));
        return o;
    }

    /** True when one of the comma-joined {@code ids} passes the comma-joined {@code filter}. */
    static boolean anyMatches(String ids, String filter) {
        for (String id : ids.split(",")) {
            if (StubServer.matches(filter, id)) {
                return true;
            }
        }
        return false;
    }

    /** A menu entry {id, name, uqid}; uqid = prefix + id keeps ids of different lists apart. */
    private static JsonObject entry(JsonObject e, String prefix) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(e, "id"));
        o.addProperty("name", str(e, "name"));
        o.addProperty("uqid", prefix + str(e, "id"));
        return o;
    }

    private static JsonArray entries(List<JsonObject> list, String prefix) {
        JsonArray out = new JsonArray();
        for (JsonObject e : list) {
            out.add(entry(e, prefix));
        }
        return out;
    }
}
