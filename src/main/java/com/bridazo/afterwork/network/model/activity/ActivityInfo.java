/*
 * Data model for one activity as the server sends it. Gson fills it from snake_case keys via
 * @SerializedName, and unannotated fields are matched by their Java names. Dates, coordinates and
 * several flags stay as raw strings or ints, so any interpretation happens in callers. When it is
 * read through ApiClient.activityInfoAdapter, a type mismatch in any field makes the whole object
 * null.
 */
package com.bridazo.afterwork.network.model.activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.Banner;
import com.bridazo.afterwork.network.model.users.User;

import java.io.Serializable;

public class ActivityInfo extends MultiItemEntity implements Serializable {

    @SerializedName("active_id")
    public long activeId;
    @SerializedName("active_type")
    public int activeType; //活动类型
    @SerializedName("active_type_id")
    public int activeTypeId; //活动类型ID
    @SerializedName("active_scope")
    public String activeScope;
    @SerializedName("active_scope_name")
    public String activeScopeName;
    @SerializedName("active_scope_type_id")
    public int activeScopeTypeId; //活动圈子类型
    @SerializedName("chat_group_id")
    public long chatGroupId;
    /**
     * Kept as the server's text; nothing here parses or checks the format.
     */
    @SerializedName("start_at")
    public String startAt;
    @SerializedName("join_upto_at")
    public String joinUptoAt;
    /**
     * Amount fields such as this, vipPrice, myPrice and wallet are floats, so prices are held with
     * float precision.
     */
    @SerializedName("active_fee")
    public float activeFee;
    @SerializedName("people_count_limit")
    public int peopleCountLimit;
    @SerializedName("location_pid")
    public String locationPid;
    @SerializedName("location_name")
    public String locationName;
    @SerializedName("theme_active_ids")
    public String themeActiveIds;
    /**
     * Gson fills boolean fields from JSON true/false; a numeric 0 or 1 here fails the parse, which
     * the adapter turns into a null ActivityInfo.
     */
    @SerializedName("is_1m_active")
    public boolean is1mActive;
    @SerializedName("praise_count")
    public long praiseCount;
    @SerializedName("join_count")
    public long joinCount;
    @SerializedName("join_users")
    public JoinUser[] joinUsers;
    @SerializedName("is_praised")
    public boolean isPraised;
    @SerializedName("is_joined")
    public boolean isJoined;
    /**
     * Unlike the boolean flags, these approval flags are ints, so callers compare numeric codes.
     */
    @SerializedName("is_join_approved")
    public int isJoinApproved; //是否报名认证
    @SerializedName("join_need_approve")
    public int joinNeedApprove; //是否需要报名认证
    @SerializedName("theme_active_title")
    public String themeActiveTitle;
    @SerializedName("theme_title")
    public String themeTitle;
    @SerializedName("theme_active_summarize")
    public String themeActiveSummarize;
    public String tags;
    @SerializedName("comment_count")
    public long commentCount;
    @SerializedName("view_count")
    public long viewCount;
    public String title;
    @SerializedName("desc")
    public String desc;
    /**
     * Coordinates and distance arrive as strings and are not converted to numbers here.
     */
    public String lon;
    public String lat;
    public String place;
    public String distance;
    /**
     * This is the users.User type, not the smaller OrdersInfo.User.
     */
    public User user;
    @SerializedName("request_ext_info")
    public String requestExtInfo; //发布活动自定义信息字段
    @SerializedName("tip_flag")
    public long tipFlag; //网页显示提示符标记
    @SerializedName("join_deny_reason")
    public String joinDenyReason;
    @SerializedName("join_deny")
    public boolean joinDeny; //true不让报名 false让报名
    /**
     * Held as a string, unlike the boolean payment flag supportEnterprisePay.
     */
    @SerializedName("is_paid")
    public String isPaid;
    public Banner banner;
    @SerializedName("contact_phone")
    public String contactPhone;
    @SerializedName("active_fee_type_id")
    public int activeFeeTypeId;
    @SerializedName("discount_rate")
    public String discountRate;
    @SerializedName("vip_price")
    public float vipPrice;
    @SerializedName("is_enterprise_pay")
    public boolean supportEnterprisePay;
    @SerializedName("contact_info")
    public String contactInfo;
    @SerializedName("is_score")
    public boolean isRate;
    @SerializedName("the_best_score")
    public BestRate bestRate;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("target_user_id")
    public long targetUserId;
    @SerializedName("my_price")
    public float myPrice;
    @SerializedName("wallet")
    public float wallet;
    @SerializedName("order_id")
    public long orderId;

    /**
     * Concrete subclass, so ApiClient.post can be given a class whose data type resolves to
     * ActivityInfo.
     */
    public static class Response extends ApiResponse<ActivityInfo> {
    }

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * ActivityInfo, unlike the static JoinUser.
     */
    public class BestRate implements Serializable {

        @SerializedName("created_at")
        public String createdAt;
        public String content;
        public float star;
        public User user;

    }

    /**
     * One entry of joinUsers, holding the user id, the name and three avatar image URLs.
     */
    public static class JoinUser implements Serializable {

        @SerializedName("user_id")
        public long userId;
        @SerializedName("avatar_thumb_url")
        public String avatarThumbUrl;
        @SerializedName("avatar_normal_url")
        public String avatarNormalUrl;
        @SerializedName("avatar_original_url")
        public String avatarOriginalUrl;
        @SerializedName("real_name")
        public String realName;

    }

}
