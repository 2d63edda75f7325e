/*
 * Decodes follow statistics. In UserDetail it sits under the relation key.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;

public class FollowStats {
    @SerializedName("is_followed")
    public boolean isFollowed;

    @SerializedName("follow_count")
    public long followCount;

    @SerializedName("following_count")
    public long followingCount;

    @SerializedName("follow_company_count")
    public long followCompanyCount;

}
