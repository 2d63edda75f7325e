// Stand-in for the app's backend server: feeds, comments and praises, follows and shields, user pages, companies, uploads.
package com.eventhub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.eventhub.backend.BackendServer.error;
import static com.eventhub.backend.BackendServer.need;
import static com.eventhub.backend.BackendServer.pageWithoutEmptyList;

/**
 * Companies live in the seed's "companies" array (Profiles adds to it). Follows, company follows, shields and
 * greetings are kept here once for the whole server; Accounts, Profiles and Messages read them through the static
 * methods. A user's page also shows Profiles' cards (the seed's "cards") and Activities' activities.
 */
class Feeds {

    /** Follower id -> the ids of the users they follow, in the order followed. */
    private static final Map<Long, Set<Long>> follows = new HashMap<>();
    /** User id -> the ids of the companies they follow. */
    private static final Map<Long, Set<Long>> companyFollows = new HashMap<>();
    /** User id -> the ids of the users they shielded. */
    private static final Map<Long, Set<Long>> shields = new HashMap<>();
    /** Greetings sent by "say hello": user_id (sender), target_user_id, content, created_at. */
    static final List<JsonObject> greetings = new ArrayList<>();

    private final BackendServer s;
    private final JsonArray companies;
    /** Feeds by id, each as the app's FeedInfo with its author's id under "user_id" instead of "user". */
    private final Map<Long, JsonObject> feeds = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> praises = new HashMap<>();
    /** Comments by feed id, each as FeedComment with "user_id" instead of "user". */
    private final Map<Long, List<JsonObject>> comments = new HashMap<>();
    /** Uploaded images by key: the ImageInfo the upload answered. */
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private long nextFeedId = 1, nextCommentId = 1;

