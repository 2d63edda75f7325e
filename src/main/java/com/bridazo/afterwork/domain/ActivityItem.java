/*
 * One activity entry as shown in lists. It is reused by activity lists, themes, lecturer details,
 * home sections and user profiles.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

public class ActivityItem {
    @SerializedName("active_id")
    public long activeId;
    @SerializedName("title")
    public String title;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("lecturer_name")
    public String lecturerName;
    @SerializedName("lecturer_position")
    public String lecturerPosition;
    @SerializedName("banner")
    public String banner;
    /**
     * JSON key show_time maps to the field spelled showtime.
     */
    @SerializedName("show_time")
    public boolean showtime;
}
