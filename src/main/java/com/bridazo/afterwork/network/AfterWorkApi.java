/*
 * Wraps the app's HTTP API as static methods. Each one builds a map of form parameters, posts it
 * to one endpoint path and returns the response as the class it names. Almost every method starts
 * from buildParams or buildPagedParams, which URL-encode each value. Optional fields are added
 * afterwards, and only when non-empty, encoded where they are added. The map and URL then go to
 * ApiClient.post. uploadAvatar alone skips ApiClient.post: it gets a signature from
 * ApiClient.computeSign and sends a multipart form through OkHttp itself, blocking until the
 * server answers.
 */
package com.bridazo.afterwork.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.ActivityDetail;
import com.bridazo.afterwork.domain.ActivityListResponse;
import com.bridazo.afterwork.domain.AppraiseList;
import com.bridazo.afterwork.domain.FilterSortOptions;
import com.bridazo.afterwork.domain.HomeData;
import com.bridazo.afterwork.domain.LecturerDetail;
import com.bridazo.afterwork.domain.LecturerListResponse;
import com.bridazo.afterwork.domain.SearchEntity;
import com.bridazo.afterwork.domain.Theme;
import com.bridazo.afterwork.domain.ThemeListResponse;
import com.bridazo.afterwork.domain.UserProfile;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.AliPayInfo;
import com.bridazo.afterwork.network.model.activity.JoinedInfo;
import com.bridazo.afterwork.network.model.activity.OrdersInfo;
import com.bridazo.afterwork.network.model.activity.WxPayInfo;
import com.bridazo.afterwork.network.model.activity.response.GetOpenAdData;
import com.bridazo.afterwork.network.model.activity.response.OrdersResponse;
import com.bridazo.afterwork.network.model.cards.response.CardList;
import com.bridazo.afterwork.network.model.cards.bean.ColleaguesBean;
import com.bridazo.afterwork.network.model.cards.bean.CompanyBean;
import com.bridazo.afterwork.network.model.cards.bean.NewCompanyInfo;
import com.bridazo.afterwork.network.model.cards.bean.NewPosInfo;
import com.bridazo.afterwork.network.model.cards.bean.PositionBean;
import com.bridazo.afterwork.network.model.profile.Profile;
import com.bridazo.afterwork.network.model.feeds.Avatar;
import com.bridazo.afterwork.network.model.message.ChatGroupInfo;
import com.bridazo.afterwork.network.model.message.GroupInfo;
import com.bridazo.afterwork.network.model.message.NoticeInfo;
import com.bridazo.afterwork.network.model.settings.NoticeSettings;
import com.bridazo.afterwork.network.model.users.Follow;
import com.bridazo.afterwork.network.model.users.NoticeCount;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.network.model.users.WalletInfo;
import com.bridazo.afterwork.network.model.users.WithDrawInfo;
import com.bridazo.afterwork.network.model.users.response.ContactInfoList;
import com.bridazo.afterwork.network.model.users.response.UserListResponse;
import com.bridazo.afterwork.network.model.users.response.WalletInfoList;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Holds only static methods and static final URL constants, so calls share no mutable state here
 * and their order does not matter to this class.
 */
public class AfterWorkApi {

    // The server's address comes from the "afterwork.server" system property, the live host by default
    public static final String SERVER = System.getProperty("afterwork.server", "https://www.eventhub.example");
    /**
     * Endpoints live under two prefixes, SERVER + "/api" and SERVER + "/api/v2", and each method
     * hard-codes one. Notices, for example, are listed and marked read under v2 but deleted under
     * v1, so moving a method between prefixes changes which server route it reaches.
     */
    private static final String BASE_URL     = SERVER + "/api";
    private static final String BASE_URL_V2  = SERVER + "/api/v2";

    /**
     * isV2 picks both the route and the field for the secret: v1 sends it as "password",
     * URL-encoded here, and v2 sends it as "code", put as given. Both share the "mobile" key built
     * by buildParams, e.g. login(false, "5550100", "a b") posts mobile=5550100 and password=a+b to
     * /api/users/login.
     */
    public static UserDetail.UserDetailType login(boolean isV2, String username, String password) {
        HashMap<String, String> params = buildParams("mobile", username);
        if (isV2) params.put("code", password);
        else      params.put("password", URLEncoder.encode(password));
        String url = isV2 ? BASE_URL_V2 + "/users/login" : BASE_URL + "/users/login";
        return ApiClient.post(url, params, UserDetail.UserDetailType.class);
    }

