/*
 * Decodes the result of following or unfollowing: the follow count, follow state and relation
 * code. FollowType wraps it in ApiResponse.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class Follow implements Serializable {

    @SerializedName("following_count")
    public long followingCount;

    @SerializedName("is_followed")
    public boolean isFollowed;

    @SerializedName("user_relation")
    public int userRelation;

    public static class FollowType extends ApiResponse<Follow> {
    }
}
