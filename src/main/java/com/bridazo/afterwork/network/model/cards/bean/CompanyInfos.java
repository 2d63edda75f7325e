/*
 * Decodes one company entry, with follower count and follow state. A key missing from the JSON
 * leaves 0 or false.
 */
package com.bridazo.afterwork.network.model.cards.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyInfos implements Serializable {

    @SerializedName("company_id")
    public int company_id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int type;

    @SerializedName("following_count")
    public int following_count;

    @SerializedName("is_followed")
    public boolean is_followed;

}