    /**
     * Posts an empty map, which is the same content buildParams() would return.
     */
    public static ApiResponse.ObjectResponse logout() {
        return ApiClient.post(BASE_URL + "/users/logout", new HashMap<String, String>(), ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse changePassword(String oldPwd, String newPwd) {
        // The old and new passwords go through buildParams, so both are URL-encoded like any other
        // value.
        HashMap<String, String> params = buildParams("old_password", oldPwd, "password", newPwd);
        return ApiClient.post(BASE_URL + "/users/change_pwd", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse resetPassword(String phone, String newPwd, String code) {
        // The argument order (phone, newPwd, code) differs from the order the keys are built in;
        // keep the pairs matched as written when editing so the code and the password are not
        // swapped.
        HashMap<String, String> params = buildParams("mobile", phone, "code", code, "password", newPwd);
        return ApiClient.post(BASE_URL + "/users/reset_pwd", params, ApiResponse.ObjectResponse.class);
    }

    /**
     * The phone number is sent under "mobile", the same key that login and resetPassword use.
     */
    public static ApiResponse.ObjectResponse sendSmsVerifyCode(String phone) {
        HashMap<String, String> params = buildParams("mobile", phone);
        return ApiClient.post(BASE_URL + "/settings/send_sms_verify_code", params, ApiResponse.ObjectResponse.class);
    }

    public static UserListResponse.UserListType getUserList(long userId, String keyword,
                                                            int type, int pageNo, int pageSize) {
        // keyword is optional: TextUtils.isEmpty is true for both null and "", so in either case
        // no "key" field is sent at all. Otherwise it is encoded, e.g. "data team" becomes
        // "data+team".
        HashMap<String, String> params = buildPagedParams(pageNo, pageSize, "target_user_id", userId, "type", type);
        if (!TextUtils.isEmpty(keyword)) params.put("key", URLEncoder.encode(keyword));
        return ApiClient.post(BASE_URL + "/users/get_list", params, UserListResponse.UserListType.class);
    }

    public static CardList.CardListType getCardList(long userId, int pageNo, int pageSize) {
        // Pages the cards of the given user. Paging fields come from buildPagedParams.
        return ApiClient.post(BASE_URL + "/cards/get_list", buildPagedParams(pageNo, pageSize, "target_user_id", userId), CardList.CardListType.class);
    }

    public static ApiResponse.ObjectResponse setDefaultCard(String cardId) {
        HashMap<String, String> params = buildParams("card_id", cardId);
        return ApiClient.post(BASE_URL + "/cards/do_default", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse setAndroidToken(String token) {
        // The push token is sent under the "registration_id" field name.
        HashMap<String, String> params = buildParams("registration_id", token);
        return ApiClient.post(BASE_URL + "/tokens/set_for_android", params, ApiResponse.ObjectResponse.class);
    }

    public static NoticeInfo.NoticeInfoType getNoticeList(int pageNo, int pageSize) {
        // Only paging fields are sent; the notice list lives under the v2 prefix.
        HashMap<String, String> params = buildPagedParams(pageNo, pageSize);
        return ApiClient.post(BASE_URL_V2 + "/notices/get_list", params, NoticeInfo.NoticeInfoType.class);
    }

    public static ApiResponse.ObjectResponse markNoticeRead(long noticeId) {
        // Marks one notice read by numeric id, under v2. deleteNotice below takes the id as a
        // String and uses v1.
        HashMap<String, String> params = buildParams("notice_id", noticeId);
        return ApiClient.post(BASE_URL_V2 + "/notices/do_read", params, ApiResponse.ObjectResponse.class);
    }

    public static GroupInfo.GroupInfoType getGroupInfo(long groupId) {
        // Groups are looked up by a numeric "group_id", while the chat-group methods below use a
        // String "chat_group_id".
        HashMap<String, String> params = buildParams("group_id", groupId);
        return ApiClient.post(BASE_URL + "/groups/info", params, GroupInfo.GroupInfoType.class);
    }

    public static UserListResponse.UserListType getGroupChatUserList(String gid, int pageNo, int pageSize) {
        // Pages the members of a chat group identified by its String id.
        HashMap<String, String> params = buildPagedParams(pageNo, pageSize, "chat_group_id", gid);
        return ApiClient.post(BASE_URL + "/dialogs/get_group_chat_user_list", params, UserListResponse.UserListType.class);
    }

    public static ChatGroupInfo.ChatGroupInfoType getGroupChatInfo(String gid) {
        HashMap<String, String> params = buildParams("chat_group_id", gid);
        return ApiClient.post(BASE_URL + "/dialogs/get_group_chat_info", params, ChatGroupInfo.ChatGroupInfoType.class);
    }

    public static ApiResponse.ObjectResponse removeFromGroupChat(String gid) {
        // Sends only the chat group id; the user to remove is not passed here.
        HashMap<String, String> params = buildParams("chat_group_id", gid);
        return ApiClient.post(BASE_URL + "/dialogs/remove_from_group_chat", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse praiseActivity(long activityId, boolean praise) {
        // The boolean is sent as "action" 1 for praise and 0 to withdraw it.
        HashMap<String, String> params = buildParams("active_id", activityId, "action", praise ? 1 : 0);
        return ApiClient.post(BASE_URL + "/actives/do_praise", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse deleteNotice(String noticeId) {
        HashMap<String, String> params = buildParams("notice_id", noticeId);
        return ApiClient.post(BASE_URL + "/notices/del", params, ApiResponse.ObjectResponse.class);
    }

    public static SearchEntity.SearchEntityResponse getHotSearch(int type) {
        // type is sent as its decimal string and selects which hot-search list is returned.
        HashMap<String, String> params = buildParams("type", type);
        return ApiClient.post(BASE_URL + "/settings/get_hot_search", params, SearchEntity.SearchEntityResponse.class);
    }

    public static ApiResponse.ObjectResponse deleteHotSearch(int type, String keyword) {
        HashMap<String, String> params = buildParams("type", type);
        // As in the list calls, the keyword is attached only when non-empty, so a null or empty
        // keyword sends just "type".
        if (!TextUtils.isEmpty(keyword)) params.put("key", URLEncoder.encode(keyword));
        return ApiClient.post(BASE_URL + "/settings/del_hot_search", params, ApiResponse.ObjectResponse.class);
    }

    public static AppraiseList getLecturerAppraise(long lecturerId) {
        // Returns AppraiseList directly rather than a nested response type.
        HashMap<String, String> params = buildParams("lecturer_id", lecturerId);
        return ApiClient.post(BASE_URL + "/lecturers/get_lecturer_appraise", params, AppraiseList.class);
    }

    public static FilterSortOptions.FilterSortResponse getFilterSort() {
        // buildParams() with no arguments yields an empty map, so the request carries no form
        // fields.
        HashMap<String, String> params = buildParams();
        return ApiClient.post(BASE_URL_V2 + "/actives/filter_sort", params, FilterSortOptions.FilterSortResponse.class);
    }

    public static ApiResponse.ObjectResponse applyTrainingOrder(long themeId, String phone, String email,
                                                                 String company, String position,
                                                                 String theme, String budget, String count) {
        // All eight fields are always sent. A null String argument is turned into the text "null"
        // by String.valueOf inside buildParams rather than being left out.
        HashMap<String, String> params = buildParams("theme_id", themeId, "mobile", phone, "email", email, "company_name", company,
                "position_name", position, "theme_title", theme, "budget", budget, "count", count);
        return ApiClient.post(BASE_URL_V2 + "/actives/training_order_apply", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse scoreActivity(long activityId, float score, String comment) {
        // The float score is formatted by String.valueOf, e.g. 4.5f becomes "4.5" and 5f becomes
        // "5.0". The comment text is encoded with the other values.
        HashMap<String, String> params = buildParams("active_id", activityId, "score", score, "content", comment);
        return ApiClient.post(BASE_URL + "/actives/do_score", params, ApiResponse.ObjectResponse.class);
    }

    public static Theme getThemeInfo(long themeId) {
        HashMap<String, String> params = buildParams("theme_id", themeId);
        // Fetches one theme by id from the v2 routes.
        return ApiClient.post(BASE_URL_V2 + "/actives/theme_info", params, Theme.class);
    }

    public static ThemeListResponse getThemeList(int pageNo, int pageSize, String keyword) {
        // Paged theme list; the keyword filter is added only when non-empty.
        HashMap<String, String> params = buildPagedParams(pageNo, pageSize);
        if (!TextUtils.isEmpty(keyword)) params.put("key", URLEncoder.encode(keyword));
        return ApiClient.post(BASE_URL_V2 + "/actives/get_theme_list", params, ThemeListResponse.class);
    }

    public static ApiResponse.ObjectResponse appraiseLecturer(long lecturerId, long userId,
                                                               float score, String content) {
        // Sends both the lecturer and the rating user's id, plus the float score formatted as in
        // scoreActivity.
        HashMap<String, String> params = buildParams("lecturer_id", lecturerId, "user_id", userId, "score", score, "content", content);
        return ApiClient.post(BASE_URL + "/lecturers/do_lecturer_appraise", params, ApiResponse.ObjectResponse.class);
    }

    public static LecturerDetail getLecturerInfo(long lecturerId) {
        // Fetches one lecturer's details by id.
        HashMap<String, String> params = buildParams("lecturer_id", lecturerId);
        return ApiClient.post(BASE_URL + "/lecturers/info", params, LecturerDetail.class);
    }

    public static LecturerListResponse getLecturerList(int pageNo, int pageSize, int type, String keyword) {
        // type is sent alongside paging; the keyword is optional as in getUserList.
        HashMap<String, String> params = buildPagedParams(pageNo, pageSize, "type", type);
        if (!TextUtils.isEmpty(keyword)) params.put("key", URLEncoder.encode(keyword));
        return ApiClient.post(BASE_URL + "/lecturers/get_lecturer_list", params, LecturerListResponse.class);
    }

    public static ActivityDetail.ActivityDetailResponse getActivityInfo(long activityId) {
        // Activity details come from the v2 route.
        HashMap<String, String> params = buildParams("active_id", activityId);
        return ApiClient.post(BASE_URL_V2 + "/actives/info", params, ActivityDetail.ActivityDetailResponse.class);
    }

    public static ActivityListResponse getActivityListByKey(int pageNo, int pageSize, int type, String keyword) {
        // Shares the /api/v2/actives/get_list route with getActivityList but reads the reply as
        // ActivityListResponse.
        HashMap<String, String> params = buildPagedParams(pageNo, pageSize, "type", type);
        if (!TextUtils.isEmpty(keyword)) params.put("key", URLEncoder.encode(keyword));
        return ApiClient.post(BASE_URL_V2 + "/actives/get_list", params, ActivityListResponse.class);
    }

    public static HomeData.HomeDataResponse getActivityList(int pageSize) {
        // Sends only "per_page", with no "page" or "type", and reads the reply from the same route
        // as home-screen data.
        HashMap<String, String> params = buildParams("per_page", pageSize);
        return ApiClient.post(BASE_URL_V2 + "/actives/get_list", params, HomeData.HomeDataResponse.class);
    }

    public static OrdersInfo.OrdersResponse getOrderInfo(long orderId) {
        // Fetches one order by numeric id.
        HashMap<String, String> params = buildParams("order_id", orderId);
        return ApiClient.post(BASE_URL + "/orders/info", params, OrdersInfo.OrdersResponse.class);
    }

    public static ApiResponse.ObjectResponse updateOrderStatus(String transNo, int status, long activityId) {
        // The transaction number is sent as "trade_no" and the status as "state", both together
        // with the activity id.
        HashMap<String, String> params = buildParams("trade_no", transNo, "state", status, "active_id", activityId);
        return ApiClient.post(BASE_URL + "/orders/update_order_status", params, ApiResponse.ObjectResponse.class);
    }

    public static OrdersResponse.OrdersResponseType getOrdersList(int pageNo, int pageSize, long userId) {
        // Pages the orders of the given user id.
        HashMap<String, String> params = buildPagedParams(pageNo, pageSize, "user_id", userId);
        return ApiClient.post(BASE_URL + "/orders/get_list", params, OrdersResponse.OrdersResponseType.class);
    }

    public static ApiResponse.ObjectResponse doPickUser(long userId, String message) {
        // Sends the message to the target user under the "content" field.
        HashMap<String, String> params = buildParams("target_user_id", userId, "content", message);
        return ApiClient.post(BASE_URL + "/users/do_pick", params, ApiResponse.ObjectResponse.class);
    }

    public static WithDrawInfo.WithDrawInfoType withdraw(int method, String accountNo, int amount) {
        // method is sent as "type" and amount as "fee". The amount is an int and goes out as its
        // decimal string.
        HashMap<String, String> params = buildParams("type", method, "account", accountNo, "fee", amount);
        return ApiClient.post(BASE_URL + "/wallets/withdraw", params, WithDrawInfo.WithDrawInfoType.class);
    }

    public static AliPayInfo.AliPayResponse createAliPayOrder(long activityId, String ip,
                                                               String title, String orderNo,
                                                               float walletFee, float otherFee) {
        // Posts to the same /orders/pay_active route as createWxPayOrder and payActivity with the
        // same fields; only the response class differs. "trade_no" is added only when orderNo is
        // non-empty.
        HashMap<String, String> params = buildParams("active_id", activityId, "ip", ip, "title", title, "wallet_fee", walletFee, "other_fee", otherFee);
        if (!TextUtils.isEmpty(orderNo)) params.put("trade_no", URLEncoder.encode(orderNo));
        return ApiClient.post(BASE_URL + "/orders/pay_active", params, AliPayInfo.AliPayResponse.class);
    }

    public static WxPayInfo.WxPayResponse createWxPayOrder(long activityId, String ip,
                                                            String title, String orderNo,
                                                            float walletFee, float otherFee) {
        // Same request as createAliPayOrder; the reply is read as WxPayInfo.WxPayResponse instead.
        HashMap<String, String> params = buildParams("active_id", activityId, "ip", ip, "title", title, "wallet_fee", walletFee, "other_fee", otherFee);
        if (!TextUtils.isEmpty(orderNo)) params.put("trade_no", URLEncoder.encode(orderNo));
        return ApiClient.post(BASE_URL + "/orders/pay_active", params, WxPayInfo.WxPayResponse.class);
    }

    public static ApiResponse.ObjectResponse payActivity(long activityId, int payType,
                                                          String ip, String title, String transNo,
                                                          float walletFee, float otherFee) {
        // Same route and fields as the two pay-order methods plus "type", the pay type, read back
        // as a plain object response. Fees are floats formatted by String.valueOf, e.g. 12.5f
        // becomes "12.5".
        HashMap<String, String> params = buildParams("active_id", activityId, "type", payType, "ip", ip, "title", title, "wallet_fee", walletFee, "other_fee", otherFee);
        if (!TextUtils.isEmpty(transNo)) params.put("trade_no", URLEncoder.encode(transNo));
        return ApiClient.post(BASE_URL + "/orders/pay_active", params, ApiResponse.ObjectResponse.class);
    }

    public static JoinedInfo.JoinedResponse doJoinActivity(String mobile, long activityId,
                                                            int ticketCount, String message,
                                                            String extInfo, int walletFee, int otherFee) {
        // Fees here are ints, unlike the float fees of the pay methods. The activity id, ticket
        // count and both fees are always sent.
        HashMap<String, String> params = buildParams("active_id", activityId, "count", ticketCount, "wallet_fee", walletFee, "other_fee", otherFee);
        // The mobile, message ("say") and extra info ("request_ext_info") are each sent only when
        // non-empty, and each is encoded here.
        if (!TextUtils.isEmpty(mobile))   params.put("mobile", URLEncoder.encode(mobile));
        if (!TextUtils.isEmpty(message))  params.put("say", URLEncoder.encode(message));
        if (!TextUtils.isEmpty(extInfo))  params.put("request_ext_info", URLEncoder.encode(extInfo));
        return ApiClient.post(BASE_URL + "/actives/do_join", params, JoinedInfo.JoinedResponse.class);
    }

    public static UserListResponse.UserListType getRecommendList(int pageNo, int pageSize) {
        // Paging-only request for recommended users.
        return ApiClient.post(BASE_URL + "/users/recommend_list", buildPagedParams(pageNo, pageSize), UserListResponse.UserListType.class);
    }

    public static ContactInfoList.ContactInfoListType getContactList(int pageNo, int pageSize) {
        // Paging-only request for the contact list.
        return ApiClient.post(BASE_URL + "/users/contact_list", buildPagedParams(pageNo, pageSize), ContactInfoList.ContactInfoListType.class);
    }

    public static UserListResponse.UserListType getRelationList(int pageNo, int pageSize) {
        // Paging-only request for the relation list.
        return ApiClient.post(BASE_URL + "/users/relation_list", buildPagedParams(pageNo, pageSize), UserListResponse.UserListType.class);
    }

    public static ApiResponse.ObjectResponse uploadContacts(String contacts) {
        // The whole contact payload travels as one string value, URL-encoded by buildParams.
        HashMap<String, String> params = buildParams("contacts", contacts);
        return ApiClient.post(BASE_URL + "/settings/upload_contact", params, ApiResponse.ObjectResponse.class);
    }

    public static UserListResponse.UserListType getJoinList(long activityId, int pageNo, int pageSize) {
        // Pages the users who joined the given activity, under the v2 routes.
        return ApiClient.post(BASE_URL_V2 + "/actives/get_join_list", buildPagedParams(pageNo, pageSize, "active_id", activityId), UserListResponse.UserListType.class);
    }

    public static WalletInfoList.WalletInfoListType getWalletHistory(int pageNo, int pageSize) {
        // Pages the wallet history.
        HashMap<String, String> params = buildPagedParams(pageNo, pageSize);
        return ApiClient.post(BASE_URL + "/wallets/get_his_list", params, WalletInfoList.WalletInfoListType.class);
    }

    public static WalletInfo.WalletInfoType getWalletInfo() {
        // Fetches the wallet summary with no form fields.
        HashMap<String, String> params = buildParams();
        return ApiClient.post(BASE_URL + "/wallets/info", params, WalletInfo.WalletInfoType.class);
    }

    public static UserProfile getUserInfoV2(long userId) {
        // Same "target_user_id" request as getUserInfo, but it goes to the v2 route and returns
        // UserProfile.
        HashMap<String, String> params = buildParams("target_user_id", userId);
        return ApiClient.post(BASE_URL_V2 + "/users/info", params, UserProfile.class);
    }

    public static UserDetail.UserDetailType getUserInfo(long userId) {
        // The v1 user-info route, read as UserDetail.UserDetailType.
        HashMap<String, String> params = buildParams("target_user_id", userId);
        return ApiClient.post(BASE_URL + "/users/info", params, UserDetail.UserDetailType.class);
    }

    public static Follow.FollowType followUser(long userId, int action) {
        // action is passed through as an int; its meaning is decided by the caller and the server.
        HashMap<String, String> params = buildParams("target_user_id", userId, "action", action);
        return ApiClient.post(BASE_URL + "/users/do_follow", params, Follow.FollowType.class);
    }

    public static ApiResponse.ObjectResponse doShieldUser(long userId) {
        // Sends only the target user's id.
        HashMap<String, String> params = buildParams("target_user_id", userId);
        return ApiClient.post(BASE_URL + "/users/do_shield", params, ApiResponse.ObjectResponse.class);
    }

    public static NoticeCount.NoticeCountType checkNotices() {
        // Posts an empty map to check notices.
        HashMap<String, String> params = buildParams();
        return ApiClient.post(BASE_URL + "/notices/do_check", params, NoticeCount.NoticeCountType.class);
    }

    public static GetOpenAdData.GetOpenAdDataType getOpenAdList() {
        // Fetches the list of opening ads with no parameters.
        HashMap<String, String> params = buildParams();
        return ApiClient.post(BASE_URL + "/settings/get_open_show_list", params, GetOpenAdData.GetOpenAdDataType.class);
    }

    public static NoticeSettings.NoticeSettingsType getAlertSettings() {
        // Reads the alert settings with no parameters; setAlertSettings returns the same type.
        HashMap<String, String> params = buildParams();
        return ApiClient.post(BASE_URL + "/settings/alert_get", params, NoticeSettings.NoticeSettingsType.class);
    }

    public static NoticeSettings.NoticeSettingsType setAlertSettings(int noticeAlert, int pickNotice, int verifyRequireNotice) {
        // All three settings are sent together as ints, so each call sets every one of them.
        HashMap<String, String> params = buildParams("notice_alert", noticeAlert, "pick_notice", pickNotice, "verify_require_notice", verifyRequireNotice);
        return ApiClient.post(BASE_URL + "/settings/alert_set", params, NoticeSettings.NoticeSettingsType.class);
    }

    public static ApiResponse.ObjectResponse postCardNotice(long cardId, String userIds, String content) {
        // userIds is one pre-joined string chosen by the caller; it is encoded as a single value.
        HashMap<String, String> params = buildParams("card_id", cardId, "user_ids", userIds, "content", content);
        return ApiClient.post(BASE_URL + "/notices/post_card_notice", params, ApiResponse.ObjectResponse.class);
    }

    public static PositionBean.PositionBeanType getPositionList(String type, String region, String keyword, String page) {
        // Every argument, page included, is a String sent through buildParams, so a null becomes
        // "null". No "per_page" is added because buildPagedParams is not used.
        HashMap<String, String> params = buildParams("type", type, "area", region, "key", keyword, "page", page);
        return ApiClient.post(BASE_URL + "/positions/get_list", params, PositionBean.PositionBeanType.class);
    }

    public static CompanyBean.CompanyBeanType getCompanyList(String type, String region, String keyword, String page) {
        // Same parameter handling as getPositionList, aimed at the companies route.
        HashMap<String, String> params = buildParams("type", type, "area", region, "key", keyword, "page", page);
        return ApiClient.post(BASE_URL + "/companies/get_list", params, CompanyBean.CompanyBeanType.class);
    }

    public static ColleaguesBean.ColleaguesBeanType getVerifiedColleagues(long cardId, long companyId, int page) {
        // page is sent without "per_page", since this goes through buildParams rather than
        // buildPagedParams.
        HashMap<String, String> params = buildParams("card_id", cardId, "company_id", companyId, "page", page);
        return ApiClient.post(BASE_URL + "/groups/verified_user_list", params, ColleaguesBean.ColleaguesBeanType.class);
    }

    public static NewCompanyInfo.NewCompanyInfoType createCompany(String companyName) {
        // Sends only the company name.
        HashMap<String, String> params = buildParams("company_name", companyName);
        return ApiClient.post(BASE_URL + "/companies/nnew", params, NewCompanyInfo.NewCompanyInfoType.class);
    }

    public static NewPosInfo.NewPosInfoType createPosition(String positionName) {
        // Sends only the position name.
        HashMap<String, String> params = buildParams("position_name", positionName);
        return ApiClient.post(BASE_URL + "/positions/nnew", params, NewPosInfo.NewPosInfoType.class);
    }

    public static ApiResponse.ObjectResponse createCard(long companyId, long positionId, String fromDate, String toDate, String desc) {
        // The dates and the description are sent as the caller formats them; buildParams only
        // URL-encodes them.
        HashMap<String, String> params = buildParams("company_id", companyId, "position_id", positionId, "from_date", fromDate, "to_date", toDate, "desc", desc);
        return ApiClient.post(BASE_URL + "/cards/nnew", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse updateCardInfo(long cardId, long companyId, long positionId, String fromDate, String toDate, String desc) {
        // Same fields as createCard with "card_id" added to pick the card to change.
        HashMap<String, String> params = buildParams("card_id", cardId, "company_id", companyId, "position_id", positionId, "from_date", fromDate, "to_date", toDate, "desc", desc);
        return ApiClient.post(BASE_URL + "/cards/update_info", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse verifyCard(long cardId) {
        // Sends only the card id.
        HashMap<String, String> params = buildParams("card_id", cardId);
        return ApiClient.post(BASE_URL + "/cards/do_verify", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse deleteCard(long cardId) {
        // Sends only the card id.
        HashMap<String, String> params = buildParams("card_id", cardId);
        return ApiClient.post(BASE_URL + "/cards/del", params, ApiResponse.ObjectResponse.class);
    }

    // Posts a report (its target, contact phone and reason) to the given URL.
    public static ApiResponse.ObjectResponse sendCustomRequest(long targetId, String mobile, String reason, String url) {
        return ApiClient.post(url, buildParams("target_id", targetId, "mobile", mobile, "reason", reason), ApiResponse.ObjectResponse.class);
    }

    /**
     * Uploads the avatar as multipart form data and returns the parsed reply. It returns null when
     * the HTTP status is not successful or when an IOException occurs.
     */
    public static Avatar.AvatarType uploadAvatar(String fileName, File avatarFile) {
        // Stays null unless a successful response is parsed below.
        Avatar.AvatarType result = null;
        // This map exists only to be signed; it holds just "fileName", and the other form fields
        // are not part of the signed map.
        HashMap<String, String> params = new HashMap<>();
        params.put("fileName", fileName);
        // The same timestamp must be both signed and sent as the "timestamp" field, so it is read
        // once and reused.
        long timestamp = System.currentTimeMillis();
        String sign = ApiClient.computeSign(params, timestamp);

        // A new OkHttpClient is created for every upload and shares nothing with other requests.
        OkHttpClient client = new OkHttpClient();
        // Text fields are added as given, without the URL-encoding buildParams applies. The file
        // part is declared as "image/jpeg" whatever the file's contents.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("ticket", UserPreferences.getTicket())
                .addFormDataPart("fileName", fileName)
                .addFormDataPart("user_id", String.valueOf(UserPreferences.getUserId()))
                .addFormDataPart("token", UserPreferences.getToken())
                .addFormDataPart("sign", sign)
                .addFormDataPart("timestamp", String.valueOf(timestamp))
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpeg"), avatarFile))
                .build();

        Request request = new Request.Builder()
                .url(BASE_URL + "/users/upload_avatar")
                .post(requestBody)
                .build();
        try {
            // execute() blocks the calling thread until the reply arrives. On Android it must
            // therefore not run on the main thread.
            Response response = client.newCall(request).execute();
            // isSuccessful() is true only for HTTP 2xx codes; any other status leaves result as
            // null.
            if (response.isSuccessful()) {
                // The body is read as a string once and parsed by a fresh Gson. Only IOException
                // is caught below, so a body Gson cannot parse throws out of this method.
                result = new Gson().fromJson(response.body().string(), Avatar.AvatarType.class);
            }
        } catch (IOException e) {
            // The error is printed and swallowed, so callers see only the null result.
            e.printStackTrace();
        }
        return result;
    }

    public static Profile.ProfileResponse updateUserInfo(String name, String gender, int sex,
                                                          String company, String position) {
        // The name and the int sex are always sent. The company and position are sent only when
        // non-empty, under the "last_" keys.
        HashMap<String, String> params = buildParams("real_name", name, "sex", sex);
        if (!TextUtils.isEmpty(company))
            params.put("last_company_name", URLEncoder.encode(company));
        if (!TextUtils.isEmpty(position))
            params.put("last_position_name", URLEncoder.encode(position));
        return ApiClient.post(BASE_URL + "/users/update_info", params, Profile.ProfileResponse.class);
    }

    public static Profile.ProfileResponse updateUserInfoWithMap(HashMap<String, String> fields) {
        // Starts from an empty map and copies every entry of fields, so the caller controls the
        // keys.
        HashMap<String, String> params = buildParams();
        for (String key : fields.keySet()) {
            // Values are copied as given, without the URL-encoding that buildParams applies.
            params.put(key, fields.get(key));
        }
        return ApiClient.post(BASE_URL + "/users/update_info", params, Profile.ProfileResponse.class);
    }

    // ─── Helpers ──────────────────────────────────────────────────

    // Builds a parameter map from alternating key/value arguments.
    static HashMap<String, String> buildParams(Object... args) {
        // Arguments must come in key/value pairs; an odd count, or a null array passed in
        // explicitly, throws. No arguments at all gives an empty map.
        if (args == null || args.length % 2 != 0)
            throw new IllegalArgumentException("create params hash map failed.");
        HashMap<String, String> params = new HashMap<>();
        // Steps by two so args[i] is a key and args[i + 1] its value. For a repeated key,
        // HashMap.put keeps the later value.
        for (int i = 0; i < args.length; i += 2) {
            String key = String.valueOf(args[i]);
            // Values of any type are turned into text with String.valueOf, so null becomes "null",
            // 2 becomes "2" and 4.5f becomes "4.5". The one-argument URLEncoder.encode then uses
            // the platform default charset and turns spaces into "+", e.g. "a b" becomes "a+b".
            String value = URLEncoder.encode(String.valueOf(args[i + 1]));
            params.put(key, value);
        }
        return params;
    }

    /**
     * Builds the extra pairs first, then adds the two paging fields, e.g. (1, 20, "type", 3) gives
     * type=3, page=1, per_page=20.
     */
    static HashMap<String, String> buildPagedParams(int pageNo, int pageSize, Object... args) {
        HashMap<String, String> params = buildParams(args);
        // The paging fields are put last, so they overwrite any "page" or "per_page" passed among
        // args. They are not encoded because decimal ints need no escaping.
        params.put("page", String.valueOf(pageNo));
        params.put("per_page", String.valueOf(pageSize));
        return params;
    }

}
