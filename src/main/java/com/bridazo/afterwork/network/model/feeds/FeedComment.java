package com.bridazo.afterwork.network.model.feeds;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.users.User;

/**
 * A comment on a feed; an empty targetUserId means it answers no one.
 */
public class FeedComment {

    @SerializedName("comment_id")
    public long commentId;

    public User user;

    public String content;

    /**
     * A string here, unlike the long in ActivityCommentInfo; treat null as well as empty as no
     * target.
     */
    @SerializedName("target_user_id")
    public String targetUserId;

    @SerializedName("target_user_name")
    public String targetUserName;

    @SerializedName("created_at")
    public String createdAt;
}
