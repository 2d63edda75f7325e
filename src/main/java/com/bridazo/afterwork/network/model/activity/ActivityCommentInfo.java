/*
 * Holds one comment on an activity as Gson reads it from the server's JSON, with each snake_case
 * key mapped onto a field.
 */
package com.bridazo.afterwork.network.model.activity;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.users.User;

/**
 * A comment on an activity; targetUserId 0 means it answers no one.
 */
public class ActivityCommentInfo {

    @SerializedName("comment_id")
    public long commentId;

    @SerializedName("user_id")
    public long userId;

    public User user;

    public String content;

    @SerializedName("target_user_id")
    public long targetUserId;

    @SerializedName("target_user_name")
    public String targetUserName;

    @SerializedName("created_at")
    public String createdAt;
}
