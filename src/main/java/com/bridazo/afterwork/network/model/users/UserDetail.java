/*
 * Carries the signed-in user's profile as the server returns it and mirrors it to UserPreferences.
 * save() writes the stored fields and makes its own object the shared current instance. get() then
 * refills that same instance from the preferences on each call. Fields that get() does not refill,
 * such as isVip, lastPositionId and relation, keep whatever the shared object last held.
 */
package com.bridazo.afterwork.network.model.users;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.Avatar;

public class UserDetail {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("real_name")
    public String realName;

    @SerializedName("nick_name")
    public String nickName;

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

    public Group[] groups;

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

    public FollowStats relation;

    @SerializedName("user_relation")
    public int userRelation;

    /**
     * Gson builds this class through its implicit no-argument constructor, so this initializer
     * runs first. A response without upload_token therefore leaves the empty string, not null.
     */
    @SerializedName("upload_token")
    public String uploadToken = "";

    @SerializedName("secret_key")
    public String secretKey;

    public String email;

    public long sex;

    /**
     * The shared instance that get() hands out and save() replaces. The UserDetail class lock
     * guards it.
     */
    private static UserDetail current;

    /**
     * The signed-in user as UserPreferences stores it. Every call returns the same object with its
     * stored fields read afresh, so a value set on uploadToken, which has no stored getter, stays
     * until the next save. The name stored for display serves as nickName.
     */
    public static synchronized UserDetail get() {
        if (current == null) {
            current = new UserDetail();
        }
        // The object is reused, not copied, so a caller holding an earlier result sees these
        // fields change under it.
        UserDetail user = current;
        user.userId = UserPreferences.getUserId();
        user.realName = UserPreferences.getRealName();
        // No nick name is stored, so the stored real name fills nickName. Any nickName the server
        // sent to the shared object is overwritten here.
        user.nickName = user.realName;
        user.sex = UserPreferences.getSex();
        user.userType = UserPreferences.getUserType();
        user.mobile = UserPreferences.getMobile();
        user.email = UserPreferences.getEmail();
        user.lastCompanyId = UserPreferences.getLastCompanyId();
        user.lastCompanyName = UserPreferences.getLastCompanyName();
        user.lastPositionName = UserPreferences.getLastPositionName();
        // A fresh Avatar is made on each call, so thumbUrl is always null here and earlier results
        // keep their old Avatar.
        user.avatar = new Avatar();
        user.avatar.normalUrl = UserPreferences.getNormalUrl();
        user.avatar.originalUrl = UserPreferences.getOriginalUrl();
        user.groups = UserPreferences.getGroups();
        user.token = UserPreferences.getToken();
        user.ticket = UserPreferences.getTicket();
        user.secretKey = UserPreferences.getSecretKey();
        user.chatToken = UserPreferences.getChatToken();
        return user;
    }

    /**
     * Stores this user as the signed-in one: the fields get() reads, and uploadToken.
     */
    public void save(Context context) {
        UserPreferences.setUserId(userId);
        UserPreferences.setRealName(realName);
        UserPreferences.setSex(sex);
        UserPreferences.setUserType(userType);
        UserPreferences.setMobile(mobile);
        UserPreferences.setEmail(email);
        UserPreferences.setLastCompanyId(lastCompanyId);
        UserPreferences.setLastCompanyName(lastCompanyName);
        UserPreferences.setLastPositionName(lastPositionName);
        // With no avatar the stored URLs stay as they were, so get() keeps returning the previous
        // ones.
        if (avatar != null) {
            UserPreferences.saveAvatarUrls(avatar);
        }
        UserPreferences.saveGroup(groups);
        UserPreferences.setToken(token);
        UserPreferences.setTicket(ticket);
        UserPreferences.setSecretKey(secretKey);
        UserPreferences.setChatToken(chatToken);
        UserPreferences.setUploadToken(uploadToken);
        // This takes the same lock that the static synchronized get() holds, so get() never
        // refills the old instance while current is swapped. The preferences are written first, so
        // the next get() reads this user's values back into this object.
        synchronized (UserDetail.class) {
            current = this;
        }
    }

    public static class UserDetailType extends ApiResponse<UserDetail> {
    }
}
