/*
 * One search suggestion, holding only its name string.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchData implements Serializable {
    @SerializedName("name")
    public String name;
}
