// Stand-in for the app's backend server: the v2 actives: home data, search, filters, active, theme and lecturer details, praise, rating, joins, reports.
package com.eventhub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static com.eventhub.backend.BackendServer.error;
import static com.eventhub.backend.BackendServer.need;

class Actives {

    private final BackendServer s;
    /** Actives, lecturers and themes by id, in the seed's shape; actives newest (highest id) first in lists. */
    final Map<Long, JsonObject> actives = new LinkedHashMap<>();
    final Map<Long, JsonObject> lecturers = new LinkedHashMap<>();
    final Map<Long, JsonObject> themes = new LinkedHashMap<>();
    /** Per active: user id -> that user's join (mobile, say, count, fee, is_paid). */
    final Map<Long, Map<Long, JsonObject>> joins = new HashMap<>();
    /** Per active: the ids of the users who praise it. */
    final Map<Long, Set<Long>> praises = new HashMap<>();
    /** Appraisals, oldest first: active_id, lecturer_id (0 for the active's own score), user_id, star, content, timestamp. */
    final List<JsonObject> appraisals = new ArrayList<>();
    /** Searches by "type:keyword" (type 1 actives, 2 lecturers), and each user's past keywords by "user:type", newest first. */
    final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    final Map<String, LinkedList<String>> history = new HashMap<>();
    final List<JsonObject> trainingOrders = new ArrayList<>();
    /** Reports of the report screen (its target: an active, a feed, a user or a company). */
    final List<JsonObject> reports = new ArrayList<>();

    Actives(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonArray("v2_lecturers")) {
            lecturers.put(num(e.getAsJsonObject(), "lecturer_id"), e.getAsJsonObject());
        }
        for (JsonElement e : s.seed.getAsJsonArray("v2_themes")) {
            themes.put(num(e.getAsJsonObject(), "theme_id"), e.getAsJsonObject());
        }
        for (JsonElement e : s.seed.getAsJsonArray("v2_actives")) {
            actives.put(num(e.getAsJsonObject(), "active_id"), e.getAsJsonObject());
        }
        for (JsonElement e : s.seed.getAsJsonArray("v2_joins")) {
            JsonObject join = e.getAsJsonObject();
            joins.computeIfAbsent(num(join, "active_id"), k -> new LinkedHashMap<>()).put(num(join, "user_id"), join);
        }
        for (JsonElement e : s.seed.getAsJsonArray("v2_appraisals")) {
            appraisals.add(e.getAsJsonObject());
        }
        for (JsonElement e : s.seed.getAsJsonArray("v2_hot_searches")) {
            searchCounts.put(str(e.getAsJsonObject(), "type") + ":" + str(e.getAsJsonObject(), "key"), (int) num(e.getAsJsonObject(), "count"));
        }

