package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's data, in memory: the named collections of seed.json (arrays of objects with a string "id",
 * plus the "version" record), the files it serves and the SMS codes it sent. Calls run one at a time.
 */
public class State {

    private final JsonObject db;
    private final String baseUrl;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int uploads;

    State(String seedPath, String baseUrl) throws IOException {
        this.db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        this.baseUrl = baseUrl;
        addImages(db);
        String pkg = str(record("version"), "package");
        files.put(pkg, pkg.getBytes(StandardCharsets.UTF_8));
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The named collection, created empty when the seed has none; changes are kept. */
    public synchronized JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** A copy of the collection's entries, for filtering and sorting. */
    public synchronized List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : list(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public synchronized JsonObject find(String name, String id) {
        for (JsonObject o : rows(name)) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** How many entries of the collection have {@code key} equal to {@code value}. */
    public synchronized int count(String name, String key, String value) {
        int n = 0;
        for (JsonObject o : rows(name)) {
            n += str(o, key).equals(value) ? 1 : 0;
        }
        return n;
    }

    /** Adds {@code o} to the collection under the next free numeric id, which it returns. */
    public synchronized String add(String name, JsonObject o) {
        long max = 0;
        for (JsonObject e : rows(name)) {
            max = Math.max(max, Long.parseLong(str(e, "id")));
        }
        o.addProperty("id", String.valueOf(max + 1));
        list(name).add(o);
        return str(o, "id");
    }

    /** A single record of the seed, such as "version". */
    public synchronized JsonObject record(String name) {
        return db.getAsJsonObject(name);
    }

    /** Makes a random 6-digit code for the phone, keeps it and prints it (no SMS gateway here). */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Stores an uploaded file and returns the name it is served under. */
    public synchronized String putFile(String original, byte[] bytes) {
        String name = "up" + (++uploads) + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
        files.put(name, bytes);
        return name;
    }

    /** Stores a page served as it is under {@code name}. */
    public synchronized void page(String name, String html) {
        files.put(name, html.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The address a stored file name is served at. */
    public String url(String name) {
        return name.isEmpty() ? "" : baseUrl + "files/" + name;
    }

    /** A string field, "" when absent. */
    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Gives every image name the seed holds a small generated PNG of its own colour. */
    private void addImages(JsonElement e) throws IOException {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                addImages(c);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                addImages(c.getValue());
            }
        } else if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int k = 0; k < 256; k++) {
                img.setRGB(k % 16, k / 16, e.getAsString().hashCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            files.put(e.getAsString(), out.toByteArray());
        }
    }
}
