// Stand-in for the app's backend server: the user tab, profile, career cards, companies and positions, colleagues, notices, settings.
package com.eventhub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.eventhub.backend.BackendServer.error;
import static com.eventhub.backend.BackendServer.need;

/**
 * Cards, positions and notices live in the seed's "cards", "positions" and "notices" arrays, so other
 * areas read the same records; a notice is kept with its owner's id under "owner_id".
 */
class Profiles {

    private final BackendServer s;
    private final JsonArray cards, positions, notices;
    /** Alert settings by user id. */
    private final Map<Long, JsonObject> alerts = new HashMap<>();

    Profiles(BackendServer s) {
        this.s = s;
        cards = s.seed.getAsJsonArray("cards");
        positions = s.seed.getAsJsonArray("positions");
        notices = s.seed.getAsJsonArray("notices");
        s.route("/api/cards/get_list", p -> {
            s.me(p);
            long owner = Long.parseLong(need(p, "target_user_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : newestFirst(select(cards, c -> c.get("target_user_id").getAsLong() == owner))) {
                list.add(cardView(e.getAsJsonObject()));
            }
            return page(list, p, "card_infos");
        });
        s.route("/api/cards/info", p -> {
            s.me(p);
            return cardView(card(p));
        });
        s.route("/api/cards/nnew", p -> {
            JsonObject card = new JsonObject();
            card.addProperty("card_id", nextId(cards, "card_id"));
            card.addProperty("target_user_id", s.me(p).get("user_id").getAsLong());
            card.addProperty("is_verified", 0);
            card.addProperty("verify_count", 0);
            card.add("verified_by", new JsonArray());
            card.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            fill(card, p);
            cards.add(card);
            return null;
        });
        s.route("/api/cards/update_info", p -> {
            JsonObject card = myCard(p);
            fill(card, p);
            // an edited card has to be verified again
            card.addProperty("is_verified", 0);
            card.addProperty("verify_count", 0);
            card.add("verified_by", new JsonArray());
            return null;
        });
        s.route("/api/cards/do_default", p -> {
            JsonObject card = myCard(p), me = s.me(p);
            for (String key : new String[]{"company_id", "company_name", "position_id", "position_name"}) {
                me.add("last_" + key, card.get(key));
            }
            return null;
        });
        s.route("/api/cards/do_verify", p -> {
            JsonObject card = card(p);
            JsonElement me = s.me(p).get("user_id");
            JsonArray by = card.getAsJsonArray("verified_by");
            if (card.get("target_user_id").equals(me)) {
                throw error("不能验证自己的经历");
            }
            if (by.contains(me)) {
                throw error("你已验证过这段经历");
            }
            by.add(me);
            card.addProperty("is_verified", 1);
            card.addProperty("verify_count", by.size());
            return null;
        });
        s.route("/api/cards/del", p -> {
            cards.remove(myCard(p));
            return null;
        });
        s.route("/api/positions/get_list", p -> {
            s.me(p);
            String key = "2".equals(p.get("type")) ? need(p, "key") : "";
            return page(select(positions, o -> o.get("name").getAsString().contains(key)), p, "position_infos");
        });
        s.route("/api/positions/nnew", p -> {
            s.me(p);
            JsonObject position = named(positions, "position_id", need(p, "position_name"), "该职位已存在");
            JsonObject data = new JsonObject();
            data.add("position_id", position.get("position_id"));
            return data;
        });
        s.route("/api/companies/nnew", p -> {
            s.me(p);
            JsonObject company = named(s.seed.getAsJsonArray("companies"), "company_id", need(p, "company_name"), "该公司已存在");
            JsonObject data = new JsonObject();
            data.add("company_id", company.get("company_id"));
            return data;
        });
        s.route("/api/groups/verified_user_list", p -> {
            JsonElement me = s.me(p).get("user_id");
            long company = card(p).get("company_id").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement e : select(cards, c -> c.get("company_id").getAsLong() == company
                    && c.get("is_verified").getAsInt() == 1 && !c.get("target_user_id").equals(me))) {
                JsonElement id = e.getAsJsonObject().get("target_user_id");
                JsonObject colleague = new JsonObject();
                colleague.add("user_id", id);
                colleague.add("user", userView(id.getAsLong()));
                if (!list.contains(colleague)) {
                    list.add(colleague);
                }
            }
            return page(list, p, "user_infos");
        });
        s.route("/api/notices/post_card_notice", p -> {
            JsonObject me = s.me(p), card = myCard(p);
            String content = need(p, "content");
            for (String id : need(p, "user_ids").split(",")) {
                JsonObject to = s.users.get(Long.parseLong(id.trim()));
                if (to == null || to == me) {
                    throw error("请选择同事");
                }
                JsonObject notice = new JsonObject();
                notice.addProperty("notice_id", nextId(notices, "notice_id"));
                notice.add("owner_id", to.get("user_id"));
                notice.addProperty("read_flag", 0);
                notice.addProperty("category", 3);
                notice.addProperty("type", 3);
                notice.addProperty("content", (me.has("real_name") ? me.get("real_name").getAsString() : "你的同事") + "请你验证TA的职业经历");
                notice.addProperty("sub_content", content);
                notice.addProperty("active_id", 0);
                notice.add("user", userView(me.get("user_id").getAsLong()));
                notice.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                JsonObject body = new JsonObject();
                body.add("content", notice.get("content"));
                body.addProperty("sub_content", content);
                notice.add("text_body", body);
                body = new JsonObject();
                body.add("card_id", card.get("card_id"));
                notice.add("card_body", body);
                notices.add(notice);
            }
            return null;
        });
        s.route("/api/v2/notices/get_list", p -> {
            long me = s.me(p).get("user_id").getAsLong();
            return page(newestFirst(select(notices, n -> n.get("owner_id").getAsLong() == me)), p, "notice_infos");
        });
        s.route("/api/v2/notices/do_read", p -> {
            notice(s.me(p), need(p, "notice_id")).addProperty("read_flag", 1);
            return null;
        });
        s.route("/api/notices/del", p -> {
            JsonObject me = s.me(p);
            JsonArray doomed = new JsonArray();
            for (String id : need(p, "notice_id").split(",")) {
                doomed.add(notice(me, id.trim()));
            }
            for (JsonElement e : doomed) {
                notices.remove(e);
            }
            return null;
        });
        s.route("/api/settings/alert_get", p -> alerts(s.me(p)));
        s.route("/api/settings/alert_set", p -> {
            JsonObject alerts = alerts(s.me(p));
            for (String key : new String[]{"notice_alert", "pick_notice", "verify_require_notice"}) {
                String value = need(p, key);
                if (!value.equals("0") && !value.equals("1")) {
                    throw error("设置值错误");
                }
                alerts.addProperty(key, Integer.parseInt(value));
            }
            return alerts;
        });
    }