    Feeds(BackendServer s) {
        this.s = s;
        companies = s.seed.getAsJsonArray("companies");
        for (JsonElement e : s.seed.getAsJsonArray("follows")) {
            set(follows, num(e, "user_id")).add(num(e, "target_user_id"));
        }
        for (JsonElement e : s.seed.getAsJsonArray("company_follows")) {
            set(companyFollows, num(e, "user_id")).add(num(e, "company_id"));
        }
        for (JsonElement e : s.seed.getAsJsonArray("feeds")) {
            JsonObject feed = e.getAsJsonObject().deepCopy();
            long id = num(feed, "feed_id");
            nextFeedId = Math.max(nextFeedId, id + 1);
            for (JsonElement by : feed.has("praised_by") ? feed.remove("praised_by").getAsJsonArray() : new JsonArray()) {
                set(praises, id).add(by.getAsLong());
            }
            for (JsonElement c : feed.has("comments") ? feed.remove("comments").getAsJsonArray() : new JsonArray()) {
                comments(id).add(c.getAsJsonObject());
                nextCommentId = Math.max(nextCommentId, num(c, "comment_id") + 1);
            }
            feeds.put(id, feed);
        }

        // ─── Feeds ───
        s.route("/api/feeds/get_list", p -> {
            long me = id(s.me(p));
            long target = p.containsKey("target_user_id") ? Long.parseLong(p.get("target_user_id")) : me;
            String type = p.getOrDefault("type", "1"), group = p.get("group_id");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject feed : newestFirst()) {
                long author = num(feed, "user_id");
                boolean keep;
                if (type.equals("1")) {
                    keep = !shielded(me, author) && (group == null || inGroup(author, group));
                } else if (type.equals("2")) {
                    keep = author == target && (target == me || !feed.get("is_anonymous").getAsBoolean());
                } else if (type.equals("3")) {
                    keep = comments(num(feed, "feed_id")).stream().anyMatch(c -> num(c, "user_id") == target);
                } else {
                    throw error("未知的动态类型");
                }
                if (keep) {
                    all.add(feedView(feed, me));
                }
            }
            return pageWithoutEmptyList(all, p, "feed_infos");
        });
        s.route("/api/feeds/info", p -> feedView(feed(p), id(s.me(p))));
        s.route("/api/feeds/nnew", p -> {
            JsonObject me = s.me(p);
            JsonObject feed = new JsonObject(), text = new JsonObject();
            text.addProperty("content", need(p, "content"));
            feed.addProperty("feed_id", nextFeedId);
            feed.addProperty("feed_type", 1);
            feed.add("user_id", me.get("user_id"));
            feed.addProperty("is_anonymous", "1".equals(p.get("is_anonymous")));
            feed.addProperty("created_at", now());
            feed.add("text_body", text);
            JsonArray pics = new JsonArray();
            for (String key : p.getOrDefault("pic_keys", "").split(",")) {
                if (!key.isEmpty()) {
                    if (!uploads.containsKey(key)) {
                        throw error("图片不存在，请重新上传");
                    }
                    JsonObject pic = new JsonObject(), image = uploads.get(key);
                    pic.addProperty("pic_key", key);
                    pic.add("width", image.get("width"));
                    pic.add("height", image.get("height"));
                    pic.addProperty("position", pics.size());
                    pics.add(pic);
                }
            }
            if (pics.size() > 0) {
                JsonObject body = new JsonObject();
                body.addProperty("pic_count", pics.size());
                body.add("pics", pics);
                feed.add("pic_body", body);
            }
            feeds.put(nextFeedId++, feed);
            return feedView(feed, id(me));
        });
        s.route("/api/feeds/upload_image", p -> {
            s.me(p);
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(need(p, "file").getBytes(StandardCharsets.ISO_8859_1)));
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                throw error("图片格式错误");
            }
            JsonObject info = new JsonObject();
            info.addProperty("key", "feeds/" + UUID.randomUUID() + ".jpg");
            info.addProperty("width", image.getWidth());
            info.addProperty("height", image.getHeight());
            uploads.put(info.get("key").getAsString(), info);
            return info;
        });
        s.route("/api/feeds/del", p -> {
            JsonObject feed = feed(p);
            if (num(feed, "user_id") != id(s.me(p))) {
                throw error("只能删除自己的动态");
            }
            feeds.remove(num(feed, "feed_id"));
            return null;
        });
        s.route("/api/feeds/do_praise", p -> {
            long me = id(s.me(p)), feed = num(feed(p), "feed_id");
            if ("1".equals(p.get("action"))) {
                set(praises, feed).add(me);
            } else {
                set(praises, feed).remove(me);
            }
            JsonObject result = new JsonObject();
            result.addProperty("is_praised", set(praises, feed).contains(me));
            result.addProperty("praise_count", set(praises, feed).size());
            return result;
        });
        s.route("/api/feeds/get_praise_list", p -> {
            s.me(p);
            List<JsonObject> all = new ArrayList<>();
            for (long id : set(praises, num(feed(p), "feed_id"))) {
                all.add(userRef(s.users.get(id)));
            }
            return pageWithoutEmptyList(all, p, "user_infos");
        });
        s.route("/api/feeds/get_comment_list", p -> {
            s.me(p);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject comment : comments(num(feed(p), "feed_id"))) {
                JsonObject view = comment.deepCopy();
                view.add("user", userView(s.users.get(num(view.remove("user_id"), null))));
                all.add(view);
            }
            return pageWithoutEmptyList(all, p, "comment_infos");
        });
        s.route("/api/feeds/do_comment", p -> {
            JsonObject me = s.me(p), feed = feed(p), comment = new JsonObject();
            comment.addProperty("comment_id", nextCommentId++);
            comment.add("user_id", me.get("user_id"));
            comment.addProperty("content", need(p, "content"));
            String target = p.getOrDefault("target_user_id", "0");
            if (!target.equals("0")) {
                JsonObject to = user(target);
                comment.addProperty("target_user_id", target);
                comment.add("target_user_name", userView(to).get("nick_name"));
            }
            comment.addProperty("created_at", now());
            comments(num(feed, "feed_id")).add(comment);
            return null;
        });
        s.route("/api/feeds/del_comment", p -> {
            long me = id(s.me(p));
            JsonObject feed = feed(p);
            String id = need(p, "comment_id");
            for (JsonObject comment : comments(num(feed, "feed_id"))) {
                if (comment.get("comment_id").getAsString().equals(id)) {
                    if (num(comment, "user_id") != me && num(feed, "user_id") != me) {
                        throw error("只能删除自己的评论");
                    }
                    comments(num(feed, "feed_id")).remove(comment);
                    return null;
                }
            }
            throw error("评论不存在");
        });
        s.route("/api/tokens/get_qiniu_token", p -> {
            JsonObject me = s.me(p), token = new JsonObject();
            me.addProperty("upload_token", UUID.randomUUID().toString());
            token.add("upload_token", me.get("upload_token"));
            return token;
        });

        // ─── Users ───
        s.route("/api/users/get_extra_info", p -> {
            JsonObject me = s.me(p), user = user(need(p, "target_user_id")), data = new JsonObject();
            List<JsonObject> feedInfos = new ArrayList<>();
            for (JsonObject feed : newestFirst()) {
                if (num(feed, "user_id") == id(user) && (user == me || !feed.get("is_anonymous").getAsBoolean())) {
                    feedInfos.add(feedView(feed, id(me)));
                }
            }
            // The latest three of each, as the page's sections show them; an empty section is left out.
            boxes(data, "feed_infos", "feed_info", feedInfos);
            boxes(data, "card_infos", "card_info", cards(id(user)));
            boxes(data, "active_infos", "active_info", s.activities.publishedBy(id(user), me));
            return data;
        });
        s.route("/api/v2/users/info", p -> {
            JsonObject me = s.me(p), user = user(p.getOrDefault("target_user_id", me.get("user_id").getAsString()));
            JsonObject profile = withRelation(me, userView(user));
            profile.add("avatar", profile.getAsJsonObject("avatar").get("normal_url"));
            JsonArray cards = new JsonArray();
            cards(id(user)).forEach(cards::add);
            profile.add("cards", cards);
            profile.add("actives", s.actives.joinedBy(id(user)));
            return profile;
        });
        s.route("/api/users/do_follow", p -> {
            JsonObject me = s.me(p), user = other(me, p, "不能关注自己");
            String action = need(p, "action");
            if (action.equals("1")) {
                set(follows, id(me)).add(id(user));
            } else if (action.equals("2")) {
                set(follows, id(me)).remove(id(user));
            } else {
                throw error("未知的操作");
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("following_count", followers(id(user)).size());
            follow.addProperty("is_followed", following(id(me)).contains(id(user)));
            follow.addProperty("user_relation", relation(id(me), id(user)));
            return follow;
        });
        s.route("/api/users/do_shield", p -> {
            JsonObject me = s.me(p);
            set(shields, id(me)).add(id(other(me, p, "不能屏蔽自己")));
            return null;
        });
        s.route("/api/users/do_pick", p -> {
            JsonObject me = s.me(p), user = other(me, p, "不能和自己打招呼"), greeting = new JsonObject();
            greeting.add("user_id", me.get("user_id"));
            greeting.add("target_user_id", user.get("user_id"));
            greeting.addProperty("content", need(p, "content"));
            greeting.addProperty("created_at", now());
            greetings.add(greeting);
            return null;
        });
        s.route("/api/users/get_list", p -> {
            long me = id(s.me(p));
            String type = need(p, "type"), key = p.getOrDefault("key", "").toLowerCase();
            List<JsonObject> all = new ArrayList<>();
            if (type.equals("4")) {
                for (JsonObject user : s.users.values()) {
                    String name = (text(user, "real_name") + " " + text(user, "nick_name")).toLowerCase();
                    if (!key.isEmpty() && name.contains(key) && !shielded(me, id(user))) {
                        all.add(userRef(user));
                    }
                }
            } else {
                long target = id(user(need(p, "target_user_id")));
                Set<Long> ids = new LinkedHashSet<>(type.equals("2") ? followers(target) : following(target));
                if (type.equals("3")) {
                    ids.retainAll(followers(target));
                } else if (!type.equals("1") && !type.equals("2")) {
                    throw error("未知的列表类型");
                }
                for (long id : ids) {
                    all.add(userRef(s.users.get(id)));
                }
            }
            return pageWithoutEmptyList(all, p, "user_infos");
        });

        // ─── Companies ───
        s.route("/api/companies/info", p -> companyView(company(need(p, "company_id")), id(s.me(p))));
        s.route("/api/companies/do_follow", p -> {
            long me = id(s.me(p));
            JsonObject company = company(need(p, "company_id"));
            String action = need(p, "action");
            if (action.equals("1")) {
                set(companyFollows, me).add(num(company, "company_id"));
            } else if (action.equals("2")) {
                set(companyFollows, me).remove(num(company, "company_id"));
            } else {
                throw error("未知的操作");
            }
            return companyView(company, me);
        });
        s.route("/api/companies/get_list", p -> {
            long me = id(s.me(p));
            String type = need(p, "type"), key = p.getOrDefault("key", ""), area = p.getOrDefault("area", "");
            long target = p.containsKey("target_user_id") ? Long.parseLong(p.get("target_user_id")) : me;
            if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
                throw error("未知的列表类型");
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : companies) {
                JsonObject company = e.getAsJsonObject();
                if ((!type.equals("1") || set(companyFollows, target).contains(num(company, "company_id")))
                        && company.get("name").getAsString().contains(key)
                        && (area.isEmpty() || !company.has("area") || company.get("area").getAsString().equals(area))) {
                    all.add(companyView(company, me));
                }
            }
            return pageWithoutEmptyList(all, p, "company_infos");
        });
    }

    // ─── The follow relation, read by Profiles and Messages ───

    /** The ids a user follows. */
    static Set<Long> following(long userId) {
        return Collections.unmodifiableSet(set(follows, userId));
    }

    /** The ids of a user's followers (fans), in id order. */
    static List<Long> followers(long userId) {
        List<Long> ids = new ArrayList<>();
        follows.forEach((follower, followed) -> {
            if (followed.contains(userId)) {
                ids.add(follower);
            }
        });
        Collections.sort(ids);
        return ids;
    }

    /** The companies a user follows. */
    static Set<Long> followedCompanies(long userId) {
        return Collections.unmodifiableSet(set(companyFollows, userId));
    }

    /** Whether a user shielded another. */
    static boolean shielded(long userId, long other) {
        return set(shields, userId).contains(other);
    }

    /** RelationTypes' bits of a target seen by a viewer: 1 the target follows the viewer, 2 the viewer follows the target, 4 the same user. */
    static int relation(long viewer, long target) {
        return viewer == target ? 4 : (following(target).contains(viewer) ? 1 : 0) | (following(viewer).contains(target) ? 2 : 0);
    }

    /** A user record's view with what its viewer sees of it: "relation" (FollowStats) and "user_relation". */
    static JsonObject withRelation(JsonObject viewer, JsonObject view) {
        long me = id(viewer), target = id(view);
        JsonObject stats = new JsonObject();
        stats.addProperty("is_followed", following(me).contains(target));
        stats.addProperty("follow_count", following(target).size());
        stats.addProperty("following_count", followers(target).size());
        stats.addProperty("follow_company_count", followedCompanies(target).size());
        view.add("relation", stats);
        view.addProperty("user_relation", relation(me, target));
        return view;
    }

    // ─── Views and helpers ───

    /** A user as the app's User model reads it, without the counts a stored record may carry. */
    static JsonObject userView(JsonObject user) {
        JsonObject view = BackendServer.publicView(user);
        view.remove("relation");
        return view;
    }

    private static JsonObject userRef(JsonObject user) {
        JsonObject ref = new JsonObject();
        ref.add("user_id", user.get("user_id"));
        ref.add("user", userView(user));
        return ref;
    }

    private JsonObject feedView(JsonObject feed, long viewer) {
        JsonObject view = feed.deepCopy();
        long id = num(feed, "feed_id");
        view.add("user", userView(s.users.get(num(view.remove("user_id"), null))));
        view.addProperty("is_praised", set(praises, id).contains(viewer));
        view.addProperty("praise_count", set(praises, id).size());
        view.addProperty("comment_count", comments(id).size());
        return view;
    }

    private JsonObject companyView(JsonObject company, long viewer) {
        JsonObject view = company.deepCopy();
        long id = num(company, "company_id");
        view.addProperty("following_count", holders(companyFollows, id));
        view.addProperty("is_followed", set(companyFollows, viewer).contains(id));
        return view;
    }

    /** A user's career cards (Profiles keeps them in the seed's "cards"), each with its owner under "user". */
    private List<JsonObject> cards(long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("cards")) {
            if (num(e, "target_user_id") == userId) {
                JsonObject card = e.getAsJsonObject().deepCopy();
                card.remove("verified_by");
                card.add("user", userView(s.users.get(userId)));
                list.add(card);
            }
        }
        return list;
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> list = new ArrayList<>(feeds.values());
        Collections.reverse(list);
        return list;
    }

    private boolean inGroup(long userId, String group) {
        for (JsonElement g : s.users.get(userId).getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("group_id").getAsString().equals(group)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject feed(Map<String, String> p) {
        JsonObject feed = feeds.get(Long.parseLong(need(p, "feed_id")));
        if (feed == null) {
            throw error("动态不存在");
        }
        return feed;
    }

    private List<JsonObject> comments(long feedId) {
        return comments.computeIfAbsent(feedId, k -> new ArrayList<>());
    }

    private JsonObject user(String id) {
        JsonObject user = s.users.get(Long.parseLong(id));
        if (user == null) {
            throw error("用户不存在");
        }
        return user;
    }

    /** The target user of a request, who must be another than the signed-in one. */
    private JsonObject other(JsonObject me, Map<String, String> p, String self) {
        JsonObject user = user(need(p, "target_user_id"));
        if (user == me) {
            throw error(self);
        }
        return user;
    }

    private JsonObject company(String id) {
        for (JsonElement e : companies) {
            if (e.getAsJsonObject().get("company_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw error("公司不存在");
    }

    /** Adds the first three records under listKey, each boxed under boxKey, when there are any. */
    private static void boxes(JsonObject data, String listKey, String boxKey, List<JsonObject> records) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records.subList(0, Math.min(3, records.size()))) {
            JsonObject box = new JsonObject();
            box.add(boxKey, record);
            list.add(box);
        }
        if (list.size() > 0) {
            data.add(listKey, list);
        }
    }

    /** How many hold the id in their set. */
    private static int holders(Map<Long, Set<Long>> relation, long id) {
        return (int) relation.values().stream().filter(ids -> ids.contains(id)).count();
    }

    private static Set<Long> set(Map<Long, Set<Long>> relation, long id) {
        return relation.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private static long id(JsonObject user) {
        return user.get("user_id").getAsLong();
    }

    private static long num(JsonElement e, String key) {
        return (key == null ? e : e.getAsJsonObject().get(key)).getAsLong();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
