/*
 * Top level of the home feed grouping: a titled section holding CourseMid cells, each of which
 * lists ActivityItems.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Course implements Serializable {
    @SerializedName("section_title")
    public String sectionTitle;
    @SerializedName("section_array")
    public ArrayList<CourseMid> sectionArray;
}
