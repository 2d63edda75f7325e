// Stand-in for the app's backend server: notifications, contacts, relations, recommendations and group chats.
package com.eventhub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

/**
 * Notices share the seed's "notices" array with Profiles (each kept with its owner's id under "owner_id"); the
 * notification list shows those that carry a type and a sender, and a follower is told of once. Chat groups come
 * from "chat_groups" with their members' ids; each user's last uploaded phone book is held here. The follow
 * relation is Feeds'.
 */
class Messages {

    private final BackendServer s;
    private final JsonArray notices;
    private final Map<Long, JsonObject> groups = new LinkedHashMap<>();
    /** User id -> the phone book they uploaded last: mobile -> name, in the phone's order. */
    private final Map<Long, Map<String, String>> phoneBooks = new HashMap<>();

    Messages(BackendServer s) {
        this.s = s;
        notices = s.seed.getAsJsonArray("notices");
        for (JsonElement e : s.seed.getAsJsonArray("notice_infos")) {
            JsonObject seed = e.getAsJsonObject(), n = notice(num(seed, "owner_id"), num(seed, "user_id"),
                    num(seed, "type"), seed.get("content").getAsString(), seed.get("sub_content").getAsString());
            n.add("created_at", seed.get("created_at"));
            for (String body : new String[]{"feed_body", "active_body", "card_body"}) {
                if (seed.has(body)) {
                    n.add(body, seed.get(body));
                }
            }
        }
        for (JsonElement e : s.seed.getAsJsonArray("chat_groups")) {
            groups.put(num(e.getAsJsonObject(), "group_id"), e.getAsJsonObject().deepCopy());
        }
        s.route("/api/notices/get_list", p -> {
            JsonObject me = s.me(p);
            long id = num(me, "user_id");
            for (long follower : Feeds.followers(id)) {
                if (!told(id, follower)) {
                    JsonElement name = s.users.get(follower).get("real_name");
                    notice(id, follower, 6, (name == null ? "" : name.getAsString()) + "关注了你", "关注了你");
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : notices) {
                JsonObject n = e.getAsJsonObject();
                if (num(n, "owner_id") == id && n.has("type") && n.has("user")) {
                    list.add(n);
                }
            }
            list.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
            return page(list, p, "notice_infos");
        });

        s.route("/api/users/relation_list", p -> {
            long me = num(s.me(p), "user_id");
            Set<Long> ids = new LinkedHashSet<>(Feeds.following(me));
            ids.addAll(Feeds.followers(me));
            JsonObject data = page(refs(ids), p, "user_infos"), tip = new JsonObject();
            tip.addProperty("following_count", count(Feeds.following(me).size()));
            tip.addProperty("follower_count", count(Feeds.followers(me).size()));
            data.add("relation_tip", tip);
            return data;
        });
        s.route("/api/users/recommend_list", p -> {
            long me = num(s.me(p), "user_id");
            List<Long> ids = new ArrayList<>();
            for (JsonObject user : s.users.values()) {
                long id = num(user, "user_id");
                if (id != me && num(user, "user_type") != 1 && !Feeds.following(me).contains(id) && !Feeds.shielded(me, id)) {
                    ids.add(id);
                }
            }
            // Those who follow the user come first, then colleagues of the same company.
            ids.sort((a, b) -> score(me, b) - score(me, a));
            return page(refs(ids), p, "user_infos");
        });

        s.route("/api/settings/upload_contact", p -> {
            JsonObject me = s.me(p);
            Map<String, String> book = new LinkedHashMap<>();
            try {
                for (JsonElement e : JsonParser.parseString(need(p, "contacts")).getAsJsonObject().getAsJsonArray("contacts")) {
                    String mobile = e.getAsJsonObject().get("userPhone").getAsString().replaceAll("\\D", "");
                    book.put(mobile.length() == 13 && mobile.startsWith("86") ? mobile.substring(2) : mobile,
                            e.getAsJsonObject().get("userAlias").getAsString());
                }
            } catch (RuntimeException e) {
                throw error("通讯录数据异常");
            }
            phoneBooks.put(num(me, "user_id"), book);
            return null;
        });
        s.route("/api/users/contact_list", p -> {
            long me = num(s.me(p), "user_id");
            Map<String, String> book = phoneBooks.get(me);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : book == null ? new HashMap<String, String>().entrySet() : book.entrySet()) {
                JsonObject contact = new JsonObject(), user = s.userByMobile(entry.getKey());
                contact.addProperty("contact_mobile", entry.getKey());
                contact.addProperty("contact_name", entry.getValue());
                contact.addProperty("relation_to_user", user == null ? 0 : 8 | Feeds.relation(me, num(user, "user_id")));
                if (user != null) {
                    contact.add("user", Feeds.userView(user));
                }
                list.add(contact);
            }
            JsonObject data = page(list, p, "user_infos"), upload = new JsonObject();
            upload.addProperty("need_upload", book == null);
            data.add("is_upload_info", upload);
            return data;
        });

        s.route("/api/groups/info", p -> {
            s.me(p);
            JsonObject group = group(need(p, "group_id")), info = new JsonObject();
            for (String key : new String[]{"group_id", "name", "desc"}) {
                info.add(key, group.get(key));
            }
            return info;
        });
        s.route("/api/dialogs/get_group_chat_info", p -> {
            JsonObject group = myGroup(p), info = new JsonObject();
            JsonArray joined = new JsonArray();
            for (JsonElement id : group.getAsJsonArray("member_ids")) {
                JsonObject user = Feeds.userView(s.users.get(id.getAsLong())), member = new JsonObject();
                member.add("user_id", user.get("user_id"));
                member.add("real_name", user.get("real_name"));
                for (String size : new String[]{"thumb", "normal", "original"}) {
                    member.add("avatar_" + size + "_url", user.getAsJsonObject("avatar").get(size + "_url"));
                }
                joined.add(member);
            }
            for (String key : new String[]{"group_id", "name", "desc"}) {
                info.add(key, group.get(key));
            }
            info.addProperty("member_count", joined.size());
            info.add("join_users", joined);
            return info;
        });
        s.route("/api/dialogs/get_group_chat_user_list", p -> {
            List<Long> ids = new ArrayList<>();
            for (JsonElement id : myGroup(p).getAsJsonArray("member_ids")) {
                ids.add(id.getAsLong());
            }
            return page(refs(ids), p, "user_infos");
        });
        s.route("/api/dialogs/remove_from_group_chat", p -> {
            myGroup(p).getAsJsonArray("member_ids").remove(s.me(p).get("user_id"));
            return null;
        });
    }

