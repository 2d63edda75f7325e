/*
 * No annotations, so the JSON keys id, type, url and pic map by field name.
 */
package com.bridazo.afterwork.domain;

public class Banner {
    public long id;
    public int type;
    public String url;
    public String pic;
}
