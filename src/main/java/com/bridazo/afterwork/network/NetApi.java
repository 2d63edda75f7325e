/*
 * Each server endpoint gets a static method that builds a parameter map, posts it to BASE_URL plus
 * the endpoint path through ApiClient.post, and returns the given response type. Calls that
 * AfterWorkApi already offers simply forward to it. Maps come from AfterWorkApi's buildParams and
 * buildPagedParams, and optional text goes through putIfSet. The two image uploads take a separate
 * route through upload, which signs the fields with ApiClient.computeSign and sends a multipart
 * form with OkHttp, waiting for the answer on the calling thread.
 */
package com.bridazo.afterwork.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.activity.JoinedInfo;
import com.bridazo.afterwork.network.model.activity.response.ActiveFilterItems;
import com.bridazo.afterwork.network.model.activity.response.GetActivitiesData;
import com.bridazo.afterwork.network.model.activity.response.GetActivityCommentListData;
import com.bridazo.afterwork.network.model.activity.response.NewActivityResult;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.company.CompanyInfo;
import com.bridazo.afterwork.network.model.company.response.GetCompanyListData;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.bridazo.afterwork.network.model.feeds.ImageInfo;
import com.bridazo.afterwork.network.model.feeds.PraiseResult;
import com.bridazo.afterwork.network.model.feeds.UserExtraInfo;
import com.bridazo.afterwork.network.model.feeds.response.GetFeedCommentsData;
import com.bridazo.afterwork.network.model.feeds.response.GetFeedListData;
import com.bridazo.afterwork.network.model.message.NoticeInfo;
import com.bridazo.afterwork.network.model.token.QiniuTokenResult;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.network.model.users.response.UserInfoList;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

import static com.bridazo.afterwork.network.AfterWorkApi.buildParams;
import static com.bridazo.afterwork.network.AfterWorkApi.buildPagedParams;

/**
 * The older screens' API: blocking calls to the same server as AfterWorkApi, handed to
 * AfterWorkApi where it has the same call.
 */
public final class NetApi {

    /**
     * Every path below is appended to this, e.g. register posts to SERVER + "/api/users/register".
     */
    private static final String BASE_URL = AfterWorkApi.SERVER + "/api";

    /**
     * Holds only static calls and is never instantiated.
     */
    private NetApi() {
    }

    // ─── Users ────────────────────────────────────────────────────

    public static ApiResponse.ObjectResponse getVerifyCode(String phone) {
        // Forwarded unchanged; NetApi adds no fields of its own here.
        return AfterWorkApi.sendSmsVerifyCode(phone);
    }

    public static UserDetail.UserDetailType register(String phone, String password, String code, String thirdId) {
        // mobile, password and code are always sent. putIfSet adds third_id only for a non-empty
        // thirdId, so a plain phone sign-up leaves it out.
        HashMap<String, String> params = buildParams("mobile", phone, "password", password, "code", code);
        putIfSet(params, "third_id", thirdId);
        return ApiClient.post(BASE_URL + "/users/register", params, UserDetail.UserDetailType.class);
    }

    public static ApiResponse.ObjectResponse resetPassword(String phone, String password, String verifyCode) {
        return AfterWorkApi.resetPassword(phone, password, verifyCode);
    }

    public static ApiResponse.ObjectResponse changePassword(String oldPassword, String newPassword) {
        return AfterWorkApi.changePassword(oldPassword, newPassword);
    }

    public static UserDetail.UserDetailType getUserInfo(long userId) {
        return AfterWorkApi.getUserInfo(userId);
    }

    public static UserExtraInfo.Response getUserExtraInfo(long userId) {
        HashMap<String, String> params = buildParams("target_user_id", userId);
        return ApiClient.post(BASE_URL + "/users/get_extra_info", params, UserExtraInfo.Response.class);
    }

    public static UserInfoList.Response getUserList(long userId, String key, int type, int page, int perPage) {
        // Page and perPage come first, then the name and value pairs. key is added only when
        // non-empty, so a null or "" search sends no key field at all.
        HashMap<String, String> params = buildPagedParams(page, perPage, "target_user_id", userId, "type", type);
        putIfSet(params, "key", key);
        return ApiClient.post(BASE_URL + "/users/get_list", params, UserInfoList.Response.class);
    }

