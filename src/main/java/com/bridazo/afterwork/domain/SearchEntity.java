/*
 * Search suggestions grouped under search_data. SearchEntityResponse binds ApiResponse to this
 * type.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchEntity implements Serializable {
    @SerializedName("search_data")
    public ArrayList<SearchGroup> searches;

    public static class SearchEntityResponse extends ApiResponse<SearchEntity> {
    }
}
