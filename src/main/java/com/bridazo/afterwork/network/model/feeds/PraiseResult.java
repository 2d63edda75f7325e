package com.bridazo.afterwork.network.model.feeds;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

/**
 * A feed's praise state after praising or taking the praise back.
 */
public class PraiseResult {

    @SerializedName("is_praised")
    public boolean isPraised;

    /**
     * This is the server's count after the change; show it rather than moving the local count by
     * one.
     */
    @SerializedName("praise_count")
    public long praiseCount;

    public static class Response extends ApiResponse<PraiseResult> {
    }
}
