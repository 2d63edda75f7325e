package com.bridazo.afterwork.network.model.users.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;
import com.bridazo.afterwork.network.model.users.Contact;

import java.util.ArrayList;

/**
 * A page of the phone contacts the server knows, and whether the phone should upload them.
 */
public class ContactInfoList {

    @SerializedName("user_infos")
    public ArrayList<Contact> userInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    /**
     * Despite the is_ prefix this is an object: read needUpload inside it, which stays false when
     * omitted.
     */
    @SerializedName("is_upload_info")
    public UploadInfo isUploadInfo;

    public static class UploadInfo {
        @SerializedName("need_upload")
        public boolean needUpload;
    }

    public static class ContactInfoListType extends ApiResponse<ContactInfoList> {
    }
}
