/*
 * Decodes a phone contact: mobile, name, relation to the current user and, under "user", the
 * matching user record.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;

public class Contact {

    @SerializedName("contact_mobile")
    public String contactMobile;

    @SerializedName("contact_name")
    public String contactName;

    @SerializedName("relation_to_user")
    public int relationToUser;

    @SerializedName("user")
    public User contactUser;
}
