/*
 * Middle level of the home grouping: a titled cell holding a list of ActivityItems.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseMid implements Serializable {
    @SerializedName("cell_title")
    public String cellTitle;
    @SerializedName("cell_array")
    public ArrayList<ActivityItem> cellArray;
}
