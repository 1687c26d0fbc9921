package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.State.str;

/**
 * The wallet's calls: balance and counts, the bill tabs, bill detail, confirming a service, buyer search, the
 * guarantee orders for Alipay and WeChat, and the agreement page (files/agreement.html).
 * An order's "state": 0 unpaid, 1 paid
 * (waiting for the buyer's service), 2 served (waiting for the user's confirmation), 3 confirmed (to rate),
 * 4 rated, 5 refunding. Only the provider's notice (paid) moves an order from 0 to 1. "wallets" holds each user's
 * balance under the user's id.
 */
public final class WalletCalls {
    private static final String[] STATUS = {"待付款", "待服务", "待确认", "待评价", "交易成功", "退款中"};

    private WalletCalls() {
    }

    static void register(StubServer s) {
        s.state().page("agreement.html", "<html><body><h3>服务协议</h3>"
                + "<p>担保付款的款项由平台保管，您确认买手已服务后才支付给买手。</p></body></html>");
        s.on("user.mywallet.home", true, (p, user, st) -> {
            JsonObject o = new JsonObject();
            JsonObject w = st.find("wallets", str(user, "id"));
            o.addProperty("balance", w == null ? "0" : str(w, "balance"));
            o.addProperty("pay", orders(st, user, "0").size());
            o.addProperty("service", orders(st, user, "1").size());
            o.addProperty("confirm", orders(st, user, "2").size());
            o.addProperty("evaluate", orders(st, user, "3").size());
            o.addProperty("refund", orders(st, user, "5").size());
            return o;
        });
        s.on("user.mywallet.billList", true, (p, user, st) -> {
            // tab type 0 is every bill, types 1 to 4 are states 0 to 3
            int type = Integer.parseInt(p.get("type"));
            JsonArray out = new JsonArray();
            for (JsonObject o : StubServer.page(orders(st, user, type == 0 ? null : String.valueOf(type - 1)), p, "start_id")) {
                JsonObject b = new JsonObject();
                for (String k : new String[]{"id", "order_no", "amount", "content"}) {
                    b.addProperty(k, str(o, k));
                }
                String d = str(o, "create_date");
                b.addProperty("date", Integer.parseInt(d.substring(5, 7)) + "月" + Integer.parseInt(d.substring(8, 10)) + "日|" + d.substring(11));
                b.addProperty("buyer_avatar", st.url(str(st.find("buyers", str(o, "buyer_id")), "head_pic")));
                b.addProperty("status", STATUS[state(o)]);
                out.add(b);
            }
            return StubServer.data(out);
        });
        s.on("user.mywallet.billDetail", true, (p, user, st) -> StubServer.data(detail(order(st, user, "order_no", p.get("bill_no")), user, st)));
        s.on("user.mywallet.confirmService", true, (p, user, st) -> {
            JsonObject o = order(st, user, "id", p.get("order_id"));
            if (state(o) != 2) {
                throw new StubServer.Fail("订单当前不能确认服务");
            }
            o.addProperty("state", "3");
            o.addProperty("confirm_date", now());
            return new JsonObject();
        });
        s.on("user.buyer.searchBuyerList", false, (p, user, st) -> {
            String key = String.valueOf(p.get("keyword"));
            JsonArray out = new JsonArray();
            for (JsonObject b : st.rows("buyers")) {
                if (!key.isEmpty() && (str(b, "tel").equals(key) || str(b, "nick").contains(key))) {
                    out.add(StartCalls.buyerItem(b, st));
                }
            }
            return StubServer.data(out);
        });
        s.on("user.act.order", true, (p, user, st) -> {
            JsonObject o = orderToPay(p, user, st, "支付宝");
            JsonObject out = new JsonObject();
            // The order string carries only out_trade_no, total_fee and a plain MD5 of order
            // number and amount as sign. Alipay's app payment strings hold more fields, such as
            // partner and subject, and are signed with the merchant's RSA key.
            out.addProperty("data", "out_trade_no=\"" + str(o, "order_no") + "\"&total_fee=\"" + str(o, "amount")
                    + "\"&sign=\"" + StubServer.md5(str(o, "order_no") + str(o, "amount")) + "\"");
            out.addProperty("order_no", str(o, "order_no"));
            return out;
        });
        s.on("user.act.wxorder", true, (p, user, st) -> {
            JsonObject o = orderToPay(p, user, st, "微信支付");
            JsonObject d = new JsonObject();
            d.addProperty("appid", "wx_stub_app");
            d.addProperty("partnerid", "stub_partner");
            d.addProperty("prepayid", "wx" + str(o, "order_no"));
            d.addProperty("noncestr", StubServer.md5(now() + str(o, "id")));
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("timestamp", System.currentTimeMillis() / 1000);
            // The sign is a plain MD5 of prepayid and noncestr, unlike WeChat Pay. WeChat's
            // app-payment sign covers every sent field in key order, with the merchant key
            // appended.
            d.addProperty("sign", StubServer.md5(str(d, "prepayid") + str(d, "noncestr")));
            JsonObject out = StubServer.data(d);
            out.addProperty("order_no", str(o, "order_no"));
            return out;
        });
    }

