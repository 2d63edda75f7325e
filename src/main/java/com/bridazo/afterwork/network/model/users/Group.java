package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;

/**
 * A feed group of the user; id 1 is the group of all feeds.
 */
public class Group {

    /**
     * Compare with 1 to tell the all-feeds group from the others.
     */
    @SerializedName("group_id")
    public long id;

    public String name;
}
