/*
 * Home page payload: banners under banner_array and grouped Course sections under data_array.
 * HomeDataResponse fixes ApiResponse's type argument to this class for parsing.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

public class HomeData {
    @SerializedName("banner_array")
    public ArrayList<Banner> bannerArray;
    @SerializedName("data_array")
    public ArrayList<Course> dataArray;

    public static class HomeDataResponse extends ApiResponse<HomeData> {
    }
}
