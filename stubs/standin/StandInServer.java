/*
 * Stand-in for the three servers the app talks to and that cannot be had here: the delivery API
 * (GlobalData.REQUEST_URL), the pay server (GlobalData.GET_WX_PAY_CODE) and the update server
 * (AutoUpdateChecker). It is one small HTTP server on 127.0.0.1 with its state in memory, first
 * loaded from standin-data.json beside it; every answer is worked out from the request and that
 * state. Tests and the start run it in their own JVM, and the system property "deliveries.standin"
 * (its address) points the app at it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class StandInServer {
    public static final String PROPERTY = "deliveries.standin";
    private static final String API = "/api/2.0/distribution/";
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private static StandInServer instance;

    private HttpServer http;
    private final String baseUrl;
    private final Map<Integer, JsonObject> shops = new HashMap<>();
    private final Map<String, JsonObject> suppliers = new HashMap<>();
    private final Map<String, JsonObject> couriers = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, List<String>> positions = new HashMap<>();
    private final Map<String, byte[]> apks = new HashMap<>();
    private final Map<String, JsonObject> newestApps = new HashMap<>();
    private int requestCount;

    /** Starts the stand-in once per JVM on a free port and points the app at it. */
    public static synchronized StandInServer startOnce() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            System.setProperty(PROPERTY, instance.baseUrl);
        }
        return instance;
    }

    private StandInServer() throws IOException {
        reset();
        listen(0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Back to the data file's state: no sessions, positions or published versions. */
    public synchronized void reset() {
        shops.clear();
        suppliers.clear();
        couriers.clear();
        orders.clear();
        sessions.clear();
        positions.clear();
        apks.clear();
        newestApps.clear();
        InputStream in = StandInServer.class.getResourceAsStream("standin-data.json");
        JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement s : data.getAsJsonArray("suppliers")) {
            JsonObject supplier = s.getAsJsonObject();
            String supplierId = supplier.get("supplierId").getAsString();
            suppliers.put(supplierId, supplier);
            for (JsonElement shop : supplier.getAsJsonArray("shops")) {
                shop.getAsJsonObject().addProperty("supplierId", supplierId);
                shops.put(shop.getAsJsonObject().get("restaurantId").getAsInt(), shop.getAsJsonObject());
            }
            for (JsonElement c : supplier.getAsJsonArray("couriers")) {
                c.getAsJsonObject().addProperty("supplierId", supplierId);
                couriers.put(c.getAsJsonObject().get("loginName").getAsString(), c.getAsJsonObject());
            }
        }
        long now = System.currentTimeMillis();
        int i = 0;
        for (JsonElement o : data.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            JsonObject shop = shops.get(order.get("restaurantId").getAsInt());
            order.addProperty("restaurantName", shop.get("restaurantName").getAsString());
            order.addProperty("addTime", now - (60 - i) * MINUTE);
            order.addProperty("outDataTimeStart", now + (20 + i) * MINUTE);
            order.addProperty("outDataTimeEnd", now + (50 + i) * MINUTE);
            if (order.has("handedDaysAgo")) {
                order.addProperty("handTime", now - order.get("handedDaysAgo").getAsLong() * DAY);
            }
            orders.put(order.get("orderCode").getAsString(), order);
            i++;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Stops the servers; the app's requests then fail to connect. */
    public void stop() {
        http.stop(0);
    }

    /** Starts the servers again on the same address. */
    public void restart() throws IOException {
        listen(http.getAddress().getPort());
    }

    /** How many requests have reached the stand-in. */
    public synchronized int requestCount() {
        return requestCount;
    }

    /** The order as the stand-in holds it now. */
    public synchronized JsonObject order(String orderCode) {
        return orders.get(orderCode).deepCopy();
    }

    /** The "latitude,longitude" positions a courier has uploaded, oldest first. */
    public synchronized List<String> positions(String loginName) {
        return new ArrayList<>(positions.getOrDefault(loginName, new ArrayList<>()));
    }

    /** Publishes a version of an app on the update server. */
    public synchronized void publishApp(String packageName, int version, String remark, byte[] apk) {
        String url = baseUrl + "/apk/" + packageName + "/" + version + ".apk";
        JsonObject app = new JsonObject();
        app.addProperty("url", url);
        app.addProperty("updateRemark", remark);
        app.addProperty("isUpdate", false);
        app.addProperty("version", version);
        apks.put(url.substring(baseUrl.length()), apk);
        JsonObject newest = newestApps.get(packageName);
        if (newest == null || newest.get("version").getAsInt() < version) {
            newestApps.put(packageName, app);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        requestCount++;
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/apk/")) {
            byte[] apk = apks.get(path);
            String encoding = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (apk != null && encoding != null && encoding.contains("gzip")) {
                // like a real server, compress when the client asks for it
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(apk);
                }
                apk = zipped.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            send(ex, apk == null ? 404 : 200, apk == null ? new byte[0] : apk, "application/vnd.android.package-archive");
            return;
        }
        Map<String, String> form = parseForm(ex.getRequestHeaders().getFirst("Content-Type"), body);
        JsonObject answer;
        if (path.equals("/json/getNewApp.ashx")) {
            answer = newApp(form);
        } else if (path.equals("/ajax/PayQrcode")) {
            answer = payQrcode(form);
        } else if (path.startsWith(API)) {
            answer = api(path.substring(API.length()), ex.getRequestHeaders().getFirst("token"), form);
        } else {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private JsonObject api(String cmd, String token, Map<String, String> form) {
        if (cmd.equals("login.ashx")) {
            return login(form);
        }
        String me = token == null ? null : sessions.get(token);
        if (me == null) {
            return answer(-11, "token unknown", null);
        }
        String supplierId = couriers.get(me).get("supplierId").getAsString();
        switch (cmd) {
            case "orderList.ashx":
                return orderList(me, supplierId, form);
            case "orderDetails.ashx": {
                JsonObject order = orders.get(form.get("orderCode"));
                return visible(order, me, supplierId) ? answer(1, "", order) : answer(0, "no such order", null);
            }
            case "orderSet.ashx":
                return orderSet(me, supplierId, form);
            case "aupDish.ashx":
                return changeTableware(me, form);
            case "getTableware.ashx":
                return tableware(me, supplierId, form);
            case "payCash.ashx":
                return payCash(me, form);
            case "restaurantList.ashx":
                return answer(1, "", suppliers.get(supplierId).getAsJsonArray("shops"));
            case "setPositioning.ashx":
                positions.computeIfAbsent(me, k -> new ArrayList<>())
                        .add(form.get("latitude") + "," + form.get("longitude"));
                return answer(1, "", null);
            case "getResults.ashx":
                return performance(me, Long.parseLong(form.get("startDate")), Long.parseLong(form.get("endDate")));
            default:
                return answer(0, "unknown command", null);
        }
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject courier = couriers.get(form.get("loginName"));
        if (courier == null || !courier.get("supplierId").getAsString().equals(form.get("supplierId"))
                || !md5(courier.get("password").getAsString()).equals(form.get("loginPass"))) {
            return answer(0, "wrong shop, user or password", null);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, courier.get("loginName").getAsString());
        JsonObject shopSet = suppliers.get(courier.get("supplierId").getAsString()).getAsJsonObject("settings").deepCopy();
        shopSet.addProperty("token", token);
        return answer(1, "", shopSet);
    }

    private JsonObject orderList(String me, String supplierId, Map<String, String> form) {
        int type = Integer.parseInt(form.get("type"));
        int state;
        switch (type) {
            case 1: state = 0; break;
            case 2: state = 116; break;
            case 3: state = 117; break;
            case 6: state = 118; break;
            case 4: state = 119; break;
            default: return answer(0, "unknown list", null);
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (visible(order, me, supplierId) && order.get("subState").getAsInt() == state) {
                matching.add(order);
            }
        }
        int size = Integer.parseInt(form.get("pageSize"));
        int from = (Integer.parseInt(form.get("pageIndex")) - 1) * size;
        if (from < 0 || from >= matching.size()) {
            return answer(2, "no more data", null);
        }
        JsonArray page = new JsonArray();
        for (JsonObject order : matching.subList(from, Math.min(from + size, matching.size()))) {
            page.add(order);
        }
        return answer(1, "", page);
    }

    /** Orders waiting to be accepted are seen by every courier of their supplier, the others by their courier. */
    private boolean visible(JsonObject order, String me, String supplierId) {
        if (order == null || !shops.get(order.get("restaurantId").getAsInt()).get("supplierId").getAsString().equals(supplierId)) {
            return false;
        }
        return order.get("subState").getAsInt() == 0 || me.equals(courierOf(order));
    }

    private static String courierOf(JsonObject order) {
        return order.has("courier") && !order.get("courier").isJsonNull() ? order.get("courier").getAsString() : null;
    }

    private JsonObject orderSet(String me, String supplierId, Map<String, String> form) {
        int type = Integer.parseInt(form.get("type"));
        if (type == 7 || type == 8) {
            int restaurantId = Integer.parseInt(form.get("restaurantId"));
            List<JsonObject> toHand = new ArrayList<>();
            for (JsonObject order : orders.values()) {
                if (order.get("restaurantId").getAsInt() == restaurantId && order.get("subState").getAsInt() == 119
                        && me.equals(courierOf(order))) {
                    toHand.add(order);
                }
            }
            if (type == 7) {
                return answer(1, "", handSummary(restaurantId, toHand));
            }
            if (toHand.isEmpty()) {
                return answer(0, "nothing to hand in", null);
            }
            for (JsonObject order : toHand) {
                order.addProperty("subState", 120);
                order.addProperty("handTime", System.currentTimeMillis());
            }
            return answer(1, "", null);
        }
        int[] from;
        int to;
        switch (type) {
            case 1: from = new int[]{0}; to = 116; break;
            case 2: from = new int[]{116}; to = 0; break;
            case 3: from = new int[]{116}; to = 117; break;
            case 4: from = new int[]{117}; to = 118; break;
            case 6: from = new int[]{117, 118}; to = 119; break;
            default: return answer(0, "unknown operation", null);
        }
        List<JsonObject> changing = new ArrayList<>();
        JsonArray codes = form.containsKey("orderCode") ? JsonParser.parseString(form.get("orderCode")).getAsJsonArray() : new JsonArray();
        for (JsonElement code : codes) {
            JsonObject order = orders.get(code.getAsString());
            if (!visible(order, me, supplierId) || !in(order.get("subState").getAsInt(), from)) {
                return answer(0, "order " + code.getAsString() + " can not be changed", null);
            }
            if (order.get("subState").getAsInt() == 117 && due(order) > 0.005) {
                return answer(0, "order " + code.getAsString() + " is not paid", null);
            }
            changing.add(order);
        }
        if (changing.isEmpty()) {
            return answer(0, "no order", null);
        }
        for (JsonObject order : changing) {
            order.addProperty("subState", to);
            order.addProperty("courier", to == 0 ? null : me);
        }
        return answer(1, "", null);
    }

    private static boolean in(int state, int[] states) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    /** What the courier holds for the shop: the sums of the orders to hand in, by the way they were paid. */
    private JsonObject handSummary(int restaurantId, List<JsonObject> toHand) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"clearCash", "clearCardMoney", "weixinPayMoney", "aliPayMoney"}) {
            double total = 0;
            for (JsonObject order : toHand) {
                total += money(order, field);
            }
            info.addProperty(field, total);
        }
        info.addProperty("restaurantId", restaurantId);
        return info;
    }

    private JsonObject changeTableware(String me, Map<String, String> form) {
        JsonObject order = orders.get(form.get("orderCode"));
        boolean add = "1".equals(form.get("type"));
        int state = order == null ? -1 : order.get("subState").getAsInt();
        if (order == null || !me.equals(courierOf(order)) || (add ? state != 116 && state != 117 : state != 118)) {
            return answer(0, "tableware of this order can not be changed", null);
        }
        String dish = form.get("dish");
        JsonArray items = dish == null || dish.isEmpty() ? new JsonArray() : JsonParser.parseString(dish).getAsJsonArray();
        JsonArray changed = order.getAsJsonArray("dishList").deepCopy();
        double refund = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            double nums = item.get("nums").getAsDouble();
            JsonObject entry = findTableware(changed, item.get("dishId").getAsInt(), item.get("timeMillis").getAsLong());
            if (add) {
                JsonObject offered = findTableware(shops.get(order.get("restaurantId").getAsInt()).getAsJsonArray("tableware"),
                        item.get("dishId").getAsInt(), -1);
                if (offered == null || nums <= 0) {
                    return answer(0, "the shop has no such tableware", null);
                }
                if (entry == null) {
                    entry = offered.deepCopy();
                    entry.addProperty("nums", 0);
                    entry.addProperty("state", 1);
                    entry.add("timeMillis", item.get("timeMillis"));
                    changed.add(entry);
                }
                entry.addProperty("nums", entry.get("nums").getAsDouble() + nums);
            } else {
                if (entry == null || nums <= 0 || entry.get("nums").getAsDouble() < nums) {
                    return answer(0, "the order has no such tableware", null);
                }
                refund += entry.get("price").getAsDouble() * nums;
                entry.addProperty("nums", entry.get("nums").getAsDouble() - nums);
                if (entry.get("nums").getAsDouble() <= 0) {
                    changed.remove(entry);
                }
            }
        }
        order.add("dishList", changed);
        if (refund > 0) {
            order.addProperty("payMoney", money(order, "payMoney") - refund);
            order.addProperty("clearCash", money(order, "clearCash") - refund);
        }
        return answer(1, "", null);
    }

    /** The tableware entry with this id, and this time when time is not -1. */
    private static JsonObject findTableware(JsonArray list, int dishId, long time) {
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("dishId").getAsInt() == dishId && (time == -1
                    || d.get("state").getAsInt() == 1 && d.get("timeMillis").getAsLong() == time)) {
                return d;
            }
        }
        return null;
    }

    private JsonObject tableware(String me, String supplierId, Map<String, String> form) {
        JsonObject order = orders.get(form.get("orderCode"));
        if (!visible(order, me, supplierId)) {
            return answer(0, "no such order", null);
        }
        long now = System.currentTimeMillis();
        JsonArray offered = new JsonArray();
        for (JsonElement e : shops.get(order.get("restaurantId").getAsInt()).getAsJsonArray("tableware")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("nums", 0);
            t.addProperty("state", 1);
            t.addProperty("timeMillis", now);
            offered.add(t);
        }
        return answer(1, "", offered);
    }

    private JsonObject payCash(String me, Map<String, String> form) {
        JsonObject order = orders.get(form.get("orderCode"));
        double cash = Double.parseDouble(form.get("cash"));
        if (order == null || !me.equals(courierOf(order)) || order.get("subState").getAsInt() != 117 || cash <= 0) {
            return answer(0, "this order can not be paid", null);
        }
        order.addProperty("payMoney", money(order, "payMoney") + cash);
        String field = "1".equals(form.get("state")) ? "clearCardMoney" : "clearCash";
        order.addProperty(field, money(order, field) + cash);
        return answer(1, "", null);
    }

    private JsonObject performance(String me, long start, long end) {
        int nums = 0;
        double money = 0;
        double reward = 0;
        for (JsonObject order : orders.values()) {
            if (me.equals(courierOf(order)) && order.get("subState").getAsInt() == 120) {
                long handTime = order.get("handTime").getAsLong();
                if (handTime >= start && handTime <= end) {
                    nums++;
                    money += receivable(order);
                    reward += money(order, "moneyReward");
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("nums", nums);
        result.addProperty("money", money);
        result.addProperty("presentMoney", reward);
        return answer(1, "", result);
    }

    private JsonObject payQrcode(Map<String, String> form) {
        JsonObject order = orders.get(form.get("ordercode"));
        JsonObject answer = new JsonObject();
        if (order == null || !order.get("restaurantId").getAsString().equals(form.get("merid"))) {
            answer.addProperty("code", 0);
            return answer;
        }
        answer.addProperty("code", 1);
        answer.addProperty("qrcode", baseUrl + "/wxpay/" + form.get("merid") + "/" + form.get("ordercode")
                + "?fee=" + String.format("%.2f", due(order)));
        return answer;
    }

    private JsonObject newApp(Map<String, String> form) {
        String[] appInfo = form.getOrDefault("appInfor", "").split(":");
        JsonObject answer = new JsonObject();
        JsonObject newest = newestApps.get(appInfo[0]);
        if (newest == null || appInfo.length < 2 || newest.get("version").getAsInt() <= Integer.parseInt(appInfo[1])) {
            answer.addProperty("result", -1);
            return answer;
        }
        JsonArray list = new JsonArray();
        list.add(newest);
        answer.addProperty("result", 1);
        answer.add("list", list);
        return answer;
    }

    /** Dishes and tableware plus delivery, less the discount. */
    private static double receivable(JsonObject order) {
        double total = money(order, "packMoney") - money(order, "preferentialMoney");
        for (JsonElement e : order.getAsJsonArray("dishList")) {
            total += e.getAsJsonObject().get("price").getAsDouble() * e.getAsJsonObject().get("nums").getAsDouble();
        }
        return total;
    }

    private static double due(JsonObject order) {
        return receivable(order) - money(order, "payMoney");
    }

    private static double money(JsonObject order, String field) {
        return order.has(field) ? order.get(field).getAsDouble() : 0;
    }

    private static JsonObject answer(int code, String msg, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    private static Map<String, String> parseForm(String contentType, byte[] body) {
        Map<String, String> form = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split) {
                    continue;
                }
                String value = part.substring(split + 4);
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
