/*
 * One page of activities. ApiResponse takes this class itself as its type argument, with the page
 * cursor alongside the items.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

public class ActivityListResponse extends ApiResponse<ActivityListResponse> {
    @SerializedName("page")
    public PageInfo page;

    @SerializedName("actives")
    public ArrayList<ActivityItem> actives;
}
