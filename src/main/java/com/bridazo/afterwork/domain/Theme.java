/*
 * A theme with its banner and activities. It is both nested in ActivityDetail and used as a
 * standalone response through the self-typed ApiResponse.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

public class Theme extends ApiResponse<Theme> {
    @SerializedName("theme_id")
    public long themeId;
    @SerializedName("title")
    public String title;
    @SerializedName("banner")
    public String banner;
    @SerializedName("actives")
    public ArrayList<ActivityItem> actives;
}
