package com.bridazo.afterwork.network.model.activity.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

/**
 * The id the server gives a newly created activity.
 */
public class NewActivityResult {

    /**
     * Stays 0 when the response carries no active_id.
     */
    @SerializedName("active_id")
    public long activeId;

    public static class Response extends ApiResponse<NewActivityResult> {
    }
}
