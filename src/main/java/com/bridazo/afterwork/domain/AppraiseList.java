/*
 * A list of reviews under the key "appraises", using the self-typed ApiResponse pattern.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

public class AppraiseList extends ApiResponse<AppraiseList> {
    @SerializedName("appraises")
    public ArrayList<Appraise> appraises;
}
