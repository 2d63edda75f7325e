/*
 * Decodes the user's three notification switches as ints. NoticeSettingsType binds them to
 * ApiResponse.
 */
package com.bridazo.afterwork.network.model.settings;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

public class NoticeSettings {

    @SerializedName("notice_alert")
    public int noticeAlert;

    @SerializedName("pick_notice")
    public int pickNotice;

    @SerializedName("verify_require_notice")
    public int verifyRequireNotice;

    public static class NoticeSettingsType extends ApiResponse<NoticeSettings> {
    }
}
