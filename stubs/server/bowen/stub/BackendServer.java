package bowen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (the "/appsrv" service that HttpMethods, util/Constants and
 * read/InfoDetailActivity name), which can't be had here. A JDK HttpServer on 127.0.0.1 answers
 * the 79 form POSTs of HttpMethods.ApiService and the multipart upload of FileService, doing the
 * real work on the in-memory Store seeded from stubs/seed.json, and serves the files the app
 * fetches (article and message pages, images, lesson media, lesson and paper zips, uploads) with
 * HTTP Range. The SMS gateway is outside too: codes are random and written to the log.
 *
 * Wire: form fields data (Base64 of the UTF-8 JSON text), timestamp, sign (hex MD5 of
 * data + timestamp); token in the header accessToken. Reply: HTTP 200 {code, message, data},
 * data = Base64 of the JSON text, except the upload and paper-record-add replies (a JSON object).
 * Codes: 200 ok, 400 bad request/sign/code/password, 401 not logged in, 402 balance or points
 * short, 403 not the owner / not bought, 404 not found, 409 already done, 500 server error.
 *
 * Run: java -cp <classes>:<android-all jar> bowen.stub.BackendServer [port, default 8089].
 */
public final class BackendServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final Store S;
    private final String base;
    private final Map<String, Route> routes = new HashMap<>();

    /** A non-200 answer: the code and its (Chinese) message. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** A reply whose data is a plain JSON object (upload, paper record add). */
    private static final class Plain {
        final JSONObject o;
        Plain(JSONObject o) { this.o = o; }
    }

    private interface Api { Object call(Req r) throws Exception; }

    private static final class Route {
        final boolean auth;
        final Api api;
        Route(boolean auth, Api api) { this.auth = auth; this.api = api; }
    }

    private static final class Req {
        JSONObject p = new JSONObject();
        JSONObject u;
        String token;
        Map<String, Files.Part> parts = Collections.emptyMap();
        int uid() { return u.optInt("id"); }
        String s(String k) { return p.optString(k, "").trim(); }
        int i(String k) { return p.optInt(k); }
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        S = new Store(base);
        routes();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", x -> {
            try { handle(x); } catch (Throwable t) { t.printStackTrace(); x.close(); }
        });
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public Store store() { return S; }

    /** Reloads the seed data (drops tokens, codes, uploads and everything done since). */
    public void reset() { S.reset(); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath();
        if ("POST".equals(x.getRequestMethod()) && path.startsWith("/appsrv/api/")) {
            Route rt = routes.get(path.substring("/appsrv/".length()));
            JSONObject reply;
            if (rt == null) reply = fail(404, "接口不存在");
            else reply = api(x, rt);
            byte[] b = reply.toString().getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        } else {
            file(x, path);
        }
    }

    private JSONObject api(HttpExchange x, Route rt) throws Exception {
        byte[] body = Files.readAll(x.getRequestBody());
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        Req r = new Req();
        r.token = x.getRequestHeaders().getFirst("accessToken");
        try {
            if (ct.startsWith("multipart/")) {
                r.parts = Files.multipart(body, ct);
                Files.Part t = r.parts.get("accessToken");
                if (isEmpty(r.token) && t != null) r.token = t.text();
            } else {
                Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
                if (isEmpty(r.token)) r.token = f.get("accessToken");
                String data = f.containsKey("data") ? f.get("data") : "", ts = f.get("timestamp");
                if (ts == null || !md5(data + ts).equalsIgnoreCase(String.valueOf(f.get("sign")))) throw new Fail(400, "签名错误");
                if (!data.isEmpty()) {
                    try { r.p = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)); }
                    catch (Exception e) { throw new Fail(400, "参数格式错误"); }
                }
            }
            synchronized (S) {
                r.u = S.userByToken(r.token);
                if (rt.auth && r.u == null) throw new Fail(401, "请先登录");
                Object out = rt.api.call(r);
                JSONObject reply = new JSONObject().put("code", 200).put("message", "成功");
                if (out instanceof Plain) return reply.put("data", ((Plain) out).o);
                String text = out == null ? "{}" : out.toString();
                return reply.put("data", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
            }
        } catch (Fail e) {
            return fail(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return fail(500, "服务器错误");
        }
    }

    private static JSONObject fail(int code, String message) {
        try { return new JSONObject().put("code", code).put("message", message); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            m.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    /** GET/HEAD: pages, images, media, zips and uploads. */
    private void file(HttpExchange x, String path) throws Exception {
        String[] seg = path.split("/");
        String last = seg[seg.length - 1];
        byte[] bytes;
        String type;
        synchronized (S) {
            if (path.startsWith("/appsrv/public/cm/article/") && S.find("articles", num(last)) != null) {
                JSONObject a = S.find("articles", num(last));
                a.put("views", a.optInt("views") + 1);
                bytes = html(a.optString("title"), a.optString("content"));
                type = "text/html;charset=utf-8";
            } else if (path.startsWith("/appsrv/public/cm/message/") && S.find("messages", num(last)) != null) {
                JSONObject m = S.find("messages", num(last));
                bytes = html(m.optString("title"), esc(m.optString("content")));
                type = "text/html;charset=utf-8";
            } else if (path.startsWith("/appsrv/fs/pub/img/")) {
                bytes = Files.png(last);
                type = "image/png";
            } else if (path.startsWith("/appsrv/fs/pub/paper/") && seg.length == 7) {
                bytes = Files.png("paper" + seg[5] + last);
                type = "image/png";
            } else if (path.startsWith("/appsrv/fs/pub/media/lesson-") && S.find("lessons", num(last.replaceAll("\\D", ""))) != null) {
                JSONObject l = S.find("lessons", num(last.replaceAll("\\D", "")));
                boolean pdf = "pdf".equals(l.optString("mediaType"));
                bytes = pdf ? Files.pdf(l.optString("pdfTitle", "Lesson " + l.optInt("id")), Math.max(2, l.optInt("pages", 3))) : Files.mp4(l.optInt("id"));
                type = pdf ? "application/pdf" : "video/mp4";
            } else if (path.startsWith("/appsrv/fs/pri/lesson/") || path.startsWith("/appsrv/fs/pri/paper/")) {
                boolean lesson = path.startsWith("/appsrv/fs/pri/lesson/");
                String token = x.getRequestHeaders().getFirst("accessToken");
                JSONObject u = S.userByToken(token);
                JSONObject item = S.find(lesson ? "lessons" : "papers", num(last));
                JSONObject owner = item == null ? null : lesson ? S.find("courses", item.optInt("courseId")) : item;
                if (u == null) { error(x, 401, 401, "请先登录"); return; }
                if (item == null || owner == null) { error(x, 404, 404, "文件不存在"); return; }
                if (!S.owns(u, lesson ? "COURSE" : "PAPER", owner)) { error(x, 403, 403, "请先购买"); return; }
                if (lesson) {
                    JSONObject v = S.lessonView(item, u);
                    boolean pdf = "pdf".equals(item.optString("mediaType"));
                    String name = "lesson-" + item.optInt("id") + (pdf ? ".pdf" : ".mp4");
                    Map<String, byte[]> m = new LinkedHashMap<>();
                    m.put("meta.json", new JSONObject().put("lessonId", item.optInt("id")).put("courseId", item.optInt("courseId"))
                            .put("lesson", v.put("fileName", name)).toString().getBytes(StandardCharsets.UTF_8));
                    m.put(name, pdf ? Files.pdf(item.optString("pdfTitle", "Lesson " + item.optInt("id")), Math.max(2, item.optInt("pages", 3))) : Files.mp4(item.optInt("id")));
                    bytes = Files.zip(m);
                } else {
                    bytes = Files.paperZip(Store.copy(item));
                }
                type = "application/zip";
            } else if (path.startsWith("/appsrv/fs/upload/") && S.uploads.containsKey(last)) {
                bytes = S.uploads.get(last);
                type = contentType(last);
            } else {
                error(x, 404, 404, "文件不存在");
                return;
            }
        }
        Files.send(x, bytes, type);
    }

    private static void error(HttpExchange x, int status, int code, String msg) throws IOException {
        byte[] b = fail(code, msg).toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private static int num(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return -1; }
    }

    private static byte[] html(String title, String bodyHtml) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><div>" + bodyHtml + "</div></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ shared helpers

    private static JSONObject obj() { return new JSONObject(); }

    /** {list, isLastPage, total}: page is 1-based; without size every row is on page 1. */
    private static JSONObject page(List<JSONObject> rows, JSONObject p) throws Exception {
        int size = p.optInt("size"), page = Math.max(1, p.optInt("page", 1)), total = rows.size();
        int from = size > 0 ? Math.min(total, (page - 1) * size) : 0, to = size > 0 ? Math.min(total, from + size) : total;
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) list.put(rows.get(i));
        return obj().put("list", list).put("isLastPage", to >= total).put("total", total).put("page", page).put("size", size);
    }

    private static List<JSONObject> newest(List<JSONObject> rows, String key) {
        List<JSONObject> l = new ArrayList<>(rows);
        l.sort((a, b) -> a.optLong(key) != b.optLong(key) ? Long.compare(b.optLong(key), a.optLong(key)) : b.optInt("id") - a.optInt("id"));
        return l;
    }

    private static List<JSONObject> newest(List<JSONObject> rows) { return newest(rows, "createTime"); }

    /** keywords "" or absent = no filter; else a case-insensitive match in any of the keys. */
    private static boolean kw(String k, JSONObject o, String... keys) {
        if (k == null || k.trim().isEmpty()) return true;
        for (String key : keys) if (o.optString(key).toLowerCase().contains(k.trim().toLowerCase())) return true;
        return false;
    }

    private JSONObject need(String table, int id, String what) {
        JSONObject o = S.find(table, id);
        if (o == null) throw new Fail(404, what + "不存在");
        return o;
    }

    /** The row, when the user owns it (ownerKey holds the owner's uid): 404 absent, 403 not the owner. */
    private JSONObject owned(String table, int id, String ownerKey, Req r, String what) {
        JSONObject o = need(table, id, what);
        if (o.optInt(ownerKey) != r.uid()) throw new Fail(403, "无权操作");
        return o;
    }

    private <T> List<T> map(List<JSONObject> rows, Fn<T> f) throws Exception {
        List<T> out = new ArrayList<>();
        for (JSONObject o : rows) out.add(f.apply(o));
        return out;
    }

    private interface Fn<T> { T apply(JSONObject o) throws Exception; }

    private static JSONArray sortBody(JSONArray body) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; body != null && i < body.length(); i++) l.add(body.getJSONObject(i));
        l.sort((a, b) -> a.optInt("sortNo") - b.optInt("sortNo"));
        return new JSONArray(l);
    }

    private static void remove(List<JSONObject> t, JSONObject o) { t.remove(o); }

    private JSONObject creator(JSONObject o, Req r, String prefix) throws Exception {
        if (prefix.isEmpty()) return o.put("uid", r.uid()).put("nickName", r.u.optString("nickName")).put("avatarUrl", r.u.optString("avatarUrl"));
        return o.put(prefix + "Uid", r.uid()).put(prefix + "UserName", r.u.optString("nickName")).put(prefix + "UserAvatar", r.u.optString("avatarUrl"));
    }

    private JSONObject loginReply(JSONObject u) throws Exception {
        String token = S.newToken(u);
        return obj().put("token", token).put("accessToken", token).put("uid", u.optInt("id")).put("id", u.optInt("id"))
                .put("userType", u.optInt("userType", 2)).put("nickName", u.optString("nickName")).put("mobile", u.optString("mobile"))
                .put("avatarUrl", u.optString("avatarUrl")).put("vipStatus", S.vipStatus(u))
                .put("vipStartTime", u.optLong("vipStartTime")).put("vipEndTime", u.optLong("vipEndTime"));
    }

    private JSONObject account(JSONObject u) throws Exception {
        return obj().put("uid", u.optInt("id")).put("ecoin", u.optDouble("ecoin", 0)).put("point", u.optInt("point"))
                .put("vipStatus", S.vipStatus(u)).put("vipStartTime", u.optLong("vipStartTime")).put("vipEndTime", u.optLong("vipEndTime"));
    }

    private JSONObject payOrder(String table, Req r, String payType, double amount, JSONObject extra) throws Exception {
        if (!"ALIPAY".equals(payType) && !"WECHAT_PAY".equals(payType)) throw new Fail(400, "不支持的支付方式");
        if (!(amount > 0)) throw new Fail(400, "金额错误");
        String no = "NO" + System.currentTimeMillis() + r.uid();
        JSONObject o = S.add(table, extra.put("uid", r.uid()).put("orderNo", no).put("payType", payType).put("amount", amount).put("status", "UNPAID"));
        JSONObject out = Store.copy(o);
        // The payment strings are built here and left unsigned. The Alipay order string is a bare
        // query of order number, amount and table name. The WeChat Pay params carry an empty
        // appid, partnerid and sign, with the stub's own order number as prepayid. This differs
        // from Alipay, whose app order string carries a signature, and from WeChat Pay, whose
        // prepayid is issued by WeChat's order API. So neither payment SDK can complete a payment
        // with these values.
        if ("ALIPAY".equals(payType)) out.put("orderStr", "out_trade_no=" + no + "&total_amount=" + amount + "&subject=" + table);
        else out.put("params", obj().put("appid", "").put("partnerid", "").put("prepayid", no).put("noncestr", Long.toHexString(System.nanoTime()))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay").put("sign", ""));
        return out;
    }

    private JSONObject buy(Req r, String kind, String table, int id) throws Exception {
        JSONObject item = need(table, id, "COURSE".equals(kind) ? "课程" : "试卷");
        if (S.owns(r.u, kind, item)) throw new Fail(409, "已拥有，无需购买");
        double amount = item.optDouble("price", 0) / S.ratio();
        String name = item.optString("COURSE".equals(kind) ? "title" : "name");
        S.charge(r.u, amount, kind, name);
        JSONObject o = obj().put("uid", r.uid()).put("type", kind).put("itemId", id).put("name", name)
                .put("coverUrl", item.optString("coverUrl")).put("amount", amount);
        if ("COURSE".equals(kind)) o.put("courseId", id).put("courseName", name);
        else o.put("paperId", id).put("paperName", name);
        return S.add("orders", o);
    }

    /** Per question: result 1/0 and score, comparing with the options marked correct (essays 0, unreviewed). */
    private JSONObject grade(Req r) throws Exception {
        JSONObject paper = need("papers", r.i("paperId"), "试卷");
        if (!S.owns(r.u, "PAPER", paper)) throw new Fail(403, "请先购买该试卷");
        Map<Integer, JSONObject> given = new HashMap<>();
        JSONArray ans = r.p.optJSONArray("answers");
        for (int i = 0; ans != null && i < ans.length(); i++) {
            JSONObject a = ans.getJSONObject(i);
            boolean blank = a.optString("options").isEmpty() && a.optString("content").isEmpty() && a.optString("images").isEmpty();
            if (!given.containsKey(a.optInt("questionId")) || !blank) given.put(a.optInt("questionId"), a);
        }
        JSONArray qs = paper.optJSONArray("questionList"), graded = new JSONArray();
        int score = 0, total = 0, correct = 0;
        boolean essay = false;
        for (int i = 0; qs != null && i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i), a = given.containsKey(q.optInt("id")) ? given.get(q.optInt("id")) : obj();
            int type = q.optInt("type"), result = 0;
            List<String> right = new ArrayList<>();
            JSONArray opts = q.optJSONArray("options");
            for (int j = 0; opts != null && j < opts.length(); j++)
                if (opts.getJSONObject(j).optBoolean("correct")) right.add(type == 4 ? opts.getJSONObject(j).optString("content").trim() : opts.getJSONObject(j).optString("id"));
            if (type >= 1 && type <= 3) {
                TreeSet<String> sel = new TreeSet<>();
                for (String s : a.optString("options").split(",")) if (!s.trim().isEmpty()) sel.add(s.trim());
                result = !sel.isEmpty() && sel.equals(new TreeSet<>(right)) && (type == 2 || sel.size() == 1) ? 1 : 0;
            } else if (type == 4) {
                List<String> parts = new ArrayList<>();
                for (String s : a.optString("content").split(",", -1)) parts.add(s.trim());
                boolean ok = !right.isEmpty() && parts.size() == right.size();
                for (int j = 0; ok && j < right.size(); j++) ok = right.get(j).equalsIgnoreCase(parts.get(j));
                result = ok ? 1 : 0;
            } else {
                essay = true;
            }
            int s = result == 1 ? q.optInt("score") : 0;
            score += s;
            total += q.optInt("score");
            correct += result;
            graded.put(obj().put("questionId", q.optInt("id")).put("type", type).put("options", a.optString("options"))
                    .put("content", a.optString("content")).put("images", a.optString("images")).put("result", result).put("score", s));
        }
        JSONObject rec = S.add("paperRecords", obj().put("uid", r.uid()).put("paperId", paper.optInt("id"))
                .put("paperName", paper.optString("name")).put("name", paper.optString("name")).put("coverUrl", paper.optString("coverUrl"))
                .put("type", r.p.optInt("type", 2)).put("duration", r.i("duration")).put("images", r.s("images"))
                .put("score", score).put("totalScore", total).put("correct", correct).put("questionCount", qs == null ? 0 : qs.length())
                .put("reviewed", essay ? 0 : 1).put("answers", graded));
        return Store.copy(rec);
    }

    private static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    private JSONObject lastLessons(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        if (!r.p.has("keywords") && !r.p.has("courseType")) {
            if (r.u == null) throw new Fail(401, "请先登录");
            for (JSONObject rec : newest(S.where("learnRecords", "uid", r.uid()))) {
                JSONObject l = S.find("lessons", rec.optInt("lessonId"));
                if (l != null) rows.add(S.lessonView(l, r.u).put("learnTime", rec.optLong("createTime"))
                        .put("progress", progressRow(S.find("courses", l.optInt("courseId")), r.u).optInt("progress")));
            }
        } else {
            String type = r.s("courseType");
            for (JSONObject l : newest(S.table("lessons"), "publishTime")) {
                JSONObject v = S.lessonView(l, r.u);
                if ((type.isEmpty() || "ALL".equalsIgnoreCase(type) || type.equalsIgnoreCase(v.optString("courseType")))
                        && kw(r.s("keywords"), v, "lessonName", "courseName", "descr")) rows.add(v);
            }
        }
        return page(rows, r.p);
    }

    private JSONObject progressRow(JSONObject c, JSONObject u) throws Exception {
        List<JSONObject> lessons = S.where("lessons", "courseId", c.optInt("id"));
        TreeSet<Integer> seen = new TreeSet<>();
        long last = 0;
        for (JSONObject rec : S.where("learnRecords", "uid", u.optInt("id"), "courseId", c.optInt("id"))) {
            seen.add(rec.optInt("lessonId"));
            last = Math.max(last, rec.optLong("createTime"));
        }
        int pct = lessons.isEmpty() ? 0 : seen.size() * 100 / lessons.size();
        return obj().put("id", c.optInt("id")).put("courseId", c.optInt("id")).put("title", c.optString("title")).put("coverUrl", c.optString("coverUrl"))
                .put("courseType", c.optString("courseType")).put("progress", pct).put("learned", seen.size()).put("lessons", lessons.size())
                .put("createTime", last);
    }

    private JSONObject activityView(JSONObject a, JSONObject u) throws Exception {
        return Store.copy(a).put("joinCount", S.where("activityOrders", "activityId", a.optInt("id")).size())
                .put("joined", u != null && !S.where("activityOrders", "uid", u.optInt("id"), "activityId", a.optInt("id")).isEmpty());
    }

    private JSONObject rowWithCount(JSONObject o, String table, String key) throws Exception {
        return Store.copy(o).put("commentCount", S.where(table, key, o.optInt("id")).size());
    }

    // ------------------------------------------------------------------ the 80 paths

    private void pub(String path, Api a) { routes.put(path, new Route(false, a)); }

    private void usr(String path, Api a) { routes.put(path, new Route(true, a)); }

    private void routes() {
        // ---- config and accounts
        pub("api/pub/config", r -> Store.copy(S.config));
        pub("api/auth/login", r -> {
            JSONObject u = S.user(r.s("mobile"));
            if (u == null || !u.optString("password").equals(r.p.optString("pwd"))) throw new Fail(400, "手机号或密码错误");
            return loginReply(u);
        });
        pub("api/user/reg/sendRegSms", r -> {
            if (r.s("mobile").isEmpty()) throw new Fail(400, "请输入手机号");
            if (S.user(r.s("mobile")) != null) throw new Fail(409, "该手机号已注册");
            S.newSms(r.s("mobile"));
            return obj().put("mobile", r.s("mobile"));
        });
        pub("api/user/reg/checkVerifyCode", r -> {
            if (!S.checkSms(r.s("mobile"), r.s("verifyCode"))) throw new Fail(400, "验证码错误");
            return obj();
        });
        pub("api/user/reg/register", r -> {
            String m = r.s("mobile");
            if (m.isEmpty() || r.s("password").isEmpty()) throw new Fail(400, "请输入手机号和密码");
            if (S.user(m) != null) throw new Fail(409, "该手机号已注册");
            if (!S.checkSms(m, r.s("verifyCode"))) throw new Fail(400, "验证码错误");
            S.useSms(m);
            JSONObject u = S.add("users", obj().put("mobile", m).put("password", r.s("password"))
                    .put("nickName", r.s("nickName").isEmpty() ? m : r.s("nickName")).put("realName", r.s("realName")).put("grade", r.s("grade"))
                    .put("userType", 2).put("avatarUrl", base + "/appsrv/fs/pub/img/avatar-" + m + ".png").put("email", "").put("birthday", "")
                    .put("markBgUrl", "").put("student", obj().put("term", "")).put("ecoin", 0).put("point", 0)
                    .put("vipStatus", 0).put("vipStartTime", 0).put("vipEndTime", 0));
            u.put("uid", u.optInt("id"));
            return loginReply(u);
        });
        pub("api/user/sendResetPwdSms", r -> {
            if (S.user(r.s("mobile")) == null) throw new Fail(404, "该手机号未注册");
            S.newSms(r.s("mobile"));
            return obj().put("mobile", r.s("mobile"));
        });
        pub("api/user/resetPwd", r -> {
            JSONObject u = S.user(r.s("mobile"));
            if (u == null) throw new Fail(404, "该手机号未注册");
            if (!S.checkSms(r.s("mobile"), r.s("verifyCode"))) throw new Fail(400, "验证码错误");
            if (r.s("password").isEmpty()) throw new Fail(400, "请输入新密码");
            S.useSms(r.s("mobile"));
            u.put("password", r.s("password"));
            return obj();
        });
        usr("api/user/modifyPwd", r -> {
            if (!r.u.optString("password").equals(r.p.optString("oldPwd"))) throw new Fail(400, "原密码错误");
            if (r.s("newPwd").isEmpty()) throw new Fail(400, "请输入新密码");
            r.u.put("password", r.s("newPwd"));
            return obj();
        });
        usr("api/auth/logout", r -> { S.tokens.remove(r.token); return obj(); });
        usr("api/auth/tvLogin", r -> {
            if (r.s("cid").isEmpty()) throw new Fail(400, "二维码无效");
            JSONObject s = S.add("tvSessions", obj().put("cid", r.s("cid")).put("uid", r.uid()).put("nickName", r.u.optString("nickName")).put("status", "LOGIN"));
            return Store.copy(s);
        });
        usr("api/user/account/detail", r -> account(r.u));
        usr("api/user/profile/detail", r -> {
            if (r.u.optJSONObject("student") == null) r.u.put("student", obj().put("term", ""));
            return S.userView(r.u);
        });
        usr("api/user/profile/update", r -> {
            for (String k : Arrays.asList("nickName", "email", "birthday", "avatarUrl", "markBgUrl")) if (r.p.has(k)) r.u.put(k, r.p.optString(k));
            JSONObject st = r.p.optJSONObject("student");
            if (st != null) {
                JSONObject cur = r.u.optJSONObject("student");
                if (cur == null) r.u.put("student", cur = obj());
                JSONArray names = st.names();
                for (int i = 0; names != null && i < names.length(); i++) cur.put(names.getString(i), st.get(names.getString(i)));
            }
            return S.userView(r.u);
        });
        usr("api/user/sign/add", r -> {
            if (!S.where("signs", "uid", r.uid(), "date", today()).isEmpty()) throw new Fail(409, "今天已签到");
            S.add("signs", obj().put("uid", r.uid()).put("date", today()));
            S.points(r.u, S.config.optInt("sign.point", 5), "SIGN", true);
            return account(r.u);
        });
        usr("api/user/sign/list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject s : S.where("signs", "uid", r.uid())) a.put(obj().put("date", s.optString("date")));
            return a;
        });
        usr("api/user/point/record/list", r -> page(newest(S.where("pointRecords", "uid", r.uid())), r.p));
        usr("api/user/account/record/list", r -> page(newest(S.where("accountRecords", "uid", r.uid())), r.p));

        // ---- articles, banners, comments, favourites
        pub("api/cm/article/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : newest(S.table("articles"))) if (kw(r.s("keywords"), a, "title", "content")) rows.add(S.articleView(a, r.u));
            return page(rows, r.p);
        });
        pub("api/cm/article/detail", r -> {
            JSONObject a = need("articles", r.i("id"), "文章");
            a.put("views", a.optInt("views") + 1);
            return S.articleView(a, r.u);
        });
        pub("api/cm/article/banners", r -> {
            JSONArray a = new JSONArray();
            int size = r.p.optInt("size", 5);
            for (JSONObject b : S.table("banners")) if (size <= 0 || a.length() < size) a.put(Store.copy(b));
            return a;
        });
        usr("api/cm/article/praise/add", r -> {
            JSONObject a = need("articles", r.i("articleId"), "文章");
            if (S.where("praises", "uid", r.uid(), "articleId", a.optInt("id")).isEmpty()) {
                S.add("praises", obj().put("uid", r.uid()).put("articleId", a.optInt("id")));
                a.put("praises", a.optInt("praises") + 1);
            }
            return S.articleView(a, r.u);
        });
        usr("api/cm/article/praise/cancel", r -> {
            JSONObject a = need("articles", r.i("articleId"), "文章");
            for (JSONObject p : S.where("praises", "uid", r.uid(), "articleId", a.optInt("id"))) {
                remove(S.table("praises"), p);
                a.put("praises", Math.max(0, a.optInt("praises") - 1));
            }
            return S.articleView(a, r.u);
        });
        usr("api/cm/article/favorite/add", r -> {
            JSONObject a = need("articles", r.i("articleId"), "文章");
            if (S.where("favorites", "uid", r.uid(), "articleId", a.optInt("id")).isEmpty())
                S.add("favorites", obj().put("uid", r.uid()).put("articleId", a.optInt("id")));
            return S.articleView(a, r.u);
        });
        usr("api/cm/article/favorite/delete", r -> {
            JSONObject a = need("articles", r.i("articleId"), "文章");
            for (JSONObject f : S.where("favorites", "uid", r.uid(), "articleId", a.optInt("id"))) remove(S.table("favorites"), f);
            return S.articleView(a, r.u);
        });
        usr("api/cm/article/favorite/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : newest(S.where("favorites", "uid", r.uid()))) {
                JSONObject a = S.find("articles", f.optInt("articleId"));
                if (a != null) rows.add(S.articleView(a, r.u).put("articleId", a.optInt("id")).put("favoriteTime", f.optLong("createTime")));
            }
            return page(rows, r.p);
        });
        usr("api/cm/article/comment/add", r -> {
            JSONObject a = need("articles", r.i("articleId"), "文章");
            if (r.s("content").isEmpty()) throw new Fail(400, "请输入评论内容");
            JSONObject c = S.add("articleComments", creator(obj().put("articleId", a.optInt("id")).put("content", r.s("content")).put("images", r.s("images")), r, ""));
            a.put("comments", a.optInt("comments") + 1);
            return Store.copy(c);
        });
        pub("api/cm/article/comment/list", r -> page(newest(S.where("articleComments", "articleId", r.i("articleId"))), r.p));
        pub("api/cm/guide/list", r -> page(S.table("guides"), r.p));

        // ---- questions and replies
        pub("api/cm/question/list", r -> page(map(newest(S.table("questions")), q -> Store.copy(q)
                .put("replyCount", S.where("replies", "questionId", q.optInt("id")).size())), r.p));
        pub("api/cm/question/detail", r -> {
            JSONObject q = need("questions", r.i("id"), "问题");
            List<JSONObject> replies = new ArrayList<>(S.where("replies", "questionId", q.optInt("id")));
            replies.sort((a, b) -> Long.compare(a.optLong("createTime"), b.optLong("createTime")) != 0
                    ? Long.compare(a.optLong("createTime"), b.optLong("createTime")) : a.optInt("id") - b.optInt("id"));
            return Store.copy(q).put("replies", new JSONArray(replies)).put("replyCount", replies.size());
        });
        usr("api/cm/question/add", r -> {
            if (r.s("title").isEmpty()) throw new Fail(400, "请输入问题标题");
            return Store.copy(S.add("questions", creator(obj().put("title", r.s("title")).put("body", sortBody(r.p.optJSONArray("body"))).put("replyCount", 0), r, "create")));
        });
        usr("api/cm/question/update", r -> {
            JSONObject q = owned("questions", r.i("id"), "createUid", r, "问题");
            if (r.p.has("title")) q.put("title", r.s("title"));
            if (r.p.has("body")) q.put("body", sortBody(r.p.optJSONArray("body")));
            return Store.copy(q);
        });
        usr("api/cm/question/delete", r -> {
            JSONObject q = owned("questions", r.i("id"), "createUid", r, "问题");
            remove(S.table("questions"), q);
            S.table("replies").removeAll(S.where("replies", "questionId", q.optInt("id")));
            return obj();
        });
        usr("api/cm/question/reply/add", r -> {
            JSONObject q = need("questions", r.i("questionId"), "问题");
            JSONObject rep = S.add("replies", creator(obj().put("questionId", q.optInt("id")).put("body", sortBody(r.p.optJSONArray("body"))), r, "create"));
            q.put("replyCount", S.where("replies", "questionId", q.optInt("id")).size());
            return Store.copy(rep);
        });
        usr("api/cm/question/reply/update", r -> {
            JSONObject rep = owned("replies", r.i("id"), "createUid", r, "回复");
            if (r.p.has("body")) rep.put("body", sortBody(r.p.optJSONArray("body")));
            return Store.copy(rep);
        });
        usr("api/cm/question/reply/delete", r -> {
            JSONObject rep = owned("replies", r.i("id"), "createUid", r, "回复");
            remove(S.table("replies"), rep);
            JSONObject q = S.find("questions", rep.optInt("questionId"));
            if (q != null) q.put("replyCount", S.where("replies", "questionId", q.optInt("id")).size());
            return obj();
        });

        // ---- teachers
        pub("api/teacher/detail", r -> {
            JSONObject t = S.find("users", r.i("uid"));
            if (t == null || t.optInt("userType") != 1) throw new Fail(404, "教师不存在");
            return S.userView(t).put("commentCount", S.where("teacherComments", "teacherUid", t.optInt("id")).size());
        });
        usr("api/teacher/comment/add", r -> {
            JSONObject t = S.find("users", r.i("teacherUid"));
            if (t == null || t.optInt("userType") != 1) throw new Fail(404, "教师不存在");
            if (r.s("content").isEmpty()) throw new Fail(400, "请输入评价内容");
            return Store.copy(S.add("teacherComments", creator(obj().put("teacherUid", t.optInt("id")).put("content", r.s("content"))
                    .put("images", r.s("images")).put("score", r.p.optInt("score", 5)), r, "")));
        });
        pub("api/teacher/comment/list", r -> page(newest(r.i("teacherUid") > 0 ? S.where("teacherComments", "teacherUid", r.i("teacherUid"))
                : S.table("teacherComments")), r.p));

        // ---- messages
        usr("api/user/message/list", r -> page(map(newest(S.where("messages", "uid", r.uid())),
                m -> Store.copy(m).put("url", base + "/appsrv/public/cm/message/" + m.optInt("id"))), r.p));
        usr("api/user/message/detail", r -> Store.copy(owned("messages", r.i("id"), "uid", r, "消息"))
                .put("url", base + "/appsrv/public/cm/message/" + r.i("id")));
        usr("api/user/message/markToRead", r -> owned("messages", r.i("id"), "uid", r, "消息").put("read", 1));
        usr("api/user/message/markAllToRead", r -> {
            for (JSONObject m : S.where("messages", "uid", r.uid())) m.put("read", 1);
            return obj();
        });
        usr("api/user/message/delete", r -> {
            remove(S.table("messages"), owned("messages", r.i("id"), "uid", r, "消息"));
            return obj();
        });

        // ---- courses, lessons, learning
        pub("api/ce/course/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : newest(S.table("courses"), "shelveTime")) {
                if (!r.s("courseType").isEmpty() && !r.s("courseType").equalsIgnoreCase(c.optString("courseType"))) continue;
                if (!r.s("subject").isEmpty() && !r.s("subject").equalsIgnoreCase(c.optString("subject"))) continue;
                if (r.p.has("freeForLimitedTime") && r.i("freeForLimitedTime") != c.optInt("freeForLimitedTime")) continue;
                if (kw(r.s("keywords"), c, "title", "tags", "descr")) rows.add(S.courseView(c, r.u));
            }
            return page(rows, r.p);
        });
        pub("api/ce/course/detail", r -> S.courseView(need("courses", r.i("id"), "课程"), r.u));
        pub("api/ce/lesson/list", r -> {
            need("courses", r.i("courseId"), "课程");
            List<JSONObject> ls = new ArrayList<>(S.where("lessons", "courseId", r.i("courseId")));
            ls.sort((a, b) -> a.optInt("sortNo") != b.optInt("sortNo") ? a.optInt("sortNo") - b.optInt("sortNo") : a.optInt("id") - b.optInt("id"));
            return page(map(ls, l -> S.lessonView(l, r.u)), obj());
        });
        pub("api/ce/lesson/detail", r -> S.lessonView(need("lessons", r.i("id"), "课时"), r.u));
        pub("api/ce/lesson/lastList", this::lastLessons);
        pub("api/market/freeForLimitedTime", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : S.table("courses")) if (c.optInt("freeForLimitedTime") == 1) a.put(S.courseView(c, r.u).put("type", 1));
            for (JSONObject p : S.table("papers")) if (p.optInt("freeForLimitedTime") == 1) a.put(S.paperView(p, r.u).put("type", 2)
                    .put("learnUserCount", p.optInt("learnUserCount") + S.where("paperRecords", "paperId", p.optInt("id")).size()));
            return a;
        });
        usr("api/user/course/record/add", r -> {
            JSONObject l = need("lessons", r.i("lessonId"), "课时");
            List<JSONObject> old = S.where("learnRecords", "uid", r.uid(), "lessonId", l.optInt("id"));
            if (!old.isEmpty()) return old.get(0).put("createTime", System.currentTimeMillis());
            return S.add("learnRecords", obj().put("uid", r.uid()).put("courseId", l.optInt("courseId")).put("lessonId", l.optInt("id")));
        });
        usr("api/user/course/record/list", r -> page(map(newest(S.where("learnRecords", "uid", r.uid())), rec -> {
            JSONObject l = S.find("lessons", rec.optInt("lessonId"));
            JSONObject v = Store.copy(rec);
            if (l != null) { JSONObject lv = S.lessonView(l, r.u); v.put("lessonName", lv.optString("lessonName")).put("courseName", lv.optString("courseName")).put("coverUrl", lv.optString("coverUrl")); }
            return v;
        }), r.p));
        usr("api/user/course/progress", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : S.table("courses"))
                if ((r.s("courseType").isEmpty() || r.s("courseType").equalsIgnoreCase(c.optString("courseType")))
                        && !S.where("learnRecords", "uid", r.uid(), "courseId", c.optInt("id")).isEmpty()) rows.add(progressRow(c, r.u));
            return page(newest(rows), r.p);
        });
        usr("api/ce/course/publishProgress", r -> {
            int lessons = 0, learned = 0, courses = 0;
            for (JSONObject c : S.table("courses")) {
                if (!"main".equalsIgnoreCase(c.optString("courseType"))) continue;
                JSONObject pr = progressRow(c, r.u);
                courses++;
                lessons += pr.optInt("lessons");
                learned += pr.optInt("learned");
            }
            return obj().put("courses", courses).put("lessons", lessons).put("learned", learned).put("progress", lessons == 0 ? 0 : learned * 100 / lessons);
        });

        // ---- papers and records
        pub("api/tp/paper/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : newest(S.table("papers"), "shelveTime")) {
                if (r.p.has("freeForLimitedTime") && r.i("freeForLimitedTime") != p.optInt("freeForLimitedTime")) continue;
                if (kw(r.s("keywords"), p, "name", "descr")) rows.add(S.paperView(p, r.u));
            }
            return page(rows, r.p);
        });
        pub("api/tp/paper/detail", r -> S.paperView(need("papers", r.i("id"), "试卷"), r.u));
        usr("api/user/paper/record/add", r -> new Plain(grade(r)));
        usr("api/user/paper/record/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : newest(S.where("paperRecords", "uid", r.uid())))
                if ((!r.p.has("type") || r.i("type") == rec.optInt("type")) && (r.i("paperId") <= 0 || r.i("paperId") == rec.optInt("paperId")))
                    rows.add(Store.copy(rec, "answers"));
            return page(rows, r.p);
        });
        usr("api/user/paper/record/detail", r -> {
            JSONObject rec = Store.copy(owned("paperRecords", r.i("id"), "uid", r, "记录"));
            JSONObject p = S.find("papers", rec.optInt("paperId"));
            JSONArray qs = new JSONArray(), src = p == null ? null : p.optJSONArray("questionList");
            for (int i = 0; src != null && i < src.length(); i++) qs.put(S.questionWithUrls(p.optInt("id"), src.getJSONObject(i)));
            return rec.put("paper", obj().put("id", rec.optInt("paperId")).put("name", rec.optString("paperName")).put("questionList", qs));
        });
        usr("api/user/paper/stat", r -> {
            List<JSONObject> recs = S.where("paperRecords", "uid", r.uid());
            TreeSet<Integer> papers = new TreeSet<>();
            int score = 0, correct = 0, answers = 0;
            for (JSONObject rec : recs) { papers.add(rec.optInt("paperId")); score += rec.optInt("score"); correct += rec.optInt("correct"); answers += rec.optInt("questionCount"); }
            return obj().put("recordCount", recs.size()).put("paperCount", papers.size()).put("totalScore", score).put("correctCount", correct)
                    .put("answerCount", answers).put("purchasedCount", S.where("orders", "uid", r.uid(), "type", "PAPER").size());
        });

        // ---- purchases, recharge, VIP
        usr("api/om/course/order/purchase", r -> buy(r, "COURSE", "courses", r.i("courseId")));
        usr("api/om/paper/order/purchase", r -> buy(r, "PAPER", "papers", r.i("paperId")));
        usr("api/om/course/order/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : newest(S.where("orders", "uid", r.uid(), "type", "COURSE"))) {
                JSONObject c = S.find("courses", o.optInt("courseId"));
                if (r.i("viewType") == 1 && (c == null || !"main".equalsIgnoreCase(c.optString("courseType")))) continue;
                rows.add(Store.copy(o));
            }
            return page(rows, r.p);
        });
        usr("api/om/paper/order/list", r -> page(newest(S.where("orders", "uid", r.uid(), "type", "PAPER")), r.p));
        usr("api/om/vip/order/purchase", r -> {
            int month = r.i("month");
            if (month <= 0) throw new Fail(400, "请选择开通时长");
            double amount = month * S.config.optDouble("vip.price", 0) / S.ratio();
            S.charge(r.u, amount, "VIP", "VIP " + month + "个月");
            S.addVipMonths(r.u, month);
            S.add("vipOrders", obj().put("uid", r.uid()).put("month", month).put("amount", amount).put("payType", "BALANCE").put("status", "PAID"));
            return account(r.u);
        });
        usr("api/om/vip/order/placeOrder", r -> {
            if (r.i("month") <= 0) throw new Fail(400, "请选择开通时长");
            double amount = r.i("month") * S.config.optDouble("vip.price", 0) / S.ratio();
            return payOrder("vipOrders", r, r.s("payType"), amount, obj().put("month", r.i("month")));
        });
        usr("api/om/vip/order/list", r -> page(newest(S.where("vipOrders", "uid", r.uid())), r.p));
        usr("api/om/recharge/recharge", r -> payOrder("recharges", r, r.s("payType"), r.p.optDouble("amount", 0), obj()));
        usr("api/om/recharge/list", r -> page(newest(S.where("recharges", "uid", r.uid())), r.p));

        // ---- campaigns
        pub("api/cm/activity/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : newest(S.table("activities"), "startTime")) {
                JSONObject v = activityView(a, r.u);
                if ((r.i("type") == 1 && !v.optBoolean("joined")) || (r.i("type") == 2 && v.optBoolean("joined"))) continue;
                if (kw(r.s("keywords"), a, "title", "descr")) rows.add(v);
            }
            return page(rows, r.p);
        });
        pub("api/cm/activity/detail", r -> activityView(need("activities", r.i("id"), "活动"), r.u));
        usr("api/om/activity/order/purchase", r -> {
            JSONObject a = need("activities", r.i("activityId"), "活动");
            if (!S.where("activityOrders", "uid", r.uid(), "activityId", a.optInt("id")).isEmpty()) throw new Fail(409, "已参加该活动");
            int num = r.p.has("num") ? r.i("num") : a.optInt("point");
            if (num < a.optInt("point")) throw new Fail(400, "参加该活动需要" + a.optInt("point") + "积分");
            if (num > 0) S.points(r.u, num, "ACTIVITY", false);
            return Store.copy(S.add("activityOrders", obj().put("uid", r.uid()).put("activityId", a.optInt("id")).put("title", a.optString("title"))
                    .put("coverUrl", a.optString("coverUrl")).put("num", num)));
        });
        usr("api/om/activity/order/list", r -> page(newest(S.where("activityOrders", "uid", r.uid())), r.p));

        // ---- footmarks (growth diary)
        usr("api/user/footmark/list", r -> page(map(newest(S.where("footmarks", "uid", r.i("uid") > 0 ? r.i("uid") : r.uid())),
                f -> rowWithCount(f, "footmarkComments", "markId")), r.p));
        usr("api/user/footmark/add", r -> {
            if (r.s("content").isEmpty() && r.s("images").isEmpty()) throw new Fail(400, "请输入内容");
            return Store.copy(S.add("footmarks", creator(obj().put("content", r.s("content")).put("images", r.s("images")), r, "")));
        });
        usr("api/user/footmark/delete", r -> {
            JSONObject f = owned("footmarks", r.i("id"), "uid", r, "日记");
            remove(S.table("footmarks"), f);
            S.table("footmarkComments").removeAll(S.where("footmarkComments", "markId", f.optInt("id")));
            return obj();
        });
        usr("api/user/footmark/comment/list", r -> {
            need("footmarks", r.i("markId"), "日记");
            List<JSONObject> l = new ArrayList<>(S.where("footmarkComments", "markId", r.i("markId")));
            Collections.reverse(l = newest(l));
            return page(l, r.p);
        });
        usr("api/user/footmark/comment/add", r -> {
            JSONObject f = need("footmarks", r.i("markId"), "日记");
            if (r.s("content").isEmpty()) throw new Fail(400, "请输入评论内容");
            JSONObject c = creator(obj().put("markId", f.optInt("id")).put("content", r.s("content")), r, "");
            JSONObject to = r.i("toUid") > 0 ? S.find("users", r.i("toUid")) : null;
            if (to != null) c.put("toUid", to.optInt("id")).put("toNickName", to.optString("nickName"));
            return Store.copy(S.add("footmarkComments", c));
        });
        usr("api/user/footmark/comment/delete", r -> {
            JSONObject c = need("footmarkComments", r.i("id"), "评论");
            JSONObject f = S.find("footmarks", c.optInt("markId"));
            if (c.optInt("uid") != r.uid() && (f == null || f.optInt("uid") != r.uid())) throw new Fail(403, "无权操作");
            remove(S.table("footmarkComments"), c);
            return obj();
        });

        // ---- upload (multipart: accessToken, sortNo, file); data is a plain object {url, sortNo}
        usr("api/upload/uploadToQiniu", r -> {
            Files.Part f = r.parts.get("file");
            if (f == null || f.bytes.length == 0) throw new Fail(400, "请选择文件");
            String name = S.uploads.size() + 1 + "-" + String.valueOf(f.fileName).replaceAll("[^A-Za-z0-9._-]", "_");
            S.uploads.put(name, f.bytes);
            JSONObject o = obj().put("url", base + "/appsrv/fs/upload/" + name).put("name", name).put("size", f.bytes.length);
            Files.Part sort = r.parts.get("sortNo");
            if (sort != null && !sort.text().isEmpty()) o.put("sortNo", Integer.parseInt(sort.text()));
            return new Plain(o);
        });
    }
}
