/*
 * Lecturer summary nested in ActivityDetail. Every JSON key has a lecturer_ prefix, which is
 * mapped onto short field names.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

public class Lecturer {
    @SerializedName("lecturer_area")
    public String area;
    @SerializedName("lecturer_id")
    public long id;
    @SerializedName("lecturer_avatar")
    public String avatar;
    @SerializedName("lecturer_name")
    public String name;
    @SerializedName("lecturer_position")
    public String position;
}
