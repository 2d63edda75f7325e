/*
 * A labelled group of search suggestions. It can be built from JSON or by hand through the
 * constructor.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchGroup implements Serializable {
    @SerializedName("label")
    public String label;
    @SerializedName("list")
    public List<SearchData> list;

    /**
     * Stores the given list reference as passed. Changes the caller makes to that list later are
     * visible through this group.
     */
    public SearchGroup(String label, List<SearchData> list) {
        this.label = label;
        this.list = list;
    }
}