    /** Adds a notice of the older kind, which also reads as a notice of the newer list. */
    private JsonObject notice(long owner, long from, long type, String content, String subContent) {
        long id = 0;
        for (JsonElement e : notices) {
            id = Math.max(id, num(e.getAsJsonObject(), "notice_id"));
        }
        JsonObject n = new JsonObject(), text = new JsonObject();
        n.addProperty("notice_id", id + 1);
        n.addProperty("owner_id", owner);
        n.addProperty("type", type);
        n.addProperty("category", type);
        n.addProperty("read_flag", 0);
        n.addProperty("content", content);
        n.addProperty("sub_content", subContent);
        n.addProperty("active_id", 0);
        n.add("user", Feeds.userView(s.users.get(from)));
        n.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        text.addProperty("content", content);
        text.addProperty("sub_content", subContent);
        n.add("text_body", text);
        notices.add(n);
        return n;
    }

    /** Whether the user was told that this follower follows them. */
    private boolean told(long owner, long follower) {
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            if (num(n, "owner_id") == owner && n.has("type") && num(n, "type") == 6 && n.has("user")
                    && num(n.getAsJsonObject("user"), "user_id") == follower) {
                return true;
            }
        }
        return false;
    }

    private int score(long me, long id) {
        JsonObject mine = s.users.get(me), other = s.users.get(id);
        boolean colleague = mine.has("last_company_name") && mine.get("last_company_name").equals(other.get("last_company_name"));
        return (Feeds.following(id).contains(me) ? 2 : 0) + (colleague ? 1 : 0);
    }

    private JsonObject group(String id) {
        JsonObject group = groups.get(Long.parseLong(id));
        if (group == null) {
            throw error("群组不存在");
        }
        return group;
    }

    /** The group named by chat_group_id, which the signed-in user must be in. */
    private JsonObject myGroup(Map<String, String> p) {
        JsonObject me = s.me(p), group = group(need(p, "chat_group_id"));
        if (!group.getAsJsonArray("member_ids").contains(me.get("user_id"))) {
            throw error("你不在该群聊中");
        }
        return group;
    }

    private List<JsonObject> refs(Iterable<Long> ids) {
        List<JsonObject> refs = new ArrayList<>();
        for (long id : ids) {
            JsonObject ref = new JsonObject();
            ref.addProperty("user_id", id);
            ref.add("user", Feeds.userView(s.users.get(id)));
            refs.add(ref);
        }
        return refs;
    }

    /** A count as the badges read it: empty when there is none. */
    private static String count(int n) {
        return n == 0 ? "" : String.valueOf(n);
    }

    private static long num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }
}
