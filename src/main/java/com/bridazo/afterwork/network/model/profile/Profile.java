/*
 * Basic profile with the name, sex as a numeric value, and the id and name of the last company and
 * position; ProfileResponse wraps it for ApiClient.post.
 */
package com.bridazo.afterwork.network.model.profile;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

public class Profile {

    @SerializedName("real_name")
    public String realName;
    public long sex;
    @SerializedName("last_company_id")
    public long lastCompanyId;
    @SerializedName("last_company_name")
    public String lastCompanyName;
    @SerializedName("last_position_id")
    public long lastPositionId;
    @SerializedName("last_position_name")
    public String lastPositionName;

    public static class ProfileResponse extends ApiResponse<Profile> {
    }
}
