/*
 * Decodes a group's id, name and description, without the member data that ChatGroupInfo carries.
 */
package com.bridazo.afterwork.network.model.message;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class GroupInfo implements Serializable {

    @SerializedName("group_id")
    public long groupId;

    @SerializedName("name")
    public String name;

    @SerializedName("desc")
    public String desc;

    public static class GroupInfoType extends ApiResponse<GroupInfo>{
    }
}
