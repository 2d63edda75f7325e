/*
 * One page of themes, each parsed as a full Theme, with the page cursor in page.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

public class ThemeListResponse extends ApiResponse<ThemeListResponse> {
    @SerializedName("page")
    public PageInfo page;

    @SerializedName("themes")
    public ArrayList<Theme> themes;
}
