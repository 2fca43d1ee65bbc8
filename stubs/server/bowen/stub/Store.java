/*
 * Keeps all backend state in memory only, so nothing survives a restart, and reset() restores the
 * seed. SMS codes are not delivered to a phone: newSms prints each code to standard output and
 * keeps it for lastSmsCode and checkSms.
 */
package bowen.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The in-memory data of the backend stand-in: tables of JSON rows loaded from stubs/seed.json,
 * tokens, SMS codes and uploaded files. Tests reach it through BackendServer.store(), e.g.
 * store().user("13800000001").put("ecoin", 100) or store().lastSmsCode(mobile).
 */
public final class Store {
    final String base;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    JSONObject config;
    private final Random random = new Random();

    Store(String base) {
        this.base = base;
        reset();
    }

    /** Reloads the seed: every table, token, SMS code and upload is dropped. */
    public synchronized void reset() {
        try {
            JSONObject seed = new JSONObject(readSeed().replace("{base}", base));
            tables.clear();
            tokens.clear();
            sms.clear();
            uploads.clear();
            config = seed.optJSONObject("config");
            Iterator<String> keys = seed.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                JSONArray a = seed.optJSONArray(k);
                if (a == null) continue;
                List<JSONObject> rows = table(k);
                for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
            }
            for (JSONObject u : table("users")) u.put("uid", u.optInt("id")).put("ecoin", 0).put("point", u.optInt("point"));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    private static String readSeed() throws Exception {
        String[] paths = {System.getProperty("bowen.seed", ""), "stubs/seed.json", "../stubs/seed.json", "../../stubs/seed.json"};
        for (String p : paths) {
            File f = new File(p);
            if (!p.isEmpty() && f.isFile()) {
                try (InputStream in = new FileInputStream(f)) { return new String(Files.readAll(in), StandardCharsets.UTF_8); }
            }
        }
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("stubs/seed.json not found (set -Dbowen.seed=<path>)");
        try { return new String(Files.readAll(in), StandardCharsets.UTF_8); } finally { in.close(); }
    }

    /** The user's row (balance ecoin, point, vip...), null when no such mobile. */
    public synchronized JSONObject user(String mobile) {
        for (JSONObject u : table("users")) if (mobile.equals(u.optString("mobile"))) return u;
        return null;
    }

    /** The last SMS code sent to a mobile, null when none. */
    public synchronized String lastSmsCode(String mobile) {
        return sms.get(mobile);
    }

    /** A table by name (users, courses, lessons, papers, articles, orders, paperRecords, ...), created when absent. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<>());
        return t;
    }

    public synchronized JSONObject config() {
        return config;
    }

    String newSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return code;
    }

    boolean checkSms(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(sms.get(mobile));
    }

    void useSms(String mobile) {
        sms.remove(mobile);
    }

    String newToken(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.optInt("id"));
        return t;
    }

    JSONObject userByToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : find("users", id);
    }

    JSONObject find(String table, int id) {
        for (JSONObject o : table(table)) if (o.optInt("id") == id) return o;
        return null;
    }

    List<JSONObject> where(String table, Object... kv) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : table(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= String.valueOf(kv[i + 1]).equals(o.optString((String) kv[i]));
            if (ok) out.add(o);
        }
        return out;
    }

    /** Adds a row with the next id and createTime now. */
    JSONObject add(String table, JSONObject o) throws Exception {
        int max = 0;
        for (JSONObject r : table(table)) max = Math.max(max, r.optInt("id"));
        o.put("id", max + 1);
        if (!o.has("createTime")) o.put("createTime", System.currentTimeMillis());
        table(table).add(o);
        return o;
    }

    int ratio() {
        try { int r = Integer.parseInt(config.optString("price.ratio", "1")); return r > 0 ? r : 1; } catch (Exception e) { return 1; }
    }

    /** vipStatus 1 while active, 2 once expired, 0 never opened. */
    int vipStatus(JSONObject u) throws Exception {
        long end = u.optLong("vipEndTime");
        int s = end == 0 ? 0 : (end > System.currentTimeMillis() ? 1 : 2);
        u.put("vipStatus", s);
        return s;
    }

    void addVipMonths(JSONObject u, int months) throws Exception {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        if (vipStatus(u) == 1) c.setTimeInMillis(u.optLong("vipEndTime"));
        else { c.setTimeInMillis(now); u.put("vipStartTime", now); }
        c.add(Calendar.MONTH, months);
        u.put("vipEndTime", c.getTimeInMillis());
        vipStatus(u);
    }

    static boolean free(JSONObject item) {
        return "FREE".equalsIgnoreCase(item.optString("payWay")) || item.optInt("freeForLimitedTime") == 1;
    }

    /** Whether the user may use a course or paper: free, bought, or a VIP item while VIP is active. */
    boolean owns(JSONObject u, String kind, JSONObject item) throws Exception {
        if (free(item)) return true;
        if (u == null) return false;
        String pw = item.optString("payWay");
        if (("VIP".equals(pw) || "VIP_LIMIT".equals(pw)) && vipStatus(u) == 1) return true;
        return !where("orders", "uid", u.optInt("id"), "type", kind, "itemId", item.optInt("id")).isEmpty();
    }

    /** Takes an amount from the balance and writes an account record; 402 when the balance is short. */
    void charge(JSONObject u, double amount, String type, String title) throws Exception {
        double ecoin = u.optDouble("ecoin", 0);
        if (ecoin + 1e-9 < amount) throw new BackendServer.Fail(402, "余额不足，请先充值");
        u.put("ecoin", ecoin - amount);
        add("accountRecords", new JSONObject().put("uid", u.optInt("id")).put("type", type).put("operateType", "MINUS")
                .put("amount", amount).put("title", title).put("balance", ecoin - amount));
    }

    void points(JSONObject u, int amount, String pointType, boolean plus) throws Exception {
        int p = u.optInt("point");
        if (!plus && p < amount) throw new BackendServer.Fail(402, "积分不足");
        u.put("point", plus ? p + amount : p - amount);
        add("pointRecords", new JSONObject().put("uid", u.optInt("id")).put("pointType", pointType)
                .put("operateType", plus ? "PLUS" : "MINUS").put("amount", amount));
    }

    // ---- views: copies of rows with the joined and per-user fields the app reads ----

    static JSONObject copy(JSONObject o, String... drop) throws Exception {
        JSONObject c = new JSONObject(o.toString());
        for (String d : drop) c.remove(d);
        return c;
    }

    JSONObject userView(JSONObject u) throws Exception {
        vipStatus(u);
        return copy(u, "password").put("uid", u.optInt("id"));
    }

    JSONObject courseView(JSONObject c, JSONObject u) throws Exception {
        int learners = c.optInt("learnUserCount");
        List<Integer> seen = new ArrayList<>();
        for (JSONObject r : where("learnRecords", "courseId", c.optInt("id")))
            if (!seen.contains(r.optInt("uid"))) seen.add(r.optInt("uid"));
        return copy(c).put("name", c.optString("title")).put("courseName", c.optString("title"))
                .put("chapters", where("lessons", "courseId", c.optInt("id")).size())
                .put("learnUserCount", learners + seen.size()).put("purchased", owns(u, "COURSE", c));
    }

    JSONObject lessonView(JSONObject l, JSONObject u) throws Exception {
        JSONObject c = find("courses", l.optInt("courseId"));
        if (c == null) c = new JSONObject();
        boolean pdf = "pdf".equals(l.optString("mediaType"));
        String media = base + "/appsrv/fs/pub/media/lesson-" + l.optInt("id") + (pdf ? ".pdf" : ".mp4");
        JSONObject v = copy(l).put("lessonId", l.optInt("id")).put("title", l.optString("lessonName"))
                .put("courseName", c.optString("title")).put("courseSubject", c.optString("subject"))
                .put("courseType", c.optString("courseType")).put("payWay", c.optString("payWay"))
                .put("price", c.optInt("price")).put("freeForLimitedTime", c.optInt("freeForLimitedTime"))
                .put("purchased", owns(u, "COURSE", c)).put("mediaUrl", media)
                .put(pdf ? "pdfUrl" : "videoUrl", media)
                .put("downloadUrl", base + "/appsrv/fs/pri/lesson/" + l.optInt("id"));
        if (l.optString("coverUrl").isEmpty()) v.put("coverUrl", c.optString("coverUrl"));
        return v;
    }

    JSONObject paperView(JSONObject p, JSONObject u) throws Exception {
        JSONArray qs = p.optJSONArray("questionList");
        int total = 0;
        for (int i = 0; qs != null && i < qs.length(); i++) total += qs.getJSONObject(i).optInt("score");
        return copy(p, "questionList").put("title", p.optString("name")).put("questionCount", qs == null ? 0 : qs.length())
                .put("totalScore", total).put("purchased", owns(u, "PAPER", p))
                .put("downloadUrl", base + "/appsrv/fs/pri/paper/" + p.optInt("id"));
    }

    JSONObject articleView(JSONObject a, JSONObject u) throws Exception {
        int uid = u == null ? -1 : u.optInt("id");
        return copy(a).put("praised", !where("praises", "uid", uid, "articleId", a.optInt("id")).isEmpty())
                .put("favorited", !where("favorites", "uid", uid, "articleId", a.optInt("id")).isEmpty());
    }

    /** The question's images and option images as absolute URLs (the zip holds them as file names). */
    JSONObject questionWithUrls(int paperId, JSONObject q) throws Exception {
        JSONObject c = copy(q);
        JSONArray imgs = c.optJSONArray("images"), abs = new JSONArray();
        for (int j = 0; imgs != null && j < imgs.length(); j++) abs.put(imageUrl(paperId, imgs.getString(j)));
        c.put("images", abs);
        JSONArray opts = c.optJSONArray("options");
        for (int j = 0; opts != null && j < opts.length(); j++) {
            JSONObject o = opts.getJSONObject(j);
            if (!o.optString("image").isEmpty()) o.put("image", imageUrl(paperId, o.optString("image")));
        }
        return c;
    }

    private String imageUrl(int paperId, String name) {
        return base + "/appsrv/fs/pub/paper/" + paperId + "/" + name;
    }
}
