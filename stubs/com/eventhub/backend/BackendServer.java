// Stand-in for the app's backend server: a small in-memory HTTP server on loopback that answers the
// app's form posts with the {"status":{"code","msg"},"data"} envelope, keeping what the app posts.
package com.eventhub.backend;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** An answer with an error status. */
    public static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One endpoint: the request's form fields in, the envelope's data out. */
    interface Handler {
        Object handle(Map<String, String> p);
    }

    private static BackendServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    final Random random = new Random();
    /** Users by id, each held as the JSON the app reads, with its password beside it. */
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Paths whose next request fails with a server error, as a live server's can. */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    long nextUserId = 1;
    /** The seed data file, each area's records under its own key. */
    JsonObject seed;
    /** The v2 actives and the v1 activities, for the areas that join, praise or pay for them. */
    Actives actives;
    Activities activities;
    /** The orders and wallets, for the joins that need an order. */
    Orders orders;

    /**
     * Starts the server on a free loopback port once per class loader and points the app at it
     * through the "afterwork.server" system property.
     */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer();
            System.setProperty("afterwork.server", instance.url());
        }
        return instance;
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(null);
        load();
        new Accounts(this);
        actives = new Actives(this);
        orders = new Orders(this);
        activities = new Activities(this);
        new Feeds(this);
        new Profiles(this);
        new Messages(this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Answers the next request to the path (e.g. "/api/users/get_list") with a server error (HTTP 500). */
    public void failNext(String path) {
        failing.add(path);
    }

    /** The SMS code last sent to a mobile number, as the phone would receive it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void load() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                long id = user.get("user_id").getAsLong();
                users.put(id, user);
                nextUserId = Math.max(nextUserId, id + 1);
            }
        }
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject status = new JsonObject();
        int httpStatus = 200;
        Handler handler = routes.get(exchange.getRequestURI().getPath());
        if (handler == null) {
            httpStatus = 404;
        } else if (failing.remove(exchange.getRequestURI().getPath())) {
            httpStatus = 500;
        } else {
            try {
                Object data = handler.handle(form(exchange.getRequestBody(), exchange.getRequestHeaders().getFirst("Content-Type")));
                status.addProperty("code", "1");
                status.addProperty("msg", "ok");
                answer.add("data", data instanceof JsonElement ? (JsonElement) data : null);
            } catch (ApiError e) {
                status.addProperty("code", e.code);
                status.addProperty("msg", e.getMessage());
            } catch (RuntimeException e) {
                httpStatus = 500;
            }
        }
        answer.add("status", status);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The posted fields; a multipart form's file comes under its field name, its bytes held as ISO-8859-1 text. */
    static Map<String, String> form(InputStream in, String contentType) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> params = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : bytes.toString(StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head > 0 && name.find() && name.start() < head) {
                    String value = part.substring(head + 4, part.length() - 2);
                    params.put(name.group(1), part.substring(0, head).contains("filename=") ? value
                            : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return params;
        }
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static ApiError error(String msg) {
        return new ApiError("0", msg);
    }

    static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty() || "null".equals(value)) {
            throw error("缺少参数 " + key);
        }
        return value;
    }

    /** One page of a list under its key, perPage a page unless per_page says otherwise, with its page_info. */
    static JsonObject page(List<JsonObject> all, Map<String, String> p, String key, int perPage) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int per = Math.max(1, Integer.parseInt(p.getOrDefault("per_page", String.valueOf(perPage))));
        JsonArray items = new JsonArray();
        all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per)).forEach(items::add);
        JsonObject data = new JsonObject(), info = new JsonObject();
        data.add(key, items);
        info.addProperty("cur_page", String.valueOf(page));
        info.addProperty("per_page", per);
        info.addProperty("cur_size", items.size());
        info.addProperty("total_page", (all.size() + per - 1) / per);
        data.add("page_info", info);
        return data;
    }

    /** One page of a list, 10 a page unless per_page says otherwise. */
    static JsonObject page(List<JsonObject> all, Map<String, String> p, String key) {
        return page(all, p, key, 10);
    }

    /** One page as page() makes it, but an empty page has no list. */
    static JsonObject pageWithoutEmptyList(List<JsonObject> all, Map<String, String> p, String key) {
        JsonObject data = page(all, p, key);
        if (data.getAsJsonArray(key).size() == 0) {
            data.remove(key);
        }
        return data;
    }

    /** The signed-in user of a request: its user id and token must match a live session, else 1001. */
    JsonObject me(Map<String, String> p) {
        JsonObject user = p.containsKey("user_id") ? users.get(Long.parseLong(p.get("user_id"))) : null;
        if (user == null || !user.has("token") || !user.get("token").getAsString().equals(p.get("token"))) {
            throw new ApiError("1001", "登录已失效，请重新登录");
        }
        return user;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject user : users.values()) {
            if (mobile.equals(user.get("mobile").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** What others see of a user: no password, session or keys; an empty avatar and the real name as nick name where none was set. */
    static JsonObject publicView(JsonObject user) {
        JsonObject view = user.deepCopy();
        for (String key : new String[]{"password", "token", "ticket", "secret_key", "chat_token", "upload_token", "registration_id"}) {
            view.remove(key);
        }
        if (!view.has("nick_name")) {
            view.add("nick_name", view.get("real_name"));
        }
        if (!view.has("avatar")) {
            view.add("avatar", JsonParser.parseString("{\"thumb_url\": \"\", \"normal_url\": \"\", \"original_url\": \"\"}"));
        }
        return view;
    }

    static JsonObject signInView(JsonObject me) {
        JsonObject view = me.deepCopy();
        view.remove("password");
        return view;
    }
}
