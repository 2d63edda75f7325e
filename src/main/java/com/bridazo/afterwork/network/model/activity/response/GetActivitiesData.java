/*
 * Carries the data of one activity-list answer: the activities of the page and the paging state
 * that goes with them.
 */
package com.bridazo.afterwork.network.model.activity.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.feeds.PageInfo;

/**
 * A page of activities.
 */
public class GetActivitiesData {

    @SerializedName("active_infos")
    public ActivityInfo[] activeInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    /**
     * A concrete subclass of ApiResponse bound to this class, so the type argument stays readable
     * at runtime.
     */
    public static class Response extends ApiResponse<GetActivitiesData> {
    }
}
