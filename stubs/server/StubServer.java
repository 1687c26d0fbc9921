/*
 * Serves the stub backend on the loopback address: each request to "/" has its query and its form
 * or multipart body merged into one parameter map, then answer checks the signature, looks up the
 * call named by "i", resolves the user from "c" and runs the call while holding the State lock,
 * replying with JSON whose "status" is 1 or 0.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend: one handler at "/" that checks MDAPI's signature, reads the user from the
 * login flag "c" (UserMsgUtil.getLoginFlag) and dispatches on "i" to the calls the area classes register.
 * Files are served under /files/NAME.
 */
public class StubServer {

    /** One server call: answers the body without "status" (added as 1), or throws Fail. */
    public interface Call {
        JsonObject answer(Map<String, String> p, JsonObject user, State st);
    }

    /** A refused call: answered as {"status":0,"msg":msg}. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, Call> calls = new HashMap<String, Call>();
    private final Map<String, Boolean> needsLogin = new HashMap<String, Boolean>();
    private final HttpServer http;
    private final State state;

    private StubServer(int port, String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State(seedPath, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        StartCalls.register(this);
        MessageCalls.register(this);
        WalletCalls.register(this);
        InterestCalls.register(this);
        AccountCalls.register(this);
        BuyerCalls.register(this);
        DemandCalls.register(this);
        ProductCalls.register(this);
        http.createContext("/", this::handle);
        http.createContext("/files/", this::serveFile);
        http.start();
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(port, seedPath);
    }

    public String baseUrl() {
        return state.baseUrl();
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers call {@code name}; with {@code login} it answers 请先登录 when "c" names no user. */
    public void on(String name, boolean login, Call call) {
        calls.put(name, call);
        needsLogin.put(name, login);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("stub server listening at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        Map<String, String> files = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        JsonObject out;
        synchronized (state) {
            out = answer(p, files);
        }
        send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(Map<String, String> p, Map<String, String> files) {
        if (!sign(p).equalsIgnoreCase(String.valueOf(p.get("s")))) {
            return fail("签名错误");
        }
        Call call = calls.get(p.get("i"));
        if (call == null) {
            return fail("未知接口");
        }
        JsonObject user = user(p.get("c"));
        if (user == null && needsLogin.get(p.get("i"))) {
            return fail("请先登录");
        }
        for (Map.Entry<String, String> f : files.entrySet()) {
            p.put(f.getKey(), f.getValue());
        }
        try {
            JsonObject out = call.answer(p, user, state);
            if (!out.has("status")) {
                out.addProperty("status", 1);
            }
            return out;
        } catch (Fail e) {
            return fail(e.getMessage());
        }
    }

    /** MDAPI's signature over the text parameters, "s" left out. */
    private static String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!e.getKey().equals("s")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(encode(e.getValue()));
            }
        }
        return md5("SIGN_SALT_PLACEHOLDER" + sb);
    }

    /** The user named by a logged-in flag: 2-phone-md5(salt+phone)-id-md5(salt+id). */
    private JsonObject user(String flag) {
        String[] f = String.valueOf(flag).split("-");
        if (f.length != 5 || !f[0].equals("2") || !md5("<API_FLAG_SALT>" + f[1]).equalsIgnoreCase(f[2])
                || !md5("<API_FLAG_SALT>" + f[3]).equalsIgnoreCase(f[4])) {
            return null;
        }
        JsonObject u = state.find("users", f[3]);
        return u != null && State.str(u, "phone").equals(f[1]) ? u : null;
    }

    private void serveFile(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        byte[] b = state.file(ex.getRequestURI().getPath().substring("/files/".length()));
        if (b == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, ex.getRequestURI().getPath().endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream", b);
        }
    }

    // ---- helpers for the call classes ----

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** One page of {@code all}: by "page" and "rows" when "page" is sent, else the rows after the id in {@code cursorKey} when "forward" is -1. */
    public static List<JsonObject> page(List<JsonObject> all, Map<String, String> p, String cursorKey) {
        int rows = p.containsKey("rows") ? Integer.parseInt(p.get("rows")) : 10;
        int from = 0;
        if (p.containsKey("page")) {
            from = (Math.max(Integer.parseInt(p.get("page")), 1) - 1) * rows;
        } else if ("-1".equals(p.get("forward"))) {
            from = all.size();
            for (int k = 0; k < all.size(); k++) {
                if (State.str(all.get(k), "id").equals(p.get(cursorKey))) {
                    from = k + 1;
                }
            }
        }
        return all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size()));
    }

    /** True when a comma-joined filter is empty or "0", or holds {@code value}. */
    public static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals("0")
                || ("," + filter + ",").contains("," + value + ",");
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts go to {@code p}; file parts are stored, their stored names go to {@code files}. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, String> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) {
                continue;
            }
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher f = FILE.matcher(part.substring(0, h));
            if (f.find()) {
                files.put(n.group(1), state.putFile(f.group(1), value));
            } else {
                p.put(n.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }
}
