/*
 * Event carrying one search key string in a public field.
 */
package com.bridazo.afterwork.library.event;

public class ActiveSearchDelEvent extends BaseEvent {

    public String key;

    public ActiveSearchDelEvent(String key) {
        this.key = key;
    }
}
