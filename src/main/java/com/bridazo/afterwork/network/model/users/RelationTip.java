/*
 * Decodes relation tab counts. All four counts arrive as strings, not numbers.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelationTip implements Serializable {

    @SerializedName("following_count")
    public String followingCount;

    @SerializedName("follower_count")
    public String followerCount;

    @SerializedName("recommend_count")
    public String recommendCount;

    @SerializedName("nearby_count")
    public String nearbyCount;
}
