package com.bridazo.afterwork.network.model.message;

/**
 * Plain holder of a chat user's alias and phone, built through its constructor and not from JSON.
 */
public class ChatUserInfo {
    public String userAlias;
    public String userPhone;

    public ChatUserInfo(String userAlias, String userPhone) {
        this.userAlias = userAlias;
        this.userPhone = userPhone;
    }
}
