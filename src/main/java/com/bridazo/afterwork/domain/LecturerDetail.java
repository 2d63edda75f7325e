/*
 * Lecturer profile page, with unprefixed keys such as name and avatar, unlike Lecturer. It also
 * serves as the element type of LecturerListResponse, so each list entry may carry activities and
 * reviews as well.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

public class LecturerDetail extends ApiResponse<LecturerDetail> {
    @SerializedName("lecturer_id")
    public long lecturerId;
    @SerializedName("name")
    public String name;
    @SerializedName("position")
    public String position;
    @SerializedName("area")
    public String area;
    @SerializedName("avatar")
    public String avatar;
    /**
     * Either list is null when its key is absent from the JSON.
     */
    @SerializedName("actives")
    public ArrayList<ActivityItem> actives;
    @SerializedName("appraises")
    public ArrayList<Appraise> appraises;
}
