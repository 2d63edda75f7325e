/*
 * Decodes one picture: its key, size and position. Only picKey is renamed from its JSON key.
 */
package com.bridazo.afterwork.network.model.feeds;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Picture implements Serializable {

    @SerializedName("pic_key")
    public String picKey;

    public long height;

    public long position;

    public long width;
}
