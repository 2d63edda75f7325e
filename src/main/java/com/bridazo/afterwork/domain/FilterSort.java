/*
 * One sort option with a title. Its list value is kept as a plain string, not an array.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FilterSort implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("list")
    public String list;
}
