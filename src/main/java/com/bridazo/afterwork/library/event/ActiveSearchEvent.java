/*
 * Event carrying a single search key string, set by its constructor.
 */
package com.bridazo.afterwork.library.event;

public class ActiveSearchEvent extends BaseEvent {

    public String key;

    public ActiveSearchEvent(String key) {
        this.key = key;
    }
}
