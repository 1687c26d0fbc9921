/*
 * Passes StubServer.on a handler for each buyer call name, working over the shared State's
 * "buyers", "buyer_profiles", "recommends", "attentions" and "demand_access" rows. The buyer id in
 * the request goes through buyer, which throws StubServer.Fail for an unknown id, so the steps
 * after it always have a row. A follow is one "attentions" row holding user_id and buyer_id;
 * following twice fails, unfollowing without such a row fails, and both answers count the
 * followers after the change. Ratings are inserted at index 0, which puts the last one stored
 * first, and average turns scores 4, 5 and 5 into round(140 / 3) = 47, then 4.7.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static server.State.str;

/**
 * The buyers' calls: a buyer's profile with its service ratings ("demand_access"), the products it recommends,
 * following and unfollowing ("attentions", kept per user) and the user's followed buyers.
 */
final class BuyerCalls {

    private BuyerCalls() {
    }

    static void register(StubServer s) {
        s.on("user.buyer.get", false, (p, user, st) -> {
            JsonObject b = buyer(st, p.get("buyerId"));
            JsonObject o = StartCalls.buyerItem(b, st);
            JsonObject profile = st.find("buyer_profiles", str(b, "id"));
            for (String k : new String[]{"job", "sign", "official", "attention_category", "experience", "good_style",
                    "main_price", "act_district", "service"}) {
                o.addProperty(k, str(profile, k));
            }
            o.addProperty("recommend_count", o.remove("recommended_count").getAsString());
            o.addProperty("buyer_share_url", st.baseUrl() + "buyer?id=" + str(b, "id"));
            o.addProperty("user_attention", user != null && attention(st, user, str(b, "id")) != null ? "1" : "0");
            List<JsonObject> ratings = ratings(st, str(b, "id"));
            JsonArray access = new JsonArray();
            for (JsonObject r : ratings.subList(0, Math.min(3, ratings.size()))) {
                access.add(rating(st, r));
            }
            o.add("user_access", access);
            o.addProperty("access_count", ratings.size());
            o.addProperty("avg_score", average(ratings));
            return StubServer.data(o);
        });
        s.on("user.buyer.getRecommendedList", false, (p, user, st) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject r : st.rows("recommends")) {
                if (str(r, "buyer_id").equals(str(buyer(st, p.get("buyerId")), "id"))) {
                    rows.add(r);
                }
            }
            Collections.sort(rows, (a, b) -> str(b, "date").compareTo(str(a, "date")));
            JsonArray out = new JsonArray();
            for (JsonObject r : StubServer.page(rows, p, "buyerId")) {
                JsonObject pr = st.find("products", str(r, "item_id"));
                JsonObject o = new JsonObject();
                o.addProperty("item_id", str(pr, "id"));
                o.addProperty("name", str(pr, "name"));
                o.addProperty("reason", str(r, "reason"));
                o.addProperty("recommended_date", str(r, "date"));
                o.addProperty("img", st.url(str(pr, "img")));
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.buyer.getDemandAccessList", false, (p, user, st) -> {
            List<JsonObject> ratings = ratings(st, str(buyer(st, p.get("buyer_id")), "id"));
            JsonArray out = new JsonArray();
            for (JsonObject r : StubServer.page(ratings, p, "start_id")) {
                out.add(rating(st, r));
            }
            JsonObject o = StubServer.data(out);
            o.addProperty("avg_score", average(ratings));
            o.addProperty("count", ratings.size());
            return o;
        });
        s.on("user.act.attention", true, (p, user, st) -> {
            JsonObject b = buyer(st, p.get("buyerId"));
            if (attention(st, user, str(b, "id")) != null) {
                throw new StubServer.Fail("已经关注过了");
            }
            JsonObject a = new JsonObject();
            a.addProperty("user_id", str(user, "id"));
            a.addProperty("buyer_id", str(b, "id"));
            st.add("attentions", a);
            return followAnswer(st, b, "关注成功");
        });
        s.on("user.act.cancelAttention", true, (p, user, st) -> {
            JsonObject b = buyer(st, p.get("buyerId"));
            JsonObject a = attention(st, user, str(b, "id"));
            if (a == null) {
                throw new StubServer.Fail("还没有关注");
            }
            st.list("attentions").remove(a);
            return followAnswer(st, b, "已取消关注");
        });
        s.on("user.act.getMyBuyerList", true, (p, user, st) -> {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject a : st.rows("attentions")) {
                if (str(a, "user_id").equals(str(user, "id"))) {
                    mine.add(0, a);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject a : StubServer.page(mine, p, "id")) {
                JsonObject b = st.find("buyers", str(a, "buyer_id"));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(a, "id"));
                o.addProperty("user_id", str(user, "id"));
                o.addProperty("buyer_id", str(b, "id"));
                o.addProperty("_nick", str(b, "nick"));
                o.addProperty("head_pic", st.url(str(b, "head_pic")));
                o.addProperty("tel", str(b, "tel"));
                o.addProperty("reason", str(st.find("buyer_profiles", str(b, "id")), "sign"));
                o.addProperty("_amount", st.count("attentions", "buyer_id", str(b, "id")));
                out.add(o);
            }
            return StubServer.data(out);
        });
    }

    private static JsonObject buyer(State st, String id) {
        JsonObject b = st.find("buyers", String.valueOf(id));
        if (b == null) {
            throw new StubServer.Fail("买手不存在");
        }
        return b;
    }

    private static JsonObject attention(State st, JsonObject user, String buyerId) {
        for (JsonObject a : st.rows("attentions")) {
            if (str(a, "user_id").equals(str(user, "id")) && str(a, "buyer_id").equals(buyerId)) {
                return a;
            }
        }
        return null;
    }

    /** The buyer's new follower count and its push channel. */
    private static JsonObject followAnswer(State st, JsonObject b, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        o.addProperty("count", st.count("attentions", "buyer_id", str(b, "id")));
        o.addProperty("channel", "buyer_" + str(b, "id"));
        return o;
    }

    /** The buyer's service ratings, newest first. */
    private static List<JsonObject> ratings(State st, String buyerId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : st.rows("demand_access")) {
            if (str(r, "buyer_id").equals(buyerId)) {
                out.add(0, r);
            }
        }
        return out;
    }

    private static JsonObject rating(State st, JsonObject r) {
        JsonObject u = st.find("users", str(r, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("access_id", str(r, "id"));
        o.addProperty("user_id", str(u, "id"));
        o.addProperty("user_nick", str(u, "nick"));
        o.addProperty("user_avatar", st.url(str(u, "head_pic")));
        for (String k : new String[]{"score", "content", "create_date"}) {
            o.addProperty(k, str(r, k));
        }
        return o;
    }

    /** The mean score to one decimal, 0 without ratings. */
    private static double average(List<JsonObject> ratings) {
        double sum = 0;
        for (JsonObject r : ratings) {
            sum += Double.parseDouble(str(r, "score"));
        }
        return ratings.isEmpty() ? 0 : Math.round(sum * 10 / ratings.size()) / 10.0;
    }
}
