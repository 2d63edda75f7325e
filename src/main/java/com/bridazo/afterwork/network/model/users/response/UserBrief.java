package com.bridazo.afterwork.network.model.users.response;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the join list shows it; avatar is a path on the image host.
 */
public class UserBrief {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("name")
    public String name;

    @SerializedName("position")
    public String position;

    @SerializedName("company")
    public String company;

    /**
     * A path, not a full URL; join it to the image host before loading.
     */
    @SerializedName("avatar")
    public String avatar;
}
