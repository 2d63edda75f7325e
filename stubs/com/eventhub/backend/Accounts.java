// Stand-in for the app's backend server: the account endpoints (SMS codes, register, login by
// password, code or as guest, logout, user info and profile, avatar, passwords, push token, notice
// count, open-screen ads).
package com.eventhub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import static com.eventhub.backend.BackendServer.error;
import static com.eventhub.backend.BackendServer.need;
import static com.eventhub.backend.BackendServer.publicView;
import static com.eventhub.backend.BackendServer.signInView;

class Accounts {

    private final BackendServer s;

    Accounts(BackendServer s) {
        this.s = s;
        s.route("/api/settings/send_sms_verify_code", p -> {
            String mobile = need(p, "mobile");
            // The code is only stored in smsCodes for checkCode to compare against. This stub
            // sends no text message, whereas the real server delivers the code to that mobile by
            // SMS.
            s.smsCodes.put(mobile, String.format("%06d", s.random.nextInt(1000000)));
            return null;
        });
        // The app posts mobile, the SMS code sent to it, password and third_id.
        s.route("/api/users/register", p -> {
            checkCode(need(p, "mobile"), p.get("code"));
            JsonObject user = newUser(p.get("mobile"), need(p, "password"));
            if (p.containsKey("third_id")) {
                user.addProperty("third_id", p.get("third_id"));
            }
            return signIn(user);
        });
        s.route("/api/users/login", p -> {
            JsonObject user = s.userByMobile(need(p, "mobile"));
            if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                throw error("手机号或密码错误");
            }
            return signIn(user);
        });
        s.route("/api/v2/users/login", p -> {
            String mobile = need(p, "mobile");
            checkCode(mobile, p.get("code"));
            JsonObject user = s.userByMobile(mobile);
            return signIn(user != null ? user : newUser(mobile, ""));
        });
        s.route("/api/users/logout", p -> {
            s.me(p).remove("token");
            return null;
        });
        s.route("/api/users/info", p -> {
            JsonObject me = s.me(p);
            String target = p.get("target_user_id");
            if (target == null || target.equals(me.get("user_id").getAsString())) {
                return Feeds.withRelation(me, signInView(me));
            }
            JsonObject user = s.users.get(Long.parseLong(target));
            if (user == null) {
                throw error("用户不存在");
            }
            return Feeds.withRelation(me, publicView(user));
        });
        s.route("/api/users/change_pwd", p -> {
            JsonObject me = s.me(p);
            if (!me.get("password").getAsString().equals(p.get("old_password"))) {
                throw error("原密码错误");
            }
            me.addProperty("password", need(p, "password"));
            return null;
        });
        s.route("/api/users/reset_pwd", p -> {
            JsonObject user = s.userByMobile(need(p, "mobile"));
            checkCode(p.get("mobile"), p.get("code"));
            if (user == null) {
                throw error("该手机号未注册");
            }
            user.addProperty("password", need(p, "password"));
            return null;
        });
        s.route("/api/users/update_info", p -> {
            JsonObject me = s.me(p);
            for (String key : new String[]{"real_name", "email", "contact_qq", "contact_wechat"}) {
                if (p.containsKey(key)) {
                    me.addProperty(key, p.get(key));
                }
            }
            if (p.containsKey("sex")) {
                me.addProperty("sex", Integer.parseInt(p.get("sex")));
            }
            setNamed(me, p.get("last_company_name"), "company", "companies");
            setNamed(me, p.get("last_position_name"), "position", "positions");
            return publicView(me);
        });
        s.route("/api/users/upload_avatar", p -> {
            JsonObject me = s.me(p);
            String name = need(p, "fileName");
            // The file must be present, but its contents are ignored and nothing is stored. The
            // three URLs are built from fileName alone, whereas the real server keeps the uploaded
            // image behind them.
            need(p, "file");
            JsonObject avatar = new JsonObject();
            avatar.addProperty("thumb_url", "/uploads/avatars/thumb/" + name);
            avatar.addProperty("normal_url", "/uploads/avatars/normal/" + name);
            avatar.addProperty("original_url", "/uploads/avatars/" + name);
            me.add("avatar", avatar);
            return avatar;
        });
        s.route("/api/notices/do_check", p -> {
            JsonObject count = new JsonObject();
            count.addProperty("active_notice_count", Profiles.unreadNotices(s, s.me(p).get("user_id").getAsLong()));
            return count;
        });
        // The open-screen ads that have not ended yet.
        s.route("/api/settings/get_open_show_list", p -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonArray ads = new JsonArray();
            for (JsonElement ad : s.seed.getAsJsonArray("open_shows")) {
                if (ad.getAsJsonObject().get("end_at").getAsString().compareTo(now) > 0) {
                    ads.add(ad);
                }
            }
            JsonObject data = new JsonObject();
            data.add("open_show_infos", ads);
            return data;
        });
        s.route("/api/tokens/set_for_android", p -> {
            s.me(p).addProperty("registration_id", need(p, "registration_id"));
            return null;
        });
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(s.smsCodes.get(mobile))) {
            throw error("验证码错误");
        }
        s.smsCodes.remove(mobile);
    }

    private JsonObject newUser(String mobile, String password) {
        if (s.userByMobile(mobile) != null) {
            throw error("该手机号已注册");
        }
        JsonObject user = new JsonObject();
        long id = s.nextUserId++;
        user.addProperty("user_id", id);
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("user_type", 13);
        user.addProperty("mobile_verified", true);
        user.add("groups", new JsonArray());
        s.users.put(id, user);
        return user;
    }

    /** Sets the user's company or position name, with the id of the seed's record of that name (0 if none). */
    private void setNamed(JsonObject me, String name, String what, String records) {
        if (name == null) {
            return;
        }
        long id = 0;
        for (JsonElement e : s.seed.getAsJsonArray(records)) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                id = e.getAsJsonObject().get(what + "_id").getAsLong();
                break;
            }
        }
        me.addProperty("last_" + what + "_name", name);
        me.addProperty("last_" + what + "_id", id);
    }

    /** Opens a session: new token, ticket and keys, and the user's own full record with an avatar and relation. */
    private JsonObject signIn(JsonObject user) {
        if (!user.has("avatar")) {
            JsonObject avatar = new JsonObject();
            for (String key : new String[]{"thumb_url", "normal_url", "original_url"}) {
                avatar.addProperty(key, "");
            }
            user.add("avatar", avatar);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("ticket", UUID.randomUUID().toString());
        user.addProperty("secret_key", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("chat_token", "chat-" + user.get("user_id").getAsLong());
        return Feeds.withRelation(user, signInView(user));
    }
}
