/*
 * Static accessors for the signed-in user's profile, credentials and counters, all kept in the one
 * "user" SharedPreferences file. Each getter reads one key with a fixed default: 0 for longs,
 * false for booleans, and null for most strings. Login state is not stored on its own; it is
 * derived from user_id. clear() wipes the whole file at logout.
 */
package com.bridazo.afterwork.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bridazo.afterwork.network.model.feeds.Avatar;
import com.bridazo.afterwork.network.model.users.FollowStats;
import com.bridazo.afterwork.network.model.users.Group;

public class UserPreferences {
    /**
     * Opened once at class load and shared by every method. clear() empties only this file.
     */
    private static SharedPreferences prefs = TalenkrApp.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);

    public static boolean isVip() {
        return prefs.getBoolean("is_vip", false);
    }

    public static void setVip(boolean is_vip) {
       prefs.edit().putBoolean("is_vip", is_vip).apply();
    }

    public static void setMobileVerified(boolean verified) {
        prefs.edit().putBoolean("mobile_verified", verified).apply();
    }

    /**
     * user_type and sex are read as long with default 0, so an unset value cannot be told apart
     * from a stored 0.
     */
    public static long getUserType() { return prefs.getLong("user_type",0); }

    public static void setUserType(long user_type) { prefs.edit().putLong("user_type",user_type).apply(); }

    public static void setLastPositionId(long id) {
        prefs.edit().putLong("last_position_id", id).apply();
    }

    /**
     * String getters here mostly default to null, so callers must handle null as well as empty
     * values.
     */
    public static String getLastPositionName() {
        return prefs.getString("last_position_name", null);
    }

    public static void setLastPositionName(String position) {
        prefs.edit().putString("last_position_name", position).apply();
    }

    public static long getSex() { return prefs.getLong("sex",0);}

    public static void setSex(long sex){ prefs.edit().putLong("sex",sex). apply(); }

    public static long getLastCompanyId() {
        return prefs.getLong("last_company_id", 0);
    }

    public static void setLastCompanyId(long id) {
        prefs.edit().putLong("last_company_id", id).apply();
    }

    public static String getLastCompanyName() {
        return prefs.getString("last_company_name", null);
    }

    public static void setLastCompanyName(String company) {
        prefs.edit().putString("last_company_name", company).apply();
    }

    /**
     * The synchronized members lock on UserPreferences.class. That lock only orders calls among
     * the synchronized members; the unsynchronized ones rely on SharedPreferences' own thread
     * handling.
     */
    public static synchronized long getUserId() {
        return prefs.getLong("user_id", 0);
    }

    public static synchronized void setUserId(long id) {
        prefs.edit().putLong("user_id", id).apply();
    }

    public static synchronized boolean isEnterpriseUser() {
        return prefs.getBoolean("is_enterprise_user", false);
    }

    public static synchronized void setEnterpriseUser(boolean is_enterprise_user) {
        prefs.edit().putBoolean("is_enterprise_user", is_enterprise_user).apply();
    }

    public static void setVerified(long is_verified) {
        prefs.edit().putLong("is_verified", is_verified).apply();
    }

    public static String getEmail() {
        return prefs.getString("email", null);
    }

    public static void setEmail(String email) {
        prefs.edit().putString("email", email).apply();
    }

    /**
     * Unlike most strings in this class, chat_token defaults to the empty string rather than null.
     */
    public static synchronized String getChatToken() {
        return prefs.getString("chat_token", "");
    }

    public static synchronized void setChatToken(String token) {
        prefs.edit().putString("chat_token", token).apply();
    }

    public static synchronized void setUploadToken(String uptoken) {
        prefs.edit().putString("upload_token", uptoken).apply();
    }

    public static String getTicket() {
        return prefs.getString("ticket", null);
    }

    public static void setTicket(String ticket) {
        prefs.edit().putString("ticket", ticket).apply();
    }

    public static void setVerifyCount(long verify_count) {
        prefs.edit().putLong("verify_count", verify_count).apply();
    }

    public static synchronized String getMobile() {
        return prefs.getString("mobile", null);
    }

    public static synchronized void setMobile(String mobile) {
        prefs.edit().putString("mobile", mobile).apply();
    }

    public static synchronized String getRealName() {
        return prefs.getString("real_name", null);
    }

    public static synchronized void setRealName(String realName) {
        prefs.edit().putString("real_name", realName).apply();
    }

    public static synchronized String getToken() {
        return prefs.getString("token", null);
    }

    public static synchronized void setToken(String token) {
        prefs.edit().putString("token", token).apply();
    }

    public static synchronized String getSecretKey() {
        return prefs.getString("secret_key", null);
    }

    public static synchronized void setSecretKey(String secretKey) {
        prefs.edit().putString("secret_key", secretKey).apply();
    }

    public static String getContactQq() {
        return prefs.getString("contact_qq", null);
    }

    public static void setContactQq(String contactQq) {
        prefs.edit().putString("contact_qq", contactQq).apply();
    }

    public static String getContactWechat() {
        return prefs.getString("contact_wechat", null);
    }

    public static void setContactWechat(String contactWechat) {
        prefs.edit().putString("contact_wechat", contactWechat).apply();
    }

    /**
     * normal_url and original_url are written only through saveAvatarUrls.
     */
    public static String getNormalUrl() {
        return prefs.getString("normal_url", null);
    }

    public static String getOriginalUrl() {
        return prefs.getString("original_url", null);
    }

    /**
     * Each URL is stored by its own edit and apply(), in the order thumb, normal, original. A null
     * avatarUrls throws NullPointerException before anything is written.
     */
    public static void saveAvatarUrls(Avatar avatarUrls) {
        prefs.edit().putString("thumb_url", avatarUrls.thumbUrl).apply();
        prefs.edit().putString("normal_url", avatarUrls.normalUrl).apply();
        prefs.edit().putString("original_url", avatarUrls.originalUrl).apply();
    }

    /**
     * Stores the four FollowStats fields under separate keys, one apply() each. A null argument
     * throws before any key is written.
     */
    public static void saveUserRelation(FollowStats userRelation) {
        prefs.edit().putBoolean("is_followed", userRelation.isFollowed).apply();
        prefs.edit().putLong("follow_count", userRelation.followCount).apply();
        prefs.edit().putLong("following_count", userRelation.followingCount).apply();
        prefs.edit().putLong("follow_company_count", userRelation.followCompanyCount).apply();
    }

    /**
     * Gson serialises the array to a JSON string under "group".
     */
    public static void saveGroup(Group[] group) {
        prefs.edit().putString("group", new Gson().toJson(group)).apply();
    }

    /**
     * Before any saveGroup, getString returns null and Gson.fromJson(null) returns null, so the
     * method yields new Group[0] rather than null. After saveGroup with two groups, it yields a
     * two-element array.
     */
    public static Group[] getGroups() {
        Group[] groups = new Gson().fromJson(prefs.getString("group", null), Group[].class);
        return groups != null ? groups : new Group[0];
    }

    /**
     * Logged in means a non-zero user_id. setUserId(0) or clear() makes this false. The nested
     * synchronized getUserId call re-enters the same class lock.
     */
    public static synchronized boolean isLoggedIn() {
        return getUserId() != 0;
    }

    /**
     * Removes every key in the "user" file, including token and user_id, so isLoggedIn() returns
     * false afterwards.
     */
    public static synchronized void clear()
    {
        prefs.edit().clear().apply();
    }

}
