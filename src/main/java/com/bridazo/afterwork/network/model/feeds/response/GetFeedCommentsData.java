/*
 * Carries one page of a feed's comments, read by Gson from "comment_infos".
 */
package com.bridazo.afterwork.network.model.feeds.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.FeedComment;

/**
 * A page of a feed's comments.
 */
public class GetFeedCommentsData {

    /**
     * The field name differs from its JSON key, which is the same key the activity comment list
     * uses.
     */
    @SerializedName("comment_infos")
    public FeedComment[] comments;

    public static class Response extends ApiResponse<GetFeedCommentsData> {
    }
}