    /**
     * Stands for the payment provider's notice to the server that the unpaid order was paid, through the channel
     * the app last asked for. Tests call it once a stand-in answered paid.
     */
    public static void paid(State st, String orderNo) {
        synchronized (st) {
            for (JsonObject o : st.rows("orders")) {
                if (str(o, "order_no").equals(orderNo) && state(o) == 0 && o.has("pay_channel")) {
                    o.addProperty("state", "1");
                    o.addProperty("pay_by", str(o, "pay_channel"));
                    o.addProperty("pay_date", now());
                }
            }
        }
    }

    /** The user's orders in the state (all when null), newest first. */
    private static List<JsonObject> orders(State st, JsonObject user, String state) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : st.rows("orders")) {
            if (str(o, "user_id").equals(str(user, "id")) && (state == null || str(o, "state").equals(state))) {
                out.add(o);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id"))));
        return out;
    }

    private static JsonObject order(State st, JsonObject user, String key, String value) {
        for (JsonObject o : orders(st, user, null)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        throw new StubServer.Fail("账单不存在");
    }

    private static int state(JsonObject o) {
        return Integer.parseInt(str(o, "state"));
    }

    /** A new order to a buyer (orderNo "0") or the user's unpaid order named by orderNo; notes the channel asked for. */
    private static JsonObject orderToPay(Map<String, String> p, JsonObject user, State st, String channel) {
        JsonObject o;
        if (!"0".equals(p.get("orderNo"))) {
            o = order(st, user, "order_no", p.get("orderNo"));
            if (state(o) != 0) {
                throw new StubServer.Fail("账单已支付");
            }
        } else {
            double fee = Double.parseDouble(p.get("fee"));
            if (st.find("buyers", p.get("buyer_id")) == null || !(fee >= 0.01)) {
                throw new StubServer.Fail("订单信息有误");
            }
            o = new JsonObject();
            o.addProperty("user_id", str(user, "id"));
            o.addProperty("buyer_id", p.get("buyer_id"));
            o.addProperty("amount", String.format("%.2f", fee));
            o.addProperty("content", p.get("remark"));
            o.addProperty("img", p.get("img_list"));
            o.addProperty("state", "0");
            o.addProperty("create_date", now());
            o.addProperty("order_no", String.format("MMC%08d", Long.parseLong(st.add("orders", o))));
        }
        o.addProperty("pay_channel", channel);
        return o;
    }

    private static JsonObject detail(JsonObject o, JsonObject user, State st) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "order_no", "amount", "content", "img", "pay_by", "pay_date", "confirm_date"}) {
            d.addProperty(k, str(o, k));
        }
        d.addProperty("status", STATUS[state(o)]);
        // refunding leaves the user nothing to do, like a paid order
        d.addProperty("status_code", state(o) == 5 ? 1 : state(o));
        d.addProperty("can_refund", 0);
        JsonObject b = st.find("buyers", str(o, "buyer_id"));
        JsonObject payee = new JsonObject();
        payee.addProperty("id", str(b, "id"));
        payee.addProperty("nick", str(b, "nick"));
        payee.addProperty("avatar", st.url(str(b, "head_pic")));
        payee.addProperty("tel", str(b, "tel"));
        d.add("payee", payee);
        JsonObject c = new JsonObject();
        c.addProperty("create_date", str(o, "create_date"));
        c.addProperty("founder", str(user, "nick"));
        d.add("create_info", c);
        if (o.has("service_date")) {
            JsonObject s = new JsonObject();
            s.addProperty("date", str(o, "service_date"));
            s.addProperty("content", str(o, "service_content"));
            String img = "";
            for (String name : str(o, "service_img").split(",")) {
                img += (img.isEmpty() ? "" : ",") + st.url(name);
            }
            s.addProperty("img", img);
            d.add("provided_service", s);
        }
        return d;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