    /** How many of a user's notices are unread: the count that /api/notices/do_check answers. */
    static int unreadNotices(BackendServer s, long userId) {
        int count = 0;
        for (JsonElement e : s.seed.getAsJsonArray("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("owner_id").getAsLong() == userId && notice.get("read_flag").getAsInt() == 0) {
                count++;
            }
        }
        return count;
    }

    private static JsonArray newestFirst(JsonArray records) {
        JsonArray list = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            list.add(records.get(i));
        }
        return list;
    }

    private JsonObject notice(JsonObject me, String id) {
        for (JsonElement e : notices) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("notice_id").getAsString().equals(id) && notice.get("owner_id").equals(me.get("user_id"))) {
                return notice;
            }
        }
        throw error("通知不存在");
    }

    private JsonObject alerts(JsonObject me) {
        return alerts.computeIfAbsent(me.get("user_id").getAsLong(), id -> {
            JsonObject alerts = new JsonObject();
            alerts.addProperty("notice_alert", 1);
            alerts.addProperty("pick_notice", 1);
            alerts.addProperty("verify_require_notice", 1);
            return alerts;
        });
    }

    private JsonObject card(Map<String, String> p) {
        String id = need(p, "card_id");
        for (JsonElement e : cards) {
            if (e.getAsJsonObject().get("card_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw error("职业经历不存在");
    }

    private JsonObject myCard(Map<String, String> p) {
        JsonObject card = card(p);
        if (!card.get("target_user_id").equals(s.me(p).get("user_id"))) {
            throw error("只能修改自己的职业经历");
        }
        return card;
    }

    /** Sets a card's company, position, dates and description from the form, checking each. */
    private void fill(JsonObject card, Map<String, String> p) {
        JsonObject company = byId(s.seed.getAsJsonArray("companies"), "company_id", need(p, "company_id"), "请选择公司");
        JsonObject position = byId(positions, "position_id", need(p, "position_id"), "请选择职位");
        String from = date(need(p, "from_date")), to = p.getOrDefault("to_date", "");
        if (!to.isEmpty() && date(to).compareTo(from) < 0) {
            throw error("离职时间不能早于入职时间");
        }
        card.add("company_id", company.get("company_id"));
        card.add("company_name", company.get("name"));
        card.add("position_id", position.get("position_id"));
        card.add("position_name", position.get("name"));
        card.addProperty("from_date", from);
        card.addProperty("to_date", to);
        card.addProperty("reason", p.getOrDefault("desc", ""));
    }

    private static String date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.format(format.parse(text));
        } catch (ParseException e) {
            throw error("日期格式错误");
        }
    }

    private static JsonObject byId(JsonArray records, String idKey, String id, String missing) {
        for (JsonElement e : records) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw error(missing);
    }

    /** Adds a record with a new id and the given name, unless that name is taken. */
    private static JsonObject named(JsonArray records, String idKey, String name, String taken) {
        if (!select(records, o -> o.get("name").getAsString().equals(name)).isEmpty()) {
            throw error(taken);
        }
        JsonObject record = new JsonObject();
        record.addProperty(idKey, nextId(records, idKey));
        record.addProperty("name", name);
        records.add(record);
        return record;
    }

    private static long nextId(JsonArray records, String idKey) {
        long max = 0;
        for (JsonElement e : records) {
            max = Math.max(max, e.getAsJsonObject().get(idKey).getAsLong());
        }
        return max + 1;
    }

    private static JsonArray select(JsonArray records, Predicate<JsonObject> test) {
        JsonArray list = new JsonArray();
        for (JsonElement e : records) {
            if (test.test(e.getAsJsonObject())) {
                list.add(e);
            }
        }
        return list;
    }

    /** A card as the app reads it: its owner's public record under "user", without who verified it. */
    private JsonObject cardView(JsonObject card) {
        JsonObject view = card.deepCopy();
        view.remove("verified_by");
        view.add("user", userView(card.get("target_user_id").getAsLong()));
        return view;
    }

    private JsonObject userView(long id) {
        return Feeds.userView(s.users.get(id));
    }

    /** One page of records, each without its owner_id; an empty page has no list. */
    private static JsonObject page(JsonArray all, Map<String, String> p, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.remove("owner_id");
            list.add(item);
        }
        return BackendServer.pageWithoutEmptyList(list, p, key);
    }
}
