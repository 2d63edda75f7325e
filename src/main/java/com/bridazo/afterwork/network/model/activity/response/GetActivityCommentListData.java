/*
 * Carries the data of one comment-list answer for an activity, as an array Gson fills from
 * "comment_infos".
 */
package com.bridazo.afterwork.network.model.activity.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityCommentInfo;

/**
 * A page of an activity's comments.
 */
public class GetActivityCommentListData {

    @SerializedName("comment_infos")
    public ActivityCommentInfo[] commentInfos;

    /**
     * Binds ApiResponse to this class, giving a concrete type whose type argument stays readable
     * at runtime.
     */
    public static class Response extends ApiResponse<GetActivityCommentListData> {
    }
}
