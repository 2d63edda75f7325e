/*
 * Event carrying an integer filter type and a string key in public fields set by the constructor.
 */
package com.bridazo.afterwork.library.event;

public class ActiveFilterEvent extends BaseEvent {

    public int type;

    public String key;

    public ActiveFilterEvent(int type, String key) {
        this.type = type;
        this.key = key;
    }
}
