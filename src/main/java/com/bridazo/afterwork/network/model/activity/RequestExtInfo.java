package com.bridazo.afterwork.network.model.activity;

/**
 * One extra field an activity asks of those who join: its name and the answer typed in.
 */
public class RequestExtInfo {

    private final String key;
    private String value;

    public RequestExtInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only the answer can change; the key names the field and is fixed once the object is built.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
