package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.Avatar;

import java.util.ArrayList;

/**
 * Full profile of the signed-in user, including the session and upload credentials.
 */
public class UserDetail {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("real_name")
    public String realName;

    public String token;

    @SerializedName("chat_token")
    public String chatToken;

    @SerializedName("is_vip")
    public boolean isVip;

    @SerializedName("mobile_verified")
    public boolean mobileVerified;

    @SerializedName("last_company_id")
    public long lastCompanyId;

    @SerializedName("last_position_id")
    public long lastPositionId;

    @SerializedName("last_position_name")
    public String lastPositionName;

    @SerializedName("last_company_name")
    public String lastCompanyName;

    /**
     * Element type is Object, so Gson fills it with generic maps and lists.
     */
    public ArrayList
            <Object> groups;

    @SerializedName("is_verified")
    public long isVerified;

    @SerializedName("verify_count")
    public long verifyCount;

    @SerializedName("is_enterprise_user")
    public boolean isEnterpriseUser;

    public Avatar avatar;

    public String mobile;

    @SerializedName("user_type")
    public long userType;

    public String ticket;

    /**
     * Unannotated, so it binds to the JSON key "relation".
     */
    public FollowStats relation;

    /**
     * Defaults to empty, but Gson replaces it with null when the key is present as null.
     */
    @SerializedName("upload_token")
    public String uploadToken = "";

    @SerializedName("secret_key")
    public String secretKey;

    public String email;

    public long sex;

    public static class UserDetailType extends ApiResponse<UserDetail> {
    }
}
