/*
 * Passes StubServer.on a handler for each demand call name, working over the shared State's
 * "services", "demands", "demand_answers", "buyers" and "demand_access" rows. A demand stores its
 * images as file names joined by commas: add keeps only the img URLs that start with baseUrl +
 * "files/" and strips that prefix, and detail turns each name back into a URL through st.url.
 * Whether a demand is open is worked out on every read by open, from revoked and from end_date
 * compared as yyyy-MM-dd text with today, so a demand ending today is still open and one that
 * ended yesterday is not. Handlers for a single demand go through own, which fails unless the
 * demand belongs to the caller. Reading the answer list sets is_read to "1" on every answer of the
 * demand, not only on the page shown. A rating is keyed by bill_no when the request has one, else
 * by demand_id, and a user's second rating for the same key fails.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.State.str;

/**
 * The demand calls: the services and end dates offered, demand images, posting, the user's demands by state,
 * detail, revoke, the buyers' answers ("demand_answers") and the user's rating of a buyer ("demand_access").
 * A demand is in progress until it is revoked or its end_date has passed.
 */
final class DemandCalls {
    private static final int[] END_DAYS = {1, 3, 7, 15, 30};

    private DemandCalls() {
    }

    static void register(StubServer s) {
        s.on("user.buyer.getServiceList", false, (p, user, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject sv : st.rows("services")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(sv, "id"));
                o.addProperty("name", str(sv, "name"));
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.demand.getAddEndDateList", false, (p, user, st) -> {
            JsonArray out = new JsonArray();
            for (int days : END_DAYS) {
                JsonObject o = new JsonObject();
                o.addProperty("date", day(days));
                o.addProperty("time", days);
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.demand.uploadPic", true, (p, user, st) -> {
            if (!p.containsKey("pic")) {
                throw new StubServer.Fail("上传失败");
            }
            JsonObject o = new JsonObject();
            o.addProperty("src", st.url(p.get("pic")));
            return o;
        });
        s.on("user.demand.add", true, (p, user, st) -> {
            JsonObject sv = st.find("services", p.get("service_id"));
            String explain = p.getOrDefault("explain", "").trim();
            if (sv == null) {
                throw new StubServer.Fail("请选择要找的服务");
            }
            int days = -1;
            for (int d : END_DAYS) {
                days = String.valueOf(d).equals(p.get("end_date")) ? d : days;
            }
            if (days < 0) {
                throw new StubServer.Fail("请选择截止时间");
            }
            if (explain.isEmpty()) {
                throw new StubServer.Fail("请输入需求内容");
            }
            String prefix = st.baseUrl() + "files/";
            String img = "";
            for (String url : String.valueOf(p.get("img")).split(",")) {
                if (url.startsWith(prefix)) {
                    img += (img.isEmpty() ? "" : ",") + url.substring(prefix.length());
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("user_id", str(user, "id"));
            d.addProperty("service_id", str(sv, "id"));
            d.addProperty("explain", explain);
            d.addProperty("img", img);
            d.addProperty("create_date", day(0));
            d.addProperty("end_date", day(days));
            d.addProperty("human_action", "");
            d.addProperty("revoked", "0");
            st.add("demands", d);
            return new JsonObject();
        });
        s.on("user.demand.getList", true, (p, user, st) -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject d : st.rows("demands")) {
                boolean open = open(d);
                if (str(d, "user_id").equals(str(user, "id"))
                        && ("0".equals(p.get("status")) || "1".equals(p.get("status")) == open)) {
                    found.add(d);
                }
            }
            Collections.reverse(found);
            JsonArray out = new JsonArray();
            for (JsonObject d : StubServer.page(found, p, "start_id")) {
                JsonObject o = summary(d, st);
                int unread = 0;
                JsonArray avatars = new JsonArray();
                for (JsonObject a : answers(st, d)) {
                    unread += str(a, "is_read").equals("0") ? 1 : 0;
                }
                for (JsonObject buyer : answeredBuyers(st, d)) {
                    JsonObject b = new JsonObject();
                    b.addProperty("avatar", st.url(str(buyer, "head_pic")));
                    avatars.add(b);
                }
                o.addProperty("demand_id", str(d, "id"));
                o.addProperty("noread_answer_count", unread);
                o.add("answer_buyer", avatars);
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.demand.detail", true, (p, user, st) -> {
            JsonObject d = own(st, user, p.get("demand_id"));
            JsonObject o = summary(d, st);
            boolean answered = !answers(st, d).isEmpty();
            o.addProperty("create_date", str(d, "create_date"));
            o.addProperty("end_date", str(d, "end_date"));
            o.addProperty("human_action", str(d, "human_action"));
            o.addProperty("can_access", open(d) || answered && str(d, "revoked").equals("0") ? 1 : 0);
            o.addProperty("accessed", rating(st, user, p) == null ? 0 : 1);
            String img = "";
            for (String name : str(d, "img").split(",")) {
                img += name.isEmpty() ? "" : (img.isEmpty() ? "" : ",") + st.url(name);
            }
            o.addProperty("img", img);
            return StubServer.data(o);
        });
        s.on("user.demand.revoke", true, (p, user, st) -> {
            JsonObject d = own(st, user, p.get("demand_id"));
            if (!open(d)) {
                throw new StubServer.Fail("该需求已结束，不能撤销");
            }
            d.addProperty("revoked", "1");
            return new JsonObject();
        });
        s.on("user.buyer.getDemandAnswerList", true, (p, user, st) -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject a : answers(st, own(st, user, p.get("demand_id")))) {
                JsonObject b = st.find("buyers", str(a, "buyer_id"));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(b, "id"));
                o.addProperty("buyer_id", str(b, "id"));
                o.addProperty("buyer_nick", str(b, "nick"));
                o.addProperty("buyer_avatar", st.url(str(b, "head_pic")));
                o.addProperty("contact", str(b, "tel"));
                o.addProperty("content", str(a, "content"));
                o.addProperty("create_date", str(a, "create_date"));
                out.add(o);
                a.addProperty("is_read", "1");
            }
            JsonArray page = new JsonArray();
            for (JsonObject o : StubServer.page(out, p, "start_id")) {
                page.add(o);
            }
            return StubServer.data(page);
        });
        s.on("user.demand.getAnsweredBuyerList", true, (p, user, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : answeredBuyers(st, own(st, user, p.get("demand_id")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(b, "id"));
                o.addProperty("nick", str(b, "nick"));
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.demand.access", true, (p, user, st) -> {
            String content = p.getOrDefault("content", "").trim();
            JsonObject b = st.find("buyers", p.get("buyer_id"));
            if (p.containsKey("demand_id") && !answeredBuyers(st, own(st, user, p.get("demand_id"))).contains(b)) {
                throw new StubServer.Fail("该买手没有应答这个需求");
            }
            if (b == null || content.isEmpty()) {
                throw new StubServer.Fail("请选择买手并填写评价");
            }
            if (rating(st, user, p) != null) {
                throw new StubServer.Fail("已经评价过了");
            }
            JsonObject r = new JsonObject();
            r.addProperty("user_id", str(user, "id"));
            r.addProperty("demand_id", p.getOrDefault("demand_id", ""));
            r.addProperty("bill_no", p.getOrDefault("bill_no", ""));
            r.addProperty("buyer_id", str(b, "id"));
            r.addProperty("score", p.get("score"));
            r.addProperty("content", content);
            r.addProperty("create_date", day(0));
            st.add("demand_access", r);
            return new JsonObject();
        });
        s.on("user.demand.showAccess", true, (p, user, st) -> {
            JsonObject r = rating(st, user, p);
            if (r == null) {
                throw new StubServer.Fail("还没有评价");
            }
            JsonObject o = new JsonObject();
            o.addProperty("content", str(r, "content"));
            o.addProperty("buyer_nick", str(st.find("buyers", str(r, "buyer_id")), "nick"));
            o.addProperty("score", str(r, "score"));
            return StubServer.data(o);
        });
    }

    /** The date {@code days} days from today, as yyyy-MM-dd. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static boolean open(JsonObject d) {
        return str(d, "revoked").equals("0") && str(d, "end_date").compareTo(day(0)) >= 0;
    }

    /** The fields the list and the detail share. */
    private static JsonObject summary(JsonObject d, State st) {
        JsonObject o = new JsonObject();
        o.addProperty("service", str(st.find("services", str(d, "service_id")), "name"));
        o.addProperty("explain", str(d, "explain"));
        o.addProperty("status", open(d) ? "进行中" : str(d, "revoked").equals("1") ? "已撤销" : "已结束");
        o.addProperty("status_code", open(d) ? "1" : "0");
        o.addProperty("answer_count", answers(st, d).size());
        return o;
    }

    /** The user's own demand, else a refusal. */
    private static JsonObject own(State st, JsonObject user, String id) {
        JsonObject d = st.find("demands", String.valueOf(id));
        if (d == null || !str(d, "user_id").equals(str(user, "id"))) {
            throw new StubServer.Fail("需求不存在");
        }
        return d;
    }

    private static List<JsonObject> answers(State st, JsonObject d) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : st.rows("demand_answers")) {
            if (str(a, "demand_id").equals(str(d, "id"))) {
                out.add(a);
            }
        }
        return out;
    }

    private static List<JsonObject> answeredBuyers(State st, JsonObject d) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : answers(st, d)) {
            JsonObject b = st.find("buyers", str(a, "buyer_id"));
            if (!out.contains(b)) {
                out.add(b);
            }
        }
        return out;
    }

    /** The user's rating of the demand or bill the request names, or null. */
    private static JsonObject rating(State st, JsonObject user, Map<String, String> p) {
        String key = p.containsKey("bill_no") ? "bill_no" : "demand_id";
        for (JsonObject r : st.rows("demand_access")) {
            if (str(r, "user_id").equals(str(user, "id")) && str(r, key).equals(p.get(key))) {
                return r;
            }
        }
        return null;
    }
}
