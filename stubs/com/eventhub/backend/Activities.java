// Stand-in for the app's backend server: the v1 activities: lists, details, comments, likes, joins, publishing.
package com.eventhub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.eventhub.backend.BackendServer.error;
import static com.eventhub.backend.BackendServer.need;
import static com.eventhub.backend.BackendServer.page;
import static com.eventhub.backend.BackendServer.publicView;

class Activities {

    private static final String[] TYPES = {"分享会", "沙龙", "培训", "其他"};
    private static final String[] FEES = {"免费", "AA制", "收费"};
    /** Fields update_info takes as they are posted, texts and whole numbers ("fee" is kept as active_fee). */
    private static final List<String> TEXTS = Arrays.asList("title", "tags", "desc", "start_at", "location_name",
            "place", "lon", "lat", "contact_phone");
    private static final List<String> NUMBERS = Arrays.asList("active_type_id", "people_count_limit", "active_fee_type_id");

    private final BackendServer s;
    /** Activities by id, each in the JSON shape the app reads, its "user" holding only the creator's id. */
    private final Map<Long, JsonObject> activities = new LinkedHashMap<>();
    /** Per activity: who liked it, who joined it (in joining order), its comments (oldest first). */
    private final Map<Long, Set<Long>> praises = new HashMap<>();
    private final Map<Long, Set<Long>> joins = new HashMap<>();
    private final Map<Long, List<JsonObject>> comments = new HashMap<>();
    private long nextId = 1001;
    private long nextCommentId = 1;
    private int nextBanner = 1;

