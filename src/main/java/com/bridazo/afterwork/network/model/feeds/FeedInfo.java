/*
 * Maps one feed post from JSON; textBody, picBody and activeBody are separate objects, and any the
 * server leaves out stays null, so readers pick the body by feedType and should check for null.
 */
package com.bridazo.afterwork.network.model.feeds;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.users.User;

/**
 * A post of the feed. Its text is in textBody; feedType 1 adds pictures (picBody), 4 an activity
 * (activeBody).
 */
public class FeedInfo {

    @SerializedName("feed_id")
    public long feedId;

    @SerializedName("feed_type")
    public long feedType;

    public User user;

    @SerializedName("is_anonymous")
    public boolean isAnonymous;

    /**
     * Uses the same keys as PraiseResult, so the state a praise call returns matches these two
     * fields one for one.
     */
    @SerializedName("is_praised")
    public boolean isPraised;

    @SerializedName("praise_count")
    public long praiseCount;

    @SerializedName("comment_count")
    public long commentCount;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("text_body")
    public TextBody textBody;

    @SerializedName("pic_body")
    public PicBody picBody;

    @SerializedName("active_body")
    public ActiveBody activeBody;

    /**
     * Each body is its own JSON object nested under its key, not flattened into the feed.
     */
    public static class TextBody {
        public String content;
    }

    public static class PicBody {
        @SerializedName("pic_count")
        public int picCount;

        public Picture[] pics;
    }

    public static class ActiveBody {
        /**
         * The full activity record, the same type the activity lists hold.
         */
        public ActivityInfo active;
    }

    /**
     * Binds ApiResponse to this class, so the type argument stays readable at runtime.
     */
    public static class Response extends ApiResponse<FeedInfo> {
    }
}
