/*
 * Carries one page of feed posts as Gson reads it from "feed_infos".
 */
package com.bridazo.afterwork.network.model.feeds.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;

/**
 * A page of feeds.
 */
public class GetFeedListData {

    @SerializedName("feed_infos")
    public FeedInfo[] feedInfos;

    /**
     * Binds ApiResponse to this class, so the type argument stays readable at runtime.
     */
    public static class Response extends ApiResponse<GetFeedListData> {
    }
}
