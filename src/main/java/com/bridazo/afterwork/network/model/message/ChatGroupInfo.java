/*
 * Decodes a chat group: id, name, description, member count and the users who joined. memberCount
 * comes from the server as a separate number; nothing here ties it to the size of joinUsers.
 */
package com.bridazo.afterwork.network.model.message;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatGroupInfo implements Serializable {

    @SerializedName("group_id")
    public long groupId;

    @SerializedName("name")
    public String name;

    @SerializedName("desc")
    public String desc;

    @SerializedName("member_count")
    public int memberCount;

    /**
     * Its elements are ActivityInfo.JoinUser, the same type the activity model uses.
     */
    @SerializedName("join_users")
    public ArrayList<ActivityInfo.JoinUser> joinUsers;

    public static class ChatGroupInfoType extends ApiResponse<ChatGroupInfo>{
    }
}
