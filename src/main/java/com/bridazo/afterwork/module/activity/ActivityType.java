package com.bridazo.afterwork.module.activity;

/**
 * Activity Type
 * 1.all
 * 2.published
 * 3.joined
 * 4.liked
 */
public class ActivityType {
    public static final int TYPE_ALL = 1;
    public static final int TYPE_PUBLISHED = 2;
    public static final int TYPE_JOINED = 3;
    public static final int TYPE_LIKED = 4;
}
