/*
 * Passes StubServer.on a handler for each account call name; each handler reads the request map p
 * and the shared State st, then returns a JsonObject answer or throws StubServer.Fail with a
 * message. Users are JsonObjects in the "users" rows and are found by phone, and login and
 * registration both answer through loggedIn. Password recovery needs three calls in order:
 * pwd.smscode sends a code, pwd.vercode checks it and stores a random pwd_rand on the user, and
 * pwd.save finds that rand, sets the password and removes the rand, so each rand works once.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import static server.State.str;

/**
 * The account calls: log in, register, recover the password, the profile's changes and the advice box.
 * SMS codes come from State.newSmsCode; a password recovery's "rand" is kept on the user until it is used.
 */
final class AccountCalls {

    private AccountCalls() {
    }

    static void register(StubServer s) {
        s.on("user.login", false, (p, user, st) -> {
            JsonObject u = byPhone(st, p.get("phone"));
            if (u == null || !str(u, "password").equals(p.get("pwd"))) {
                throw new StubServer.Fail("账号或密码错误");
            }
            u.addProperty("login_num", u.has("login_num") ? u.get("login_num").getAsInt() + 1 : 1);
            u.addProperty("last_login_date", System.currentTimeMillis() / 1000);
            return loggedIn(u, st);
        });
        s.on("user.getConfirmCode", false, (p, user, st) -> {
            if (byPhone(st, p.get("phone")) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            st.newSmsCode(p.get("phone"));
            JsonObject o = new JsonObject();
            o.addProperty("data", 1);
            return o;
        });
        s.on("user.regist", false, (p, user, st) -> {
            checkCode(st, p.get("phone"), p.get("confirm"));
            if (byPhone(st, p.get("phone")) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            JsonObject u = new JsonObject();
            u.addProperty("phone", p.get("phone"));
            u.addProperty("password", p.get("pwd"));
            u.addProperty("nick", "");
            u.addProperty("head_pic", "");
            u.addProperty("login_num", 1);
            u.addProperty("last_login_date", System.currentTimeMillis() / 1000);
            u.addProperty("update_date", System.currentTimeMillis() / 1000);
            st.add("users", u);
            return loggedIn(u, st);
        });
        s.on("user.pwd.smscode", false, (p, user, st) -> {
            if (byPhone(st, p.get("phone")) == null) {
                throw new StubServer.Fail("该手机号未注册");
            }
            st.newSmsCode(p.get("phone"));
            return new JsonObject();
        });
        s.on("user.pwd.vercode", false, (p, user, st) -> {
            JsonObject u = byPhone(st, p.get("phone"));
            if (u == null) {
                throw new StubServer.Fail("该手机号未注册");
            }
            checkCode(st, p.get("phone"), p.get("code"));
            String rand = UUID.randomUUID().toString();
            u.addProperty("pwd_rand", rand);
            JsonObject o = new JsonObject();
            o.addProperty("rand", rand);
            return o;
        });
        s.on("user.pwd.save", false, (p, user, st) -> {
            for (JsonObject u : st.rows("users")) {
                if (!str(u, "pwd_rand").isEmpty() && str(u, "pwd_rand").equals(p.get("rand"))) {
                    u.addProperty("password", p.get("pwd"));
                    u.remove("pwd_rand");
                    return new JsonObject();
                }
            }
            throw new StubServer.Fail("验证已失效，请重新获取验证码");
        });
        s.on("user.center.setHeadPic", true, (p, user, st) -> {
            user.addProperty("head_pic", p.get("head_pic"));
            JsonObject o = new JsonObject();
            o.addProperty("head_pic", st.url(p.get("head_pic")));
            return StubServer.data(o);
        });
        s.on("user.center.setNick", true, (p, user, st) -> {
            String nick = p.get("nick").trim();
            for (JsonObject u : st.rows("users")) {
                if (u != user && str(u, "nick").equals(nick)) {
                    throw new StubServer.Fail("该昵称已被使用");
                }
            }
            user.addProperty("nick", nick);
            JsonObject o = new JsonObject();
            o.addProperty("nick", nick);
            return StubServer.data(o);
        });
        s.on("user.center.setPhoneSmscode", true, (p, user, st) -> {
            if (byPhone(st, p.get("phone")) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            st.newSmsCode(p.get("phone"));
            return new JsonObject();
        });
        s.on("user.center.setPhone", true, (p, user, st) -> {
            checkCode(st, p.get("new_phone"), p.get("sms_code"));
            user.addProperty("phone", p.get("new_phone"));
            return new JsonObject();
        });
        s.on("user.center.setPwd", true, (p, user, st) -> {
            if (!str(user, "password").equals(p.get("old_pwd"))) {
                throw new StubServer.Fail("原密码错误");
            }
            user.addProperty("password", p.get("new_pwd"));
            return new JsonObject();
        });
        s.on("user.buyer.suggest", false, (p, user, st) -> {
            JsonObject a = new JsonObject();
            a.addProperty("user_id", user == null ? "" : str(user, "id"));
            a.addProperty("memo", p.get("memo"));
            a.addProperty("contact", p.containsKey("contact") ? p.get("contact") : "");
            st.add("advices", a);
            return new JsonObject();
        });
    }

    private static JsonObject byPhone(State st, String phone) {
        for (JsonObject u : st.rows("users")) {
            if (str(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Refuses a code that is not the last one sent to the phone. */
    private static void checkCode(State st, String phone, String code) {
        if (st.smsCode(phone) == null || !st.smsCode(phone).equals(code)) {
            throw new StubServer.Fail("验证码错误");
        }
    }

    /** A login's answer: the user, the push alias "a" + id and the user's own channel. */
    private static JsonObject loggedIn(JsonObject u, State st) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "nick", "phone", "login_num", "last_login_date", "update_date"}) {
            if (u.has(k)) {
                d.add(k, u.get(k));
            }
        }
        d.addProperty("head_pic", st.url(str(u, "head_pic")));
        JsonObject o = StubServer.data(d);
        o.addProperty("is_set", 1);
        o.addProperty("alias", "a" + str(u, "id"));
        JsonArray channels = new JsonArray();
        channels.add("mmc_user_" + str(u, "id"));
        o.add("channel_list", channels);
        return o;
    }
}
