/*
 * Decodes the count of activity notices. NoticeCountType wraps it in ApiResponse.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

public class NoticeCount {

    @SerializedName("active_notice_count")
    public int activeNoticeCount;

    public static class NoticeCountType extends ApiResponse<NoticeCount> {
    }
}
