/*
 * One page of lecturers, each parsed as a full LecturerDetail, with the page cursor in page.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

public class LecturerListResponse extends ApiResponse<LecturerListResponse> {
    @SerializedName("page")
    public PageInfo page;

    @SerializedName("lecturers")
    public ArrayList<LecturerDetail> lecturers;
}