    /** action: 1 follows, 2 stops following. */
    public static ApiResponse.ObjectResponse doFollow(long userId, int action) {
        // action is passed through without a check. doFollowCompany instead maps a boolean onto
        // the same 1 and 2.
        HashMap<String, String> params = buildParams("target_user_id", userId, "action", action);
        return ApiClient.post(BASE_URL + "/users/do_follow", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse doShield(long userId) {
        return AfterWorkApi.doShieldUser(userId);
    }

    public static QiniuTokenResult.Response getQiniuToken() {
        return ApiClient.post(BASE_URL + "/tokens/get_qiniu_token", buildParams(), QiniuTokenResult.Response.class);
    }

    public static NoticeInfo.NoticeInfoData.Response getNoticeInfos(int page, int perPage) {
        return ApiClient.post(BASE_URL + "/notices/get_list", buildPagedParams(page, perPage), NoticeInfo.NoticeInfoData.Response.class);
    }

    // ─── Companies and cards ──────────────────────────────────────

    public static GetCompanyListData.Response getCompanyList(String key, int type, long userId, int page, int perPage) {
        // Both type and target_user_id are sent even when zero; only key is optional.
        HashMap<String, String> params = buildPagedParams(page, perPage, "type", type, "target_user_id", userId);
        putIfSet(params, "key", key);
        return ApiClient.post(BASE_URL + "/companies/get_list", params, GetCompanyListData.Response.class);
    }

    public static CompanyInfo.Response getCompanyInfo(long companyId) {
        HashMap<String, String> params = buildParams("company_id", companyId);
        return ApiClient.post(BASE_URL + "/companies/info", params, CompanyInfo.Response.class);
    }

    /** Sends action 1 to follow, 2 to stop, as for users. */
    public static ApiResponse.ObjectResponse doFollowCompany(long companyId, boolean follow) {
        // follow=true sends action=1, follow=false sends action=2.
        HashMap<String, String> params = buildParams("company_id", companyId, "action", follow ? 1 : 2);
        return ApiClient.post(BASE_URL + "/companies/do_follow", params, ApiResponse.ObjectResponse.class);
    }

    public static CardInfo.Response getCardsInfo(String cardId) {
        HashMap<String, String> params = buildParams("card_id", cardId);
        return ApiClient.post(BASE_URL + "/cards/info", params, CardInfo.Response.class);
    }

    // ─── Activities ───────────────────────────────────────────────

    public static ActiveFilterItems.Response getActiveFilters() {
        return ApiClient.post(BASE_URL + "/actives/get_filters", buildParams(), ActiveFilterItems.Response.class);
    }

    public static GetActivitiesData.Response getActivies(long userId, int type, long companyId, String key,
                                                         String filter, int page, int perPage) {
        // userId, type and companyId are sent even when 0; key and filter are added only when
        // non-empty.
        HashMap<String, String> params = buildPagedParams(page, perPage, "target_user_id", userId, "type", type, "company_id", companyId);
        putIfSet(params, "key", key);
        putIfSet(params, "filter", filter);
        return ApiClient.post(BASE_URL + "/actives/get_list", params, GetActivitiesData.Response.class);
    }

    public static ActivityInfo.Response getActivityInfo(long activeId) {
        HashMap<String, String> params = buildParams("active_id", activeId);
        return ApiClient.post(BASE_URL + "/actives/info", params, ActivityInfo.Response.class);
    }

    public static NewActivityResult.Response newActive(String title, String tags, int activeTypeId) {
        HashMap<String, String> params = buildParams("title", title, "tags", tags, "active_type_id", activeTypeId);
        return ApiClient.post(BASE_URL + "/actives/nnew", params, NewActivityResult.Response.class);
    }

    /** The field values go as given, so the caller URL-encodes those that need it. */
    public static ApiResponse.ObjectResponse updateActiveInfo(long activeId, HashMap<String, String> fields) {
        HashMap<String, String> params = buildParams("active_id", activeId);
        // fields is merged after active_id, so an entry named "active_id" in it would replace the
        // id.
        params.putAll(fields);
        return ApiClient.post(BASE_URL + "/actives/update_info", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse delActive(long activeId) {
        HashMap<String, String> params = buildParams("active_id", activeId);
        return ApiClient.post(BASE_URL + "/actives/del", params, ApiResponse.ObjectResponse.class);
    }

    public static boolean uploadBanner(long activeId, String fileName, byte[] jpeg) {
        // A plain map, since upload adds fileName to it and signs whatever it holds.
        HashMap<String, String> params = new HashMap<>();
        params.put("active_id", String.valueOf(activeId));
        ApiResponse.ObjectResponse response = upload(BASE_URL + "/actives/upload_banner", params, fileName, jpeg, ApiResponse.ObjectResponse.class);
        // false covers both a null from upload (I/O error or non-2xx status) and a server answer
        // that is not OK.
        return response != null && response.isOK();
    }

    /** A count of 0 cancels the user's joining. */
    public static JoinedInfo.JoinedResponse doActiveJoin(String mobile, long activeId, int ticketCount, String message) {
        // The last three AfterWorkApi arguments are passed as null, 0 and 0.
        return AfterWorkApi.doJoinActivity(mobile, activeId, ticketCount, message, null, 0, 0);
    }

    public static UserInfoList.Response getActiveJoinList(long activeId, int page, int perPage) {
        HashMap<String, String> params = buildPagedParams(page, perPage, "active_id", activeId);
        return ApiClient.post(BASE_URL + "/actives/get_join_list", params, UserInfoList.Response.class);
    }

    public static ApiResponse.ObjectResponse doLikeActivity(long activeId, boolean like) {
        return AfterWorkApi.praiseActivity(activeId, like);
    }

    public static GetActivityCommentListData.Response getActivityCommentList(long activeId, int page, int perPage) {
        HashMap<String, String> params = buildPagedParams(page, perPage, "active_id", activeId);
        return ApiClient.post(BASE_URL + "/actives/get_comment_list", params, GetActivityCommentListData.Response.class);
    }

    /** targetUserId 0 comments on the activity itself, another id answers that user. */
    public static ApiResponse.ObjectResponse doCommentActivity(long activeId, long targetUserId, String content) {
        // Field order in the map does not matter; all three fields are sent every time.
        HashMap<String, String> params = buildParams("active_id", activeId, "target_user_id", targetUserId, "content", content);
        return ApiClient.post(BASE_URL + "/actives/do_comment", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse delActiveComment(long activeId, long commentId) {
        HashMap<String, String> params = buildParams("active_id", activeId, "comment_id", commentId);
        return ApiClient.post(BASE_URL + "/actives/del_comment", params, ApiResponse.ObjectResponse.class);
    }

    // ─── Feeds ────────────────────────────────────────────────────

    /** group: a group id, or empty for all of them. */
    public static GetFeedListData.Response getFeedList(long userId, int type, String group, int page, int perPage) {
        HashMap<String, String> params = buildPagedParams(page, perPage, "target_user_id", userId, "type", type);
        // putIfSet omits group_id when group is null or "".
        putIfSet(params, "group_id", group);
        return ApiClient.post(BASE_URL + "/feeds/get_list", params, GetFeedListData.Response.class);
    }

    public static FeedInfo.Response getFeedInfo(long feedId) {
        HashMap<String, String> params = buildParams("feed_id", feedId);
        return ApiClient.post(BASE_URL + "/feeds/info", params, FeedInfo.Response.class);
    }

    /** picKeys and picSizes list the uploaded images, each entry led by a comma. */
    public static ApiResponse.ObjectResponse publishFeed(String content, boolean anonymous, String picKeys, String picSizes) {
        // anonymous=true sends is_anonymous=1, false sends 0. picKeys and picSizes go as the
        // caller built them.
        HashMap<String, String> params = buildParams("content", content, "is_anonymous", anonymous ? 1 : 0,
                "pic_keys", picKeys, "pic_sizes", picSizes);
        return ApiClient.post(BASE_URL + "/feeds/nnew", params, ApiResponse.ObjectResponse.class);
    }

    public static ImageInfo uploadImage(byte[] jpeg) {
        // The file name is a random UUID plus ".jpg", so each upload gets a new name. No extra
        // fields are sent besides fileName.
        ImageInfo.Response response = upload(BASE_URL + "/feeds/upload_image", new HashMap<String, String>(),
                UUID.randomUUID() + ".jpg", jpeg, ImageInfo.Response.class);
        // Gives the uploaded image's data only on an OK answer. A network failure, a non-2xx
        // status and a server error all give null.
        return response != null && response.isOK() ? response.data : null;
    }

    public static ApiResponse.ObjectResponse deleteFeed(long feedId) {
        HashMap<String, String> params = buildParams("feed_id", feedId);
        return ApiClient.post(BASE_URL + "/feeds/del", params, ApiResponse.ObjectResponse.class);
    }

    public static PraiseResult.Response doFeedsPraise(long feedId, boolean praise) {
        // Praise uses 1 and 0, unlike the follow calls' 1 and 2.
        HashMap<String, String> params = buildParams("feed_id", feedId, "action", praise ? 1 : 0);
        return ApiClient.post(BASE_URL + "/feeds/do_praise", params, PraiseResult.Response.class);
    }

    public static UserInfoList.Response getFeedPraiseList(long feedId, int page, int perPage) {
        HashMap<String, String> params = buildPagedParams(page, perPage, "feed_id", feedId);
        return ApiClient.post(BASE_URL + "/feeds/get_praise_list", params, UserInfoList.Response.class);
    }

    public static GetFeedCommentsData.Response getCommentList(long feedId, int page, int perPage) {
        HashMap<String, String> params = buildPagedParams(page, perPage, "feed_id", feedId);
        return ApiClient.post(BASE_URL + "/feeds/get_comment_list", params, GetFeedCommentsData.Response.class);
    }

    /** targetUserId 0 comments on the feed itself, another id answers that user. */
    public static ApiResponse.ObjectResponse doComment(long feedId, String content, long targetUserId) {
        // The argument order is content then targetUserId, the reverse of doCommentActivity.
        HashMap<String, String> params = buildParams("feed_id", feedId, "content", content, "target_user_id", targetUserId);
        return ApiClient.post(BASE_URL + "/feeds/do_comment", params, ApiResponse.ObjectResponse.class);
    }

    public static ApiResponse.ObjectResponse deleteFeedComment(long feedId, long commentId) {
        HashMap<String, String> params = buildParams("feed_id", feedId, "comment_id", commentId);
        return ApiClient.post(BASE_URL + "/feeds/del_comment", params, ApiResponse.ObjectResponse.class);
    }

    // ─── Helpers ──────────────────────────────────────────────────

    // Adds an optional text parameter, URL-encoded, only when it has a value.
    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        // TextUtils.isEmpty treats null and "" as unset. Set values are form-encoded, e.g. "a b&c"
        // becomes "a+b%26c".
        if (!TextUtils.isEmpty(value)) params.put(key, URLEncoder.encode(value));
    }

    // Posts a JPEG as a multipart form, signed like AfterWorkApi.uploadAvatar, with the given fields.
    private static <E> E upload(String url, HashMap<String, String> params, String fileName, byte[] jpeg, Class<E> clazz) {
        // Written into the caller's map before signing, so fileName is one of the signed fields
        // and the map is changed by this call.
        params.put("fileName", fileName);
        // The signature covers the map's fields and the current time in milliseconds.
        String sign = ApiClient.computeSign(params, System.currentTimeMillis());
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Each map field becomes a form part; sign and then the JPEG, under the part name "file",
        // follow.
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        builder.addFormDataPart("sign", sign)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpeg"), jpeg));
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        try {
            // A new client per upload; execute blocks until the server answers or the call fails.
            Response response = new OkHttpClient().newCall(request).execute();
            // A non-2xx status skips the body and falls through to null.
            if (response.isSuccessful()) {
                // The body text is parsed by Gson into clazz, e.g. ImageInfo.Response for
                // uploadImage.
                return new Gson().fromJson(response.body().string(), clazz);
            }
        } catch (IOException e) {
            // An I/O failure is only printed, and the caller gets the same null as for a bad
            // status.
            e.printStackTrace();
        }
        return null;
    }
}
