/*
 * Decodes the id returned for a newly created company. The id is an int, where CardInfo uses long.
 */
package com.bridazo.afterwork.network.model.cards.bean;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class NewCompanyInfo implements Serializable {
    @SerializedName("company_id")
    public int  companyId;

    public static class NewCompanyInfoType extends ApiResponse<NewCompanyInfo>{}
}
