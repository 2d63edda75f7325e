// Stand-in for the app's backend server: the account endpoints (SMS codes, register, login by
// password, code or as guest, logout, user info, passwords, push token).
package com.eventhub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
            s.smsCodes.put(mobile, String.format("%06d", s.random.nextInt(1000000)));
            return null;
        });
        s.route("/api/users/register", p -> {
            checkCode(need(p, "mobile"), p.get("code"));
            return signIn(newUser(p.get("mobile"), need(p, "password")));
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
                return signInView(me);
            }
            JsonObject user = s.users.get(Long.parseLong(target));
            if (user == null) {
                throw error("用户不存在");
            }
            return publicView(user);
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

    /** Opens a session: new token, ticket and keys, and the user's own full record. */
    private JsonObject signIn(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("ticket", UUID.randomUUID().toString());
        user.addProperty("secret_key", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("chat_token", "chat-" + user.get("user_id").getAsLong());
        return signInView(user);
    }
}
