package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static server.State.str;

/**
 * The product calls: detail with its params page, likes (kept per user in "likes"), the liked list, comments (kept per product in
 * "comments") and search.
 */
final class ProductCalls {

    private ProductCalls() {
    }

    static void register(StubServer s) {
        // Each product's params page (the detail's "descript"), from its seeded fields.
        for (JsonObject pr : s.state().rows("products")) {
            s.state().page("params-" + str(pr, "id") + ".html", "<html><body><h3>" + str(pr, "name") + "</h3><p>"
                    + str(pr, "price_min") + "-" + str(pr, "price_max") + "元</p><p>" + labels(s.state(), pr) + "</p></body></html>");
        }
        s.on("user.item.getItemDetail", false, (p, user, st) -> {
            JsonObject pr = product(st, p.get("id"));
            JsonObject o = StartCalls.product(pr, user, st);
            String id = str(pr, "id");
            String images = o.get("img").getAsString();
            for (JsonObject ph : st.rows("photos")) {
                images += str(ph, "item_id").equals(id) ? "," + st.url(str(ph, "img")) : "";
            }
            o.addProperty("all_img", images);
            o.addProperty("label", labels(st, pr));
            o.addProperty("descript", st.url("params-" + id + ".html"));
            o.addProperty("share_url", shareUrl(st, id));
            o.addProperty("like_status", o.get("like_status").getAsString());
            o.addProperty("comment_count", String.valueOf(st.count("comments", "item_id", id)));
            JsonArray recommend = new JsonArray();
            String ids = "";
            for (JsonObject r : StartCalls.recommends(st, id)) {
                JsonObject b = st.find("buyers", str(r, "buyer_id"));
                JsonObject e = new JsonObject();
                e.addProperty("id", id);
                e.addProperty("buyer_id", str(b, "id"));
                e.addProperty("reason", str(r, "reason"));
                e.addProperty("recommended_date", str(r, "date"));
                e.addProperty("nick", str(b, "nick"));
                e.addProperty("tel", str(b, "tel"));
                e.addProperty("head_pic", st.url(str(b, "head_pic")));
                recommend.add(e);
                ids += (ids.isEmpty() ? "" : ",") + str(b, "id");
            }
            o.addProperty("recommended_buyer", ids);
            o.add("recommend_data", recommend);
            return StubServer.data(o);
        });
        s.on("user.item.like", true, (p, user, st) -> {
            String id = str(product(st, p.get("item_id")), "id");
            if (!StartCalls.liked(st, str(user, "id"), id)) {
                JsonObject l = new JsonObject();
                l.addProperty("user_id", str(user, "id"));
                l.addProperty("item_id", id);
                l.addProperty("re_id", p.get("re_id"));
                l.addProperty("like_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                st.add("likes", l);
            }
            return likeCount(st, id);
        });
        s.on("user.item.cancelLike", true, (p, user, st) -> {
            for (Iterator<?> it = st.list("likes").iterator(); it.hasNext(); ) {
                JsonObject l = (JsonObject) it.next();
                if (str(l, "user_id").equals(str(user, "id")) && str(l, "item_id").equals(p.get("item_id"))) {
                    it.remove();
                }
            }
            return likeCount(st, p.get("item_id"));
        });
        s.on("user.item.getMyLikeList", true, (p, user, st) -> {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject l : st.rows("likes")) {
                if (str(l, "user_id").equals(str(user, "id"))) {
                    mine.add(l);
                }
            }
            // newest first; the next page starts after the like dated "b_id"
            Collections.sort(mine, (a, b) -> {
                int c = str(b, "like_date").compareTo(str(a, "like_date"));
                return c != 0 ? c : Integer.parseInt(str(b, "id")) - Integer.parseInt(str(a, "id"));
            });
            int from = 0;
            for (int k = 0; "-1".equals(p.get("forward")) && k < mine.size(); k++) {
                from = str(mine.get(k), "like_date").equals(p.get("b_id")) ? k + 1 : from;
            }
            JsonArray out = new JsonArray();
            for (JsonObject l : mine.subList(from, Math.min(from + 10, mine.size()))) {
                JsonObject pr = st.find("products", str(l, "item_id"));
                JsonObject o = new JsonObject();
                o.addProperty("item_id", str(pr, "id"));
                o.addProperty("name", str(pr, "name"));
                o.addProperty("img", st.url(str(pr, "img")));
                o.addProperty("like_date", str(l, "like_date"));
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.comment.list", false, (p, user, st) -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject c : st.rows("comments")) {
                if (str(c, "item_id").equals(p.get("item_id"))) {
                    found.add(0, c);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : StubServer.page(found, p, "item_id")) {
                JsonObject u = st.find("users", str(c, "user_id"));
                JsonObject o = new JsonObject();
                o.addProperty("avatar", st.url(str(u, "head_pic")));
                o.addProperty("nick", str(u, "nick"));
                o.addProperty("comment", str(c, "comment"));
                o.addProperty("date", str(c, "date"));
                out.add(o);
            }
            return StubServer.data(out);
        });
        s.on("user.comment.publish", true, (p, user, st) -> {
            String id = str(product(st, p.get("item_id")), "id");
            if (String.valueOf(p.get("comment")).trim().isEmpty()) {
                throw new StubServer.Fail("评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("item_id", id);
            c.addProperty("user_id", str(user, "id"));
            c.addProperty("comment", p.get("comment").trim());
            c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            st.add("comments", c);
            return new JsonObject();
        });
        s.on("user.item.searchList", false, (p, user, st) -> {
            String key = String.valueOf(p.get("keyword"));
            JsonArray items = new JsonArray();
            JsonArray buyers = new JsonArray();
            List<String> buyerIds = new ArrayList<String>();
            for (JsonObject pr : StartCalls.byNewest(st.rows("products"))) {
                if ((str(pr, "name").contains(key) || labels(st, pr).contains(key))
                        && StubServer.matches(p.get("category_id"), str(pr, "category_id"))
                        && StubServer.matches(p.get("district"), str(pr, "district_id"))
                        && StartCalls.anyMatches(str(pr, "label_ids"), p.get("label_id"))) {
                    items.add(StartCalls.hotItem(pr, user, st));
                    for (JsonObject r : StartCalls.recommends(st, str(pr, "id"))) {
                        if (!buyerIds.contains(str(r, "buyer_id"))) {
                            buyerIds.add(str(r, "buyer_id"));
                            buyers.add(StartCalls.buyerItem(st.find("buyers", str(r, "buyer_id")), st));
                        }
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("item_data", items);
            o.add("buyer_data", buyers);
            return StubServer.data(o);
        });
    }

    private static JsonObject product(State st, String id) {
        JsonObject pr = st.find("products", String.valueOf(id));
        if (pr == null) {
            throw new StubServer.Fail("商品不存在");
        }
        return pr;
    }

    /** The address of a product's share page. */
    static String shareUrl(State st, String id) {
        return st.baseUrl() + "share/item?id=" + id;
    }

    private static JsonObject likeCount(State st, String itemId) {
        JsonObject o = new JsonObject();
        o.addProperty("like_count", st.count("likes", "item_id", itemId));
        return o;
    }

    /** The names of the product's labels, joined by spaces. */
    private static String labels(State st, JsonObject pr) {
        String out = "";
        for (String id : str(pr, "label_ids").split(",")) {
            JsonObject l = st.find("labels", id);
            out += l == null ? "" : (out.isEmpty() ? "" : " ") + str(l, "name");
        }
        return out;
    }
}