    Activities(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            long id = a.get("active_id").getAsLong();
            nextId = Math.max(nextId, id + 1);
            store(id, a);
            for (JsonElement c : a.has("comments") ? a.remove("comments").getAsJsonArray() : new JsonArray()) {
                JsonObject in = c.getAsJsonObject();
                comment(id, s.users.get(in.get("user_id").getAsLong()), 0, in.get("content").getAsString());
            }
            for (JsonElement u : a.has("joined_by") ? a.remove("joined_by").getAsJsonArray() : new JsonArray()) {
                joins.get(id).add(u.getAsLong());
            }
        }
        s.route("/api/actives/get_filters", p -> {
            JsonObject data = new JsonObject();
            data.add("category_items", items("类型", TYPES));
            data.add("fee_items", items("费用", FEES));
            return data;
        });
        s.route("/api/actives/get_list", p -> {
            JsonObject me = s.me(p);
            long target = p.containsKey("target_user_id") ? Long.parseLong(p.get("target_user_id")) : 0;
            int type = p.containsKey("type") ? Integer.parseInt(p.get("type")) : 1;
            String key = p.get("key");
            if (type == 8 && (key == null || key.isEmpty())) {
                throw error("请输入搜索关键字");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : activities.values()) {
                long id = a.get("active_id").getAsLong();
                boolean in = type == 2 ? owner(a) == target
                        : type == 3 ? joins.get(id).contains(target)
                        : type == 4 ? praises.get(id).contains(target)
                        : type != 8 || (text(a, "title") + "," + text(a, "tags")).contains(key);
                if (in && matches(a, p.get("filter"))) {
                    found.add(0, view(a, me));
                }
            }
            return page(found, p, "active_infos", 20);
        });
        s.route("/api/actives/info", p -> {
            JsonObject a = find(p);
            a.addProperty("view_count", a.get("view_count").getAsLong() + 1);
            return view(a, s.me(p));
        });
        s.route("/api/actives/nnew", p -> {
            JsonObject me = s.me(p);
            if (me.get("user_type").getAsInt() < 15) {
                throw error("暂无发布活动的权限");
            }
            JsonObject a = new JsonObject();
            long id = nextId++;
            a.addProperty("active_id", id);
            a.addProperty("title", need(p, "title"));
            a.addProperty("tags", p.getOrDefault("tags", ""));
            a.addProperty("active_type_id", Integer.parseInt(need(p, "active_type_id")));
            JsonObject user = new JsonObject();
            user.addProperty("user_id", me.get("user_id").getAsLong());
            a.add("user", user);
            a.addProperty("created_at", now());
            store(id, a);
            JsonObject data = new JsonObject();
            data.addProperty("active_id", id);
            return data;
        });
        s.route("/api/actives/update_info", p -> {
            JsonObject a = mine(p);
            for (String field : p.keySet()) {
                if (TEXTS.contains(field)) {
                    a.addProperty(field, p.get(field));
                } else if (NUMBERS.contains(field)) {
                    a.addProperty(field, Integer.parseInt(p.get(field)));
                }
            }
            if (p.containsKey("fee")) {
                a.addProperty("active_fee", Float.parseFloat(p.get("fee")));
            }
            if (p.containsKey("active_scope") && !p.get("active_scope").isEmpty()) {
                a.addProperty("active_scope", p.get("active_scope"));
                a.addProperty("active_scope_name", "1".equals(p.get("active_scope")) ? "所有人" : "");
            }
            return null;
        });
        s.route("/api/actives/upload_banner", p -> {
            JsonObject a = mine(p);
            if (p.get("file") == null || p.get("file").isEmpty()) {
                throw error("请选择活动图片");
            }
            JsonObject banner = new JsonObject();
            String path = "/banners/" + a.get("active_id").getAsLong() + "-" + nextBanner++ + ".jpg";
            banner.addProperty("normal_url", path);
            banner.addProperty("original_url", path);
            a.add("banner", banner);
            return null;
        });
        s.route("/api/actives/del", p -> {
            long id = mine(p).get("active_id").getAsLong();
            activities.remove(id);
            praises.remove(id);
            joins.remove(id);
            comments.remove(id);
            return null;
        });
        s.route("/api/actives/get_join_list", p -> {
            s.me(p);
            List<JsonObject> users = new ArrayList<>();
            for (long userId : joins.get(find(p).get("active_id").getAsLong())) {
                JsonObject ref = new JsonObject();
                ref.addProperty("user_id", userId);
                ref.add("user", publicView(s.users.get(userId)));
                users.add(ref);
            }
            return page(users, p, "user_infos", 20);
        });
        s.route("/api/actives/get_comment_list", p -> {
            s.me(p);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments.get(find(p).get("active_id").getAsLong())) {
                list.add(0, withUser(c));
            }
            return page(list, p, "comment_infos", 20);
        });
        s.route("/api/actives/do_comment", p -> {
            JsonObject me = s.me(p);
            long id = find(p).get("active_id").getAsLong();
            long target = p.containsKey("target_user_id") ? Long.parseLong(p.get("target_user_id")) : 0;
            if (target != 0 && !s.users.containsKey(target)) {
                throw error("用户不存在");
            }
            return comment(id, me, target, need(p, "content"));
        });
        s.route("/api/actives/del_comment", p -> {
            JsonObject me = s.me(p);
            JsonObject a = find(p);
            long commentId = Long.parseLong(need(p, "comment_id"));
            List<JsonObject> list = comments.get(a.get("active_id").getAsLong());
            for (JsonObject c : list) {
                if (c.get("comment_id").getAsLong() == commentId) {
                    long myId = me.get("user_id").getAsLong();
                    if (c.get("user_id").getAsLong() != myId && owner(a) != myId) {
                        throw error("无权删除该评论");
                    }
                    list.remove(c);
                    return null;
                }
            }
            throw error("评论不存在");
        });
    }

    /** The activity with this id as the user sees it, or null when there is none: for the areas that show activities. */
    JsonObject view(long id, JsonObject me) {
        JsonObject a = activities.get(id);
        return a == null ? null : view(a, me);
    }

    /** Who liked and who joined the activity with this id (null when there is none): for the like and join endpoints. */
    Set<Long> praises(long id) {
        return praises.get(id);
    }

    Set<Long> joins(long id) {
        return joins.get(id);
    }

    private void store(long id, JsonObject a) {
        JsonObject banner = new JsonObject();
        banner.addProperty("normal_url", "");
        banner.addProperty("original_url", "");
        String[][] defaults = {{"desc", ""}, {"tags", ""}, {"lat", "0"}, {"lon", "0"}};
        for (String[] d : defaults) {
            if (!a.has(d[0])) {
                a.addProperty(d[0], d[1]);
            }
        }
        if (!a.has("banner")) {
            a.add("banner", banner);
        }
        if (!a.has("view_count")) {
            a.addProperty("view_count", 0);
        }
        activities.put(id, a);
        praises.put(id, new LinkedHashSet<Long>());
        joins.put(id, new LinkedHashSet<Long>());
        comments.put(id, new ArrayList<JsonObject>());
    }

    private JsonObject comment(long id, JsonObject me, long target, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", nextCommentId++);
        c.addProperty("user_id", me.get("user_id").getAsLong());
        c.addProperty("content", content);
        c.addProperty("target_user_id", target);
        if (target != 0) {
            c.addProperty("target_user_name", publicView(s.users.get(target)).get("nick_name").getAsString());
        }
        c.addProperty("created_at", now());
        comments.get(id).add(c);
        return withUser(c);
    }

    private JsonObject withUser(JsonObject c) {
        JsonObject view = c.deepCopy();
        view.add("user", publicView(s.users.get(c.get("user_id").getAsLong())));
        return view;
    }

    private JsonObject view(JsonObject a, JsonObject me) {
        long id = a.get("active_id").getAsLong();
        long myId = me.get("user_id").getAsLong();
        JsonObject view = a.deepCopy();
        view.add("user", publicView(s.users.get(owner(a))));
        view.addProperty("praise_count", praises.get(id).size());
        view.addProperty("is_praised", praises.get(id).contains(myId));
        view.addProperty("join_count", joins.get(id).size());
        view.addProperty("is_joined", joins.get(id).contains(myId));
        view.addProperty("is_paid", String.valueOf(s.orders.paid(myId, id)));
        view.addProperty("comment_count", comments.get(id).size());
        JsonArray joinUsers = new JsonArray();
        for (long userId : joins.get(id)) {
            JsonObject u = publicView(s.users.get(userId));
            JsonObject ju = new JsonObject();
            ju.addProperty("user_id", userId);
            ju.addProperty("real_name", text(u, "real_name"));
            for (String size : new String[]{"thumb", "normal", "original"}) {
                ju.addProperty("avatar_" + size + "_url", text(u.getAsJsonObject("avatar"), size + "_url"));
            }
            joinUsers.add(ju);
        }
        view.add("join_users", joinUsers);
        int limit = a.has("people_count_limit") ? a.get("people_count_limit").getAsInt() : 0;
        boolean full = limit > 0 && joins.get(id).size() >= limit && !joins.get(id).contains(myId);
        view.addProperty("join_deny", full);
        if (full) {
            view.addProperty("join_deny_reason", "报名人数已满");
        }
        return view;
    }

    /** The activities a user published, newest first, as the viewer sees them (a user's page shows them). */
    List<JsonObject> publishedBy(long user, JsonObject viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : activities.values()) {
            if (owner(a) == user) {
                list.add(0, view(a, viewer));
            }
        }
        return list;
    }

    private static long owner(JsonObject a) {
        return a.getAsJsonObject("user").get("user_id").getAsLong();
    }

    private JsonObject find(Map<String, String> p) {
        JsonObject a = activities.get(Long.parseLong(need(p, "active_id")));
        if (a == null) {
            throw error("活动不存在");
        }
        return a;
    }

    /** The activity of the request, which only its creator may change. */
    private JsonObject mine(Map<String, String> p) {
        JsonObject me = s.me(p);
        JsonObject a = find(p);
        if (owner(a) != me.get("user_id").getAsLong()) {
            throw error("无权修改该活动");
        }
        return a;
    }

    /** Whether the activity has a type and fee named in the filter ("&title|name,name..." per group). */
    private static boolean matches(JsonObject a, String filter) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        int type = a.get("active_type_id").getAsInt();
        int fee = a.has("active_fee_type_id") ? a.get("active_fee_type_id").getAsInt() : 0;
        for (String group : filter.split("&")) {
            String[] parts = group.split("\\|", -1);
            List<String> chosen = Arrays.asList(parts.length > 1 ? parts[1].split(",") : new String[0]);
            if (parts[0].equals("类型") && !(type > 0 && type <= TYPES.length && chosen.contains(TYPES[type - 1]))
                    || parts[0].equals("费用") && !(fee > 0 && fee <= FEES.length && chosen.contains(FEES[fee - 1]))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject items(String title, String[] names) {
        JsonObject items = new JsonObject();
        items.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (String name : names) {
            list.add(name);
        }
        items.add("items", list);
        return items;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