        // without a type: the home data; else a page of actives: 2 matching the keyword, 4 passing the filter "sort,option",
        // the user's: 5 joined, 6 praised, 8 joined and started; 7 the in-house ones; any other type all
        s.route("/api/v2/actives/get_list", p -> {
            if (!p.containsKey("type")) {
                return home();
            }
            int type = Integer.parseInt(p.get("type"));
            String key = p.getOrDefault("key", "");
            Long me = type >= 5 && type != 7 ? uid(s.me(p)) : null;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : newestFirst()) {
                if (type == 2 ? activeMatches(a, key) : type == 4 ? filterMatches(a, key) : type == 5 ? joined(a, me)
                        : type == 6 ? praises.getOrDefault(num(a, "active_id"), Collections.emptySet()).contains(me)
                        : type == 7 ? "内训".equals(str(a, "service_mode")) : type != 8 || joined(a, me) && started(a)) {
                    found.add(item(a));
                }
            }
            if (type == 2) {
                searched(p, 1, key);
            }
            return page(p, "actives", found);
        });
        s.route("/api/v2/actives/info", p -> detail(active(p), viewer(p)));
        s.route("/api/v2/actives/get_join_list", p -> {
            List<JsonObject> users = new ArrayList<>();
            for (long id : joins.getOrDefault(num(active(p), "active_id"), Collections.emptyMap()).keySet()) {
                users.add(brief(s.users.get(id)));
            }
            return page(p, "users", users);
        });
        s.route("/api/v2/actives/filter_sort", p -> {
            Set<String> tags = new LinkedHashSet<>(), modes = new LinkedHashSet<>(), areas = new LinkedHashSet<>();
            for (JsonObject a : actives.values()) {
                tags.addAll(Arrays.asList(str(a, "tags").split(",")));
                modes.add(str(a, "service_mode"));
            }
            for (JsonObject l : lecturers.values()) {
                areas.addAll(Arrays.asList(str(l, "area").split(",")));
            }
            JsonObject options = new JsonObject();
            options.add("lecturer_sort", array(sort("领域", areas)));
            options.add("course_sort", array(sort("领域", tags), sort("形式", modes)));
            return options;
        });
        s.route("/api/v2/actives/theme_info", p -> {
            JsonObject theme = find(themes, p.get("theme_id"), "主题不存在").deepCopy();
            theme.add("actives", items(num(theme, "theme_id"), "theme_id"));
            return theme;
        });
        s.route("/api/v2/actives/get_theme_list", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : themes.values()) {
                if (str(t, "title").contains(p.getOrDefault("key", ""))) {
                    found.add(t);
                }
            }
            return page(p, "themes", found);
        });
        s.route("/api/v2/actives/training_order_apply", p -> {
            JsonObject me = s.me(p);
            JsonObject course = find(actives, p.get("theme_id"), "课程不存在");
            if (!"内训".equals(str(course, "service_mode"))) {
                throw error("该课程不提供内训");
            }
            need(p, "mobile");
            if (!need(p, "count").matches("[1-9]\\d*")) {
                throw error("培训人数不正确");
            }
            JsonObject order = new JsonObject();
            for (String k : new String[]{"mobile", "email", "company_name", "position_name", "theme_title", "budget", "count"}) {
                order.addProperty(k, p.getOrDefault(k, ""));
            }
            order.addProperty("active_id", num(course, "active_id"));
            order.addProperty("user_id", uid(me));
            trainingOrders.add(order);
            return null;
        });
        // like and join serve the v1 activities as well: an id not among the actives is looked up there
        s.route("/api/actives/do_praise", p -> {
            long me = uid(s.me(p));
            long id = Long.parseLong(need(p, "active_id"));
            Set<Long> praising = actives.containsKey(id) ? praises.computeIfAbsent(id, k -> new HashSet<>()) : s.activities.praises(id);
            boolean praise = "1".equals(p.get("action"));
            if (praising == null) {
                throw error("活动不存在");
            }
            if (praise ? !praising.add(me) : !praising.remove(me)) {
                throw error(praise ? "已经赞过了" : "还没有赞过");
            }
            return null;
        });
        s.route("/api/actives/do_join", p -> {
            JsonObject user = s.me(p);
            long me = uid(user), id = Long.parseLong(need(p, "active_id"));
            JsonObject a = actives.get(id), activity = a == null ? s.activities.view(id, user) : a;
            Map<Long, JsonObject> joined = a == null ? null : joins.computeIfAbsent(id, k -> new LinkedHashMap<>());
            Collection<Long> users = a == null ? s.activities.joins(id) : joined.keySet();
            if (users == null) {
                throw error("活动不存在");
            }
            int count = Integer.parseInt(p.getOrDefault("count", "1"));
            JsonObject join = null;
            if (count == 0) {
                if (!users.remove(me)) {
                    throw error("尚未报名该活动");
                }
            } else {
                if (users.contains(me)) {
                    throw error("已经报名了");
                }
                long limit = a == null ? 0 : num(a, "join_count_limit");
                if (a == null ? activity.get("join_deny").getAsBoolean() : limit > 0 && users.size() + count > limit) {
                    throw error("报名人数已满");
                }
                join = new JsonObject();
                join.addProperty("user_id", me);
                for (String k : new String[]{"mobile", "say", "request_ext_info"}) {
                    join.addProperty(k, k.equals("mobile") ? need(p, k) : p.getOrDefault(k, ""));
                }
                // a paid v1 activity (fee type 3) costs its active_fee, as a paid active its fee
                long fee = num(activity, a == null ? "active_fee_type_id" : "fee_type") == 3 ? count * num(activity, a == null ? "active_fee" : "fee") : 0;
                join.addProperty("count", count);
                join.addProperty("fee", fee);
                join.addProperty("is_paid", fee > 0 ? 0 : 2);
                if (a == null) {
                    users.add(me);
                } else {
                    joined.put(me, join);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("join_count", users.size());
            info.addProperty("is_joined", count != 0);
            info.add("join_users", joinUsers(users));
            return s.orders.joined(info, user, activity, a == null ? join : joined.get(me));
        });
        s.route("/api/actives/do_score", p -> {
            JsonObject me = s.me(p);
            JsonObject a = active(p);
            if (!joined(a, uid(me))) {
                throw error("报名参加后才能评价");
            }
            if (rated(a, uid(me), 0)) {
                throw error("已经评价过了");
            }
            appraisals.add(appraisal(a, 0, me, p));
            return null;
        });
        s.route("/api/lecturers/do_lecturer_appraise", p -> {
            JsonObject me = s.me(p);
            long id = num(find(lecturers, p.get("lecturer_id"), "讲师不存在"), "lecturer_id");
            // the user's course with this lecturer: one scored and not yet appraised for the lecturer, else any joined one
            JsonObject course = null;
            for (JsonObject a : actives.values()) {
                if (num(a, "lecturer_id") == id && joined(a, uid(me)) && !rated(a, uid(me), id) && (course == null || rated(a, uid(me), 0))) {
                    course = a;
                }
            }
            if (course == null) {
                throw error("参加该讲师的课程后才能评价");
            }
            appraisals.add(appraisal(course, id, me, p));
            return null;
        });
        s.route("/api/lecturers/info", p -> {
            JsonObject lecturer = find(lecturers, p.get("lecturer_id"), "讲师不存在").deepCopy();
            JsonArray appraises = appraisesOf(num(lecturer, "lecturer_id"));
            while (appraises.size() > 3) {
                appraises.remove(3);
            }
            lecturer.add("actives", items(num(lecturer, "lecturer_id"), "lecturer_id"));
            lecturer.add("appraises", appraises);
            return lecturer;
        });
        s.route("/api/lecturers/get_lecturer_appraise", p -> {
            JsonObject out = new JsonObject();
            out.add("appraises", appraisesOf(num(find(lecturers, p.get("lecturer_id"), "讲师不存在"), "lecturer_id")));
            return out;
        });
        s.route("/api/lecturers/get_lecturer_list", p -> {
            int type = Integer.parseInt(p.getOrDefault("type", "1"));
            String key = p.getOrDefault("key", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : lecturers.values()) {
                if (type == 2 ? key.isEmpty() || "全部".equals(key) || Arrays.asList(str(l, "area").split(",")).contains(key)
                        : (str(l, "name") + str(l, "position") + str(l, "area")).contains(key)) {
                    found.add(l);
                }
            }
            if (type == 1) {
                searched(p, 2, key);
            }
            return page(p, "lecturers", found);
        });
        s.route("/api/feeds/do_report", p -> {
            JsonObject report = new JsonObject();
            report.addProperty("user_id", uid(s.me(p)));
            if (!p.getOrDefault("target_id", "").matches("[1-9]\\d*")) {
                throw error("举报对象无效");
            }
            for (String k : new String[]{"target_id", "mobile", "reason"}) {
                report.addProperty(k, k.equals("reason") ? need(p, k) : p.getOrDefault(k, ""));
            }
            reports.add(report);
            return null;
        });
        s.route("/api/settings/get_hot_search", p -> {
            String type = need(p, "type");
            List<String> hot = new ArrayList<>();
            searchCounts.entrySet().stream().filter(e -> e.getKey().startsWith(type + ":"))
                    .sorted((x, y) -> y.getValue() - x.getValue()).limit(10)
                    .forEach(e -> hot.add(e.getKey().substring(type.length() + 1)));
            JsonArray groups = array(group("热门搜索", hot));
            JsonObject me = viewer(p);
            List<String> past = me == null ? Collections.emptyList() : history.getOrDefault(uid(me) + ":" + type, new LinkedList<>());
            if (!past.isEmpty()) {
                groups.add(group("历史搜索", past));
            }
            JsonObject out = new JsonObject();
            out.add("search_data", groups);
            return out;
        });
        s.route("/api/settings/del_hot_search", p -> {
            LinkedList<String> past = history.getOrDefault(uid(s.me(p)) + ":" + need(p, "type"), new LinkedList<>());
            if (!p.containsKey("key")) {
                past.clear();
            } else if (!past.remove(p.get("key"))) {
                throw error("没有这条搜索记录");
            }
            return null;
        });
    }

    /** Home: the banners, then one section per service mode, one row per theme. */
    private JsonObject home() {
        JsonArray sections = new JsonArray();
        for (String mode : new String[]{"公开", "内训"}) {
            Map<String, JsonArray> rows = new LinkedHashMap<>();
            for (JsonObject a : newestFirst()) {
                if (mode.equals(str(a, "service_mode"))) {
                    JsonObject theme = themes.get(num(a, "theme_id"));
                    rows.computeIfAbsent(theme == null ? "" : str(theme, "title"), k -> new JsonArray()).add(item(a));
                }
            }
            JsonArray cells = new JsonArray();
            rows.forEach((title, list) -> {
                JsonObject cell = new JsonObject();
                cell.addProperty("cell_title", title);
                cell.add("cell_array", list);
                cells.add(cell);
            });
            if (!cells.isEmpty()) {
                JsonObject section = new JsonObject();
                section.addProperty("section_title", mode + "课程");
                section.add("section_array", cells);
                sections.add(section);
            }
        }
        JsonObject home = new JsonObject();
        home.add("banner_array", s.seed.getAsJsonArray("v2_banners"));
        home.add("data_array", sections);
        return home;
    }

    /** An active as its detail screen reads it, for the viewer (null when signed out). */
    private JsonObject detail(JsonObject a, JsonObject viewer) {
        long id = num(a, "active_id");
        Long me = viewer == null ? null : uid(viewer);
        JsonObject d = a.deepCopy();
        Map<Long, JsonObject> joined = joins.getOrDefault(id, Collections.emptyMap());
        d.add("active_fee", a.get("fee"));
        d.addProperty("join_count", joined.size());
        d.add("join_users", joinUsers(joined.keySet()));
        d.addProperty("is_joined", joined.containsKey(me));
        if (joined.containsKey(me)) {
            d.add("is_paid", joined.get(me).get("is_paid"));
            d.add("order_id", joined.get(me).get("order_id"));
        }
        d.addProperty("is_praised", praises.getOrDefault(id, Collections.emptySet()).contains(me));
        d.addProperty("wallet", me == null ? 0 : s.orders.balance(me));
        d.addProperty("is_rated", me != null && rated(a, me, 0));
        JsonObject lecturer = lecturers.get(num(a, "lecturer_id"));
        if (lecturer != null) {
            JsonObject l = new JsonObject();
            for (String k : new String[]{"lecturer_id", "name", "position", "avatar", "area"}) {
                l.add(k.startsWith("lecturer") ? k : "lecturer_" + k, lecturer.get(k));
            }
            d.add("lecturer", l);
        }
        if (themes.containsKey(num(a, "theme_id"))) {
            d.add("theme", themes.get(num(a, "theme_id")));
        }
        for (JsonObject r : appraisals) {
            if (num(r, "active_id") == id && num(r, "lecturer_id") == 0) {
                d.add("appraise", appraiseView(r));
            }
        }
        return d;
    }

    /** An active as the lists read it. */
    private JsonObject item(JsonObject a) {
        JsonObject i = new JsonObject();
        for (String k : new String[]{"active_id", "title", "banner"}) {
            i.add(k, a.get(k));
        }
        i.add("timestamp", a.get("start_at"));
        JsonObject lecturer = lecturers.get(num(a, "lecturer_id"));
        if (lecturer != null) {
            i.add("lecturer_name", lecturer.get("name"));
            i.add("lecturer_position", lecturer.get("position"));
        }
        i.addProperty("show_time", "公开".equals(str(a, "service_mode")));
        return i;
    }

    private JsonArray items(long id, String key) {
        JsonArray list = new JsonArray();
        for (JsonObject a : newestFirst()) {
            if (num(a, key) == id) {
                list.add(item(a));
            }
        }
        return list;
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> list = new ArrayList<>(actives.values());
        list.sort((x, y) -> Long.compare(num(y, "active_id"), num(x, "active_id")));
        return list;
    }

    /** A keyword search: title, tags, lecturer or theme contains it. */
    private boolean activeMatches(JsonObject a, String key) {
        JsonObject lecturer = lecturers.get(num(a, "lecturer_id")), theme = themes.get(num(a, "theme_id"));
        return (str(a, "title") + "," + str(a, "tags") + "," + (lecturer == null ? "" : str(lecturer, "name"))
                + "," + (theme == null ? "" : str(theme, "title"))).contains(key);
    }

    /** A filter "sort,option" of filter_sort's course_sort: 形式 is the service mode, 领域 a tag; 全部 or none passes all. */
    private boolean filterMatches(JsonObject a, String key) {
        String option = key.substring(key.indexOf(',') + 1);
        return option.isEmpty() || "全部".equals(option)
                || Arrays.asList(str(a, key.startsWith("形式,") ? "service_mode" : "tags").split(",")).contains(option);
    }

    private static JsonObject sort(String title, Set<String> options) {
        options.remove("");
        JsonObject sort = new JsonObject();
        sort.addProperty("title", title);
        sort.addProperty("list", "全部," + String.join(",", new TreeSet<>(options)));
        return sort;
    }

    /** Counts a keyword search and puts it first in the signed-in user's past searches of that type. */
    private void searched(Map<String, String> p, int type, String key) {
        if (!key.isEmpty()) {
            searchCounts.merge(type + ":" + key, 1, Integer::sum);
            JsonObject me = viewer(p);
            if (me != null) {
                LinkedList<String> past = history.computeIfAbsent(uid(me) + ":" + type, k -> new LinkedList<>());
                past.remove(key);
                past.addFirst(key);
            }
        }
    }

    private static JsonObject group(String label, List<String> names) {
        JsonArray list = new JsonArray();
        for (String name : names) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", name);
            list.add(entry);
        }
        JsonObject group = new JsonObject();
        group.addProperty("label", label);
        group.add("list", list);
        return group;
    }

    private boolean joined(JsonObject a, Long user) {
        return joins.getOrDefault(num(a, "active_id"), Collections.emptyMap()).containsKey(user);
    }

    /** The actives a user joined, newest first, as the lists read them (a user's profile shows them). */
    JsonArray joinedBy(long user) {
        JsonArray list = new JsonArray();
        for (JsonObject a : newestFirst()) {
            if (joined(a, user)) {
                list.add(item(a));
            }
        }
        return list;
    }

    private boolean rated(JsonObject a, long user, long lecturer) {
        for (JsonObject r : appraisals) {
            if (num(r, "active_id") == num(a, "active_id") && num(r, "user_id") == user && num(r, "lecturer_id") == lecturer) {
                return true;
            }
        }
        return false;
    }

    private static boolean started(JsonObject a) {
        return str(a, "start_at").compareTo(now()) <= 0;
    }

    private JsonObject appraisal(JsonObject a, long lecturer, JsonObject me, Map<String, String> p) {
        float star = Float.parseFloat(p.getOrDefault("score", "0"));
        if (star < 1 || star > 5) {
            throw error("请先打分");
        }
        JsonObject r = new JsonObject();
        r.add("active_id", a.get("active_id"));
        r.addProperty("lecturer_id", lecturer);
        r.add("user_id", me.get("user_id"));
        r.addProperty("star", star);
        r.addProperty("content", need(p, "content"));
        r.addProperty("timestamp", now());
        return r;
    }

    private JsonArray appraisesOf(long lecturer) {
        JsonArray list = new JsonArray();
        for (int i = appraisals.size() - 1; i >= 0; i--) {
            if (num(appraisals.get(i), "lecturer_id") == lecturer) {
                list.add(appraiseView(appraisals.get(i)));
            }
        }
        return list;
    }

    private JsonObject appraiseView(JsonObject r) {
        JsonObject user = s.users.get(num(r, "user_id"));
        JsonObject v = new JsonObject();
        for (String k : new String[]{"user_id", "star", "content", "timestamp"}) {
            v.add(k, r.get(k));
        }
        v.addProperty("user_avatar", avatar(user));
        v.addProperty("user_real_name", str(user, "real_name"));
        v.addProperty("user_position", str(user, "last_position_name"));
        v.addProperty("user_company", str(user, "last_company_name"));
        v.add("active_title", actives.get(num(r, "active_id")).get("title"));
        return v;
    }

    private JsonArray joinUsers(Collection<Long> joined) {
        JsonArray list = new JsonArray();
        for (long id : joined) {
            JsonObject user = new JsonObject();
            user.addProperty("avatar_normal_url", avatar(s.users.get(id)));
            list.add(user);
        }
        return list;
    }

    private static JsonObject brief(JsonObject user) {
        JsonObject b = new JsonObject();
        b.add("user_id", user.get("user_id"));
        b.addProperty("name", str(user, "real_name"));
        b.addProperty("position", str(user, "last_position_name"));
        b.addProperty("company", str(user, "last_company_name"));
        b.addProperty("avatar", avatar(user));
        return b;
    }

    private static String avatar(JsonObject user) {
        JsonElement avatar = user.get("avatar");
        return avatar == null || avatar.isJsonNull() ? "" : avatar.isJsonObject() ? str(avatar.getAsJsonObject(), "normal_url") : avatar.getAsString();
    }

    private JsonObject active(Map<String, String> p) {
        return find(actives, p.get("active_id"), "活动不存在");
    }

    private static JsonObject find(Map<Long, JsonObject> records, String id, String missing) {
        JsonObject record = id == null || !id.matches("\\d+") ? null : records.get(Long.parseLong(id));
        if (record == null) {
            throw error(missing);
        }
        return record;
    }

    private JsonObject viewer(Map<String, String> p) {
        try {
            return s.me(p);
        } catch (BackendServer.ApiError e) {
            return null;
        }
    }

    /** One page of a list under its key, with the page's info under "page". */
    private static JsonObject page(Map<String, String> p, String key, List<JsonObject> all) {
        JsonObject out = BackendServer.page(all, p, key);
        out.add("page", out.remove("page_info"));
        return out;
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray list = new JsonArray();
        for (JsonElement e : elements) {
            list.add(e);
        }
        return list;
    }

    private static long uid(JsonObject user) {
        return num(user, "user_id");
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
