// Stands in for the shop's server (the waiter app's back end), a replacement for runs and tests here.
// Plain JDK HTTP server on 127.0.0.1, state in memory, seeded from seed.json beside this file (read
// from the class path, or from stubs/server/... under the working directory). Every doPost endpoint
// answers HTTP 200 with the envelope {"code":200,"message":...,"data":...}: 202 for an unknown token
// (the app logs out), 201 for a login elsewhere, 500 with a message for a business error.
// Endpoints are grouped by area: SessionApi (login, versions, rules, uploads), TableOrderApi (tables,
// menu, orders, lists, badges), PayApi (checkout, payments, members, invoices, printing, calls, statistics).
package com.milania.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class ShopServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A business failure: answered as {"code":code,"message":message}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is (no envelope): the validator, the terminal calls, pages, files. */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Raw json(JsonElement e) {
            return new Raw("application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its path and its parameters (query string and form merged; the form wins). */
    static class Req {
        String path;
        String host;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject waiter;

        String get(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        boolean has(String k) {
            return !get(k).isEmpty();
        }
    }

    private HttpServer http;
    /** Where each request is logged (method and address), if set. */
    public java.io.PrintStream log;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final java.util.Set<String> open = new java.util.HashSet<>();

    // ---- state -------------------------------------------------------------------------------
    JsonObject shop;
    JsonArray waiters, tables, tags, foods, members, orders, calls, payMethods, rechargeMethods,
            activities, floats, foodRemarks, accountRemarks, invoiceTitles, versions;
    final Map<String, String> tokens = new HashMap<>();        // token -> waiter id
    final Map<String, String[]> sessions = new HashMap<>();    // waiter id -> {token, device}
    final Map<String, String> smsCodes = new HashMap<>();      // mobile -> last code sent
    final List<String[]> pushes = new ArrayList<>();           // pushes its push service sends: {alert, message JSON}
    String terminals;                                          // the maker of the shop's card terminals, if known
    final List<JsonObject> printJobs = new ArrayList<>();      // network print proxy queue
    final List<JsonObject> receipts = new ArrayList<>();       // Bluetooth receipts (print_url)
    final List<JsonObject> feedbacks = new ArrayList<>();     // /app/opinion/set
    final List<JsonObject> invoices = new ArrayList<>();      // invoices applied for, with or without an order
    final java.util.Set<Long> deskTimes = new java.util.HashSet<>();  // last_update_time values the tables list answered with
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    int seq = 100;

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.seed(loadSeed());
        new SessionApi(s);
        new TableOrderApi(s);
        new PayApi(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("shop server on 127.0.0.1:" + s.port() + " (accounts in seed.json)");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS codes sent and not yet used, by mobile (what each member reads on their phone). */
    public synchronized Map<String, String> smsCodes() {
        return new HashMap<>(smsCodes);
    }

    /** The pushes the server's push service sent since the last call ({alert, message JSON}), as the devices get them. */
    public synchronized List<String[]> takePushes() {
        List<String[]> out = new ArrayList<>(pushes);
        pushes.clear();
        return out;
    }

    void push(String alert, JsonObject message) {
        pushes.add(new String[]{alert, GSON.toJson(message)});
    }

    /** The shop's card terminals are of this maker ("sanxia", "tonglian"): the POS pay methods offer their card method. */
    public synchronized void useTerminals(String maker) {
        terminals = maker;
    }

    /** A customer places an order of a kind (toshop, takeout, paybill), made as the seed file's waiting order of
     *  that kind, at a table if one is named; returns its order id. */
    public synchronized String customerOrders(String kind, String table) throws IOException {
        if (!table.isEmpty() && find(tables, "desk", table) == null) throw new IllegalArgumentException("no table " + table);
        for (JsonElement e : loadSeed().getAsJsonArray("orders")) {
            JsonObject spec = e.getAsJsonObject();
            if (!kind.equals(str(spec, "kind")) || spec.get("state").getAsInt() != 1) continue;
            spec.addProperty("minutes_ago", 0);
            if (!table.isEmpty()) spec.addProperty("table_name", table);
            TableOrderApi.seedOrder(this, spec);
            String orderId = str(orders.get(orders.size() - 1).getAsJsonObject(), "order_id");
            int type = kind.equals("takeout") ? 1 : kind.equals("toshop") ? 3 : 1001;
            push("您有新的" + (type == 1 ? "外卖" : type == 3 ? "到店" : "买单") + "订单", o("order_type", type, "state", 1, "order_id", orderId));
            return orderId;
        }
        throw new IllegalArgumentException("no waiting " + kind + " order in seed.json");
    }

    /** Publishes a newer app version for /waiter/version/newwaiter (is_force 1 = forced). */
    public synchronized void offerVersion(int code, String name, int force, String url) {
        versions = new JsonArray();
        versions.add(o("version_code", code, "version_name", name, "is_force", force, "url", url, "name", "waiter",
                "content", "新版本 " + name, "size", "1", "date", today()));
    }

    /** A customer scanning the pay QR of an order (the pay channel's callback): marks it paid
     *  (with the order's own method when no waiter's QR is pending: a bill the customer opened); the pay push follows. */
    public synchronized void customerPaid(String orderId) {
        JsonObject ord = order(orderId);
        PayApi.markPaid(this, ord, ord.has("_pending_method") ? str(ord, "_pending_method") : str(ord, "pay_method"),
                ord.has("_pending_price") ? num(ord, "_pending_price") : num(ord, "amount_payable"), str(ord, "waiter_name"));
    }

    /** The TongLian (allinpay) platform's callback: its terminal approved the sale of this out trade no (the ORDER_NO
     *  the terminal was given), so the order it was made for is paid as the sale was set up; the pay push follows. */
    public synchronized void terminalPaid(String outTradeNo) {
        JsonObject ord = find(orders, "_out_trade_no", outTradeNo);
        if (ord == null) throw new IllegalArgumentException("no terminal sale " + outTradeNo);
        customerPaid(str(ord, "order_id"));
    }

    /** A guest at a table presses the call button: a new waiter call, listed as the seeded ones are; its push follows. */
    public synchronized void guestCalls(String table, String message) {
        if (find(tables, "desk", table) == null) throw new IllegalArgumentException("no table " + table);
        calls.add(o("table", table, "message", message, "state", "0", "calling_list_id", nextId(), "create_time", now()));
        push(table + " " + message, o("calling_type", "1"));
    }

    /** The print jobs still queued (network proxy), for tests to inspect. */
    public synchronized List<JsonObject> printJobs() {
        return new ArrayList<>(printJobs);
    }

    /** The feedback the waiters sent, in order. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** An order as the server holds it (a copy), or null. */
    public synchronized JsonObject orderState(String orderId) {
        JsonObject o = find(orders, "order_id", orderId);
        return o == null ? null : o.deepCopy();
    }

    /** A table as the server holds it (a copy), or null. */
    public synchronized JsonObject tableState(String tableId) {
        JsonObject t = find(tables, "id", tableId);
        return t == null ? null : t.deepCopy();
    }

    // ---- seed --------------------------------------------------------------------------------

    static JsonObject loadSeed() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            File f = new File("stubs/server/com/milania/stubserver/seed.json");
            in = new FileInputStream(f);
        }
        try (InputStream is = in) {
            return JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void seed(JsonObject d) {
        shop = d.getAsJsonObject("shop");
        waiters = d.getAsJsonArray("waiters");
        tags = d.getAsJsonArray("tags");
        members = d.getAsJsonArray("members");
        payMethods = d.getAsJsonArray("pay_methods");
        rechargeMethods = d.getAsJsonArray("recharge_methods");
        activities = d.getAsJsonArray("activities");
        floats = d.getAsJsonArray("float_discounts");
        foodRemarks = d.getAsJsonArray("food_remarks");
        accountRemarks = d.getAsJsonArray("account_remarks");
        invoiceTitles = d.getAsJsonArray("invoice_titles");
        versions = d.getAsJsonArray("versions");
        String now = now();
        tables = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("tables")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("shop_id", shopId());
            t.addProperty("create_time", now);
            t.addProperty("update_time", now);
            t.addProperty("status", "1");
            if (!t.has("is_open_table")) t.addProperty("is_open_table", 1);
            int source = t.has("open_table_source") ? t.get("open_table_source").getAsInt() : 0;
            idle(t);
            t.addProperty("open_table_source", source);
            tables.add(t);
        }
        foods = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("foods")) {
            JsonObject f = e.getAsJsonObject();
            f.addProperty("state", "1");
            f.addProperty("day_sell_number", f.has("day_sell_number") ? f.get("day_sell_number").getAsString() : "0");
            f.addProperty("create_time", now);
            f.addProperty("update_time", now);
            foods.add(f);
        }
        calls = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("calls")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("calling_list_id", String.valueOf(++seq));
            c.addProperty("create_time", now);
            calls.add(c);
        }
        orders = new JsonArray();
        // each order is dated minutes_ago before now, but not before today: just after midnight the ages shrink alike
        double today = java.time.LocalTime.now().toSecondOfDay() / 60.0, oldest = 0;
        for (JsonElement e : d.getAsJsonArray("orders")) oldest = Math.max(oldest, num(e.getAsJsonObject(), "minutes_ago"));
        for (JsonElement e : d.getAsJsonArray("orders")) {
            JsonObject spec = e.getAsJsonObject();
            if (oldest > today && spec.has("minutes_ago")) spec.addProperty("minutes_ago", num(spec, "minutes_ago") * today / oldest);
            TableOrderApi.seedOrder(this, spec);
        }
    }

    // ---- HTTP --------------------------------------------------------------------------------

    void on(String path, Function<Req, Object> handler) {
        routes.put(norm(path), handler);
    }

    void onOpen(String path, Function<Req, Object> handler) {
        on(path, handler);
        open.add(norm(path));
    }

    static String norm(String path) {
        return path.replaceAll("/{2,}", "/").toLowerCase();
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = norm(ex.getRequestURI().getPath());
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = "http://" + (host == null ? "localhost:" + port() : host);
        if (log != null) log.println(now() + " " + ex.getRequestMethod() + " " + ex.getRequestURI());
        Object reply;
        try {
            parse(ex, r);
            Function<Req, Object> h = routes.get(r.path);
            if (h == null && r.path.startsWith("/waiter/public/receipts")) h = routes.get("/waiter/public/receipts");
            if (h == null && (r.path.startsWith("/download/") || r.path.startsWith("/static/"))) h = routes.get("/download/");
            if (h == null && (r.path.startsWith("/h5/") || r.path.startsWith("/boss/h5/") || r.path.startsWith("/waiter/h5/"))) {
                h = routes.get("/h5/");
            }
            if (h == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            synchronized (this) {
                if (!open.contains(r.path) && !r.path.startsWith("/h5/") && !r.path.startsWith("/download/")
                        && !r.path.startsWith("/static/") && !r.path.contains("/h5/")) {
                    String wid = tokens.get(r.get("token"));
                    if (wid == null) throw new Fail(202, "登录已失效，请重新登录");
                    r.waiter = find(waiters, "id", wid);
                }
                Object data = h.apply(r);
                reply = data instanceof Raw ? data : Raw.json(envelope(200, "ok", data));
            }
        } catch (Fail f) {
            reply = Raw.json(envelope(f.code, f.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Raw.json(envelope(500, "服务器错误: " + e, null));
        }
        Raw raw = (Raw) reply;
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(200, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    static JsonObject envelope(int code, String message, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        if (code == 200) env.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return env;
    }

    /** The envelope of the Retrofit list beans: always the full list, with info never null. */
    static Raw bean(Object data) {
        return bean(data, System.currentTimeMillis() / 1000, 0);
    }

    /** The envelope of an incremental list: the time to send back next, and whether to ask again (1). */
    static Raw bean(Object data, long time, int fresh) {
        JsonObject env = envelope(200, "ok", data);
        env.add("info", o("last_update_time", time, "last_update_fresh", fresh));
        return Raw.json(env);
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(m.group(1), bytes);
            } else {
                r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return j;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : a) {
            JsonObject j = e.getAsJsonObject();
            if (j.has(key) && !j.get(key).isJsonNull() && value.equals(j.get(key).getAsString())) return j;
        }
        return null;
    }

    static String str(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : "";
    }

    static double num(JsonObject j, String key) {
        String s = str(j, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static double parse(String s) {
        if (s == null || s.trim().isEmpty() || s.equals("null")) return 0;
        return Double.parseDouble(s.trim().replace("+", ""));
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String signed(double v) {
        return (v > 0 ? "+" : "") + money(v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String shopId() {
        return str(shop, "id");
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    JsonObject order(String orderId) {
        JsonObject o = find(orders, "order_id", orderId);
        if (o == null) throw new Fail(4001, "订单不存在");
        return o;
    }

    JsonObject table(String id) {
        JsonObject t = find(tables, "id", id);
        if (t == null) throw new Fail(500, "桌台不存在");
        return t;
    }

    static void idle(JsonObject t) {
        t.addProperty("use_state", "0");
        t.addProperty("order_state", "空闲");
        t.addProperty("table_state", "");
        t.addProperty("people_number", "0");
        t.addProperty("order_id", "");
        t.addProperty("is_waiter", "");
        t.addProperty("open_table_source", 0);
        t.addProperty("update_time", now());
    }

    static void set(JsonObject t, String useState, String orderState, String tableState) {
        t.addProperty("use_state", useState);
        t.addProperty("order_state", orderState);
        t.addProperty("table_state", tableState);
        t.addProperty("update_time", now());
    }

    String waiterName(Req r) {
        return r.waiter == null ? "" : str(r.waiter, "name");
    }

    void log(JsonObject ord, Req r, String content) {
        log(ord, waiterName(r), content, r.get("refund_reason"));
    }

    void log(JsonObject ord, String waiter, String content, String refundReason) {
        ord.getAsJsonArray("waiter_log_list").add(o("create_time", now(), "log_content", content,
                "waiter_name", waiter, "refund_reason", refundReason));
        ord.addProperty("update_time", now());
    }

    /** Queues a ticket for the network print proxy and the Bluetooth receipt poll. */
    void print(JsonObject ord, String title) {
        StringBuilder b = new StringBuilder();
        b.append(str(shop, "name")).append('\n').append(title).append('\n');
        b.append("订单号: ").append(str(ord, "order_id")).append('\n');
        b.append("桌台: ").append(str(ord, "table_name")).append('\n');
        for (JsonObject l : TableOrderApi.lines(ord)) {
            b.append(str(l, "food_name")).append(" x").append(l.get("item_number").getAsBigDecimal().stripTrailingZeros().toPlainString())
                    .append("  ").append(money(l.get("price").getAsDouble() * l.get("item_number").getAsDouble())).append('\n');
        }
        b.append("合计: ").append(str(ord, "amount_payable")).append('\n').append(now()).append("\n\n\n");
        String content = b.toString();
        printJobs.add(o("id", nextId(), "ip", str(shop, "printer_ip"), "content", content, "waiter_id", str(ord, "waiter_id")));
        receipts.add(o("id", nextId(), "content", content, "order_qrcode", ""));
        ord.addProperty("printer_times", ord.has("printer_times") ? ord.get("printer_times").getAsInt() + 1 : 1);
    }

    static JsonArray arr(String json) {
        if (json == null || json.trim().isEmpty() || json.trim().equals("null")) return new JsonArray();
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonPrimitive p(String s) {
        return new JsonPrimitive(s);
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
