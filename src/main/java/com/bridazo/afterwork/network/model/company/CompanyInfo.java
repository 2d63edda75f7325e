package com.bridazo.afterwork.network.model.company;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

/**
 * A company as the search and follow screens read it; the same JSON as cards.bean.CompanyInfos.
 */
public class CompanyInfo implements Serializable {

    /**
     * Any field added to this Serializable class must be serializable too, or writing a
     * CompanyInfo throws.
     */
    @SerializedName("company_id")
    public long companyId;

    public String name;

    @SerializedName("following_count")
    public long followingCount;

    @SerializedName("is_followed")
    public boolean isFollowed;

    public static class Response extends ApiResponse<CompanyInfo> {
    }
}
