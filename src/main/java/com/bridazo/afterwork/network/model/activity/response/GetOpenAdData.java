/*
 * Holds the decoded payload of an open-ad response: the OpenAdInfo list under open_show_infos.
 * GetOpenAdDataType binds it to ApiResponse so Gson knows the payload type.
 */
package com.bridazo.afterwork.network.model.activity.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.OpenAdInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GetOpenAdData implements Serializable {

    @SerializedName("open_show_infos")
    public ArrayList<OpenAdInfo> openAdInfos;

    public static class GetOpenAdDataType extends ApiResponse<GetOpenAdData> {
    }
}
