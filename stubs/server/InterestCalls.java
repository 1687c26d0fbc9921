/*
 * Passes StubServer.on a handler for each interest and customization call name, working over the
 * shared State's "interests", "custom_rules", "categories", "labels" and "products" rows. Chosen
 * ids are kept as comma-joined strings and tested by in, which wraps both sides in commas, so "12"
 * is not found in "1,123". A user keeps at most RULE_LIMIT rules, and rule refuses a category list
 * of "0" together with a blank keyword. wanted lets a product into the home list when one of the
 * user's rules matches it, and lets every product in when there is no user or the user has no
 * rule.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.State.str;

/**
 * The user's interests (chosen categories and labels, "interests") and home customization rules ("custom_rules":
 * categories plus a keyword), which pick the products of the home list.
 */
final class InterestCalls {

    /** How many home rules a user may keep. */
    private static final int RULE_LIMIT = 10;

    private InterestCalls() {
    }

    static void register(StubServer s) {
        s.on("user.item.getCateList", false, (p, user, st) -> choices(st, "categories", interest(st, user, "cate_id_list")));
        s.on("user.item.getUpdateLabelList", false, (p, user, st) -> choices(st, "labels", interest(st, user, "label_id_list")));
        s.on("user.item.saveUserLabel", true, (p, user, st) -> {
            JsonObject i = mine(st, "interests", user, null);
            if (i == null) {
                i = new JsonObject();
                i.addProperty("user_id", str(user, "id"));
                st.add("interests", i);
            }
            i.addProperty("cate_id_list", p.get("cate_id_list"));
            i.addProperty("label_id_list", p.get("label_id_list"));
            return new JsonObject();
        });
        s.on("user.item.getUserCateList", true, (p, user, st) -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : st.rows("custom_rules")) {
                if (str(r, "user_id").equals(str(user, "id"))) {
                    String names = "";
                    for (JsonObject c : st.rows("categories")) {
                        names += in(str(r, "cate_id_list"), str(c, "id")) ? (names.isEmpty() ? "" : "、") + str(c, "name") : "";
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("list_id", str(r, "id"));
                    o.addProperty("title", str(r, "keyword"));
                    o.addProperty("name", names);
                    out.add(o);
                }
            }
            JsonObject o = StubServer.data(out);
            o.addProperty("count", RULE_LIMIT);
            return o;
        });
        s.on("user.item.addUserCateList", true, (p, user, st) -> {
            JsonObject r = p.get("list_id").equals("0") ? new JsonObject() : mine(st, "custom_rules", user, p.get("list_id"));
            if (r == null) {
                throw new StubServer.Fail("定制规则不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : st.rows("categories")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(c, "id"));
                o.addProperty("name", str(c, "name"));
                o.addProperty("is_selectd", in(str(r, "cate_id_list"), str(c, "id")) ? "1" : "0");
                out.add(o);
            }
            JsonObject o = StubServer.data(out);
            o.addProperty("content", str(r, "keyword"));
            return o;
        });
        s.on("user.item.searchCountItem", false, (p, user, st) -> {
            int n = 0;
            for (JsonObject pr : st.rows("products")) {
                n += matches(p.get("cate_id_list"), p.get("keyword"), pr) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("data", n);
            return o;
        });
        s.on("user.item.saveUserCategory", true, (p, user, st) -> {
            if (st.count("custom_rules", "user_id", str(user, "id")) >= RULE_LIMIT) {
                throw new StubServer.Fail("最多只能定制" + RULE_LIMIT + "个定制规则");
            }
            JsonObject r = new JsonObject();
            r.addProperty("user_id", str(user, "id"));
            st.add("custom_rules", rule(r, p));
            return new JsonObject();
        });
        s.on("user.item.modifyUserCategory", true, (p, user, st) -> {
            rule(ruleOf(st, user, p), p);
            return new JsonObject();
        });
        s.on("user.item.deleteUserCategory", true, (p, user, st) -> {
            st.list("custom_rules").remove(ruleOf(st, user, p));
            return new JsonObject();
        });
    }

    /** True when the home list of {@code user} takes the product: it matches one of the user's rules, if any. */
    static boolean wanted(State st, JsonObject user, JsonObject pr) {
        boolean ruled = false;
        for (JsonObject r : st.rows("custom_rules")) {
            if (user != null && str(r, "user_id").equals(str(user, "id"))) {
                if (matches(str(r, "cate_id_list"), str(r, "keyword"), pr)) {
                    return true;
                }
                ruled = true;
            }
        }
        return !ruled;
    }

    /** A rule takes a product of one of its categories ("0": any) whose name holds its keyword. */
    private static boolean matches(String cateIds, String keyword, JsonObject pr) {
        return StubServer.matches(cateIds, str(pr, "category_id")) && str(pr, "name").contains(keyword == null ? "" : keyword);
    }

    /** Sets a rule's categories and keyword; a rule needs one of them. */
    private static JsonObject rule(JsonObject r, Map<String, String> p) {
        if (p.get("cate_id_list").equals("0") && p.get("keyword").trim().isEmpty()) {
            throw new StubServer.Fail("请选择分类或输入关键字");
        }
        r.addProperty("cate_id_list", p.get("cate_id_list"));
        r.addProperty("keyword", p.get("keyword").trim());
        return r;
    }

    private static JsonObject ruleOf(State st, JsonObject user, Map<String, String> p) {
        JsonObject r = mine(st, "custom_rules", user, p.get("list_id"));
        if (r == null) {
            throw new StubServer.Fail("定制规则不存在");
        }
        return r;
    }

    /** The user's entry of the collection: the one with {@code id}, or with a null id the first. */
    private static JsonObject mine(State st, String name, JsonObject user, String id) {
        for (JsonObject o : st.rows(name)) {
            if (str(o, "user_id").equals(str(user, "id")) && (id == null || str(o, "id").equals(id))) {
                return o;
            }
        }
        return null;
    }

    /** True when the comma-joined {@code ids} hold {@code id}. */
    private static boolean in(String ids, String id) {
        return ("," + ids + ",").contains("," + id + ",");
    }

    /** A field of the user's interests, "" without a user or interests. */
    private static String interest(State st, JsonObject user, String key) {
        JsonObject i = user == null ? null : mine(st, "interests", user, null);
        return i == null ? "" : str(i, key);
    }

    /** The entries of a collection for the pickers, chosen ones marked with _is_chioce 1. */
    private static JsonObject choices(State st, String name, String chosen) {
        JsonArray out = new JsonArray();
        for (JsonObject e : st.rows(name)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(e, "id"));
            o.addProperty("name", str(e, "name"));
            o.addProperty("img", st.url(str(e, "img")));
            o.addProperty("_is_chioce", in(chosen, str(e, "id")) ? 1 : 0);
            out.add(o);
        }
        return StubServer.data(out);
    }
}
