/*
 * Carries one page of companies: the CompanyInfo records and the paging state, both read by Gson.
 */
package com.bridazo.afterwork.network.model.company.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.company.CompanyInfo;
import com.bridazo.afterwork.network.model.feeds.PageInfo;

/**
 * A page of companies; the same JSON as cards.bean.CompanyBean.
 */
public class GetCompanyListData {

    /**
     * Null when the answer has no "company_infos" key; Gson leaves missing fields unset.
     */
    @SerializedName("company_infos")
    public CompanyInfo[] companyInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    /**
     * Binds ApiResponse to this class, so the type argument stays readable at runtime.
     */
    public static class Response extends ApiResponse<GetCompanyListData> {
    }
}
