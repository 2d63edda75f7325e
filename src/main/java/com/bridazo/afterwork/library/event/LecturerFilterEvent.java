/*
 * Event pairing an integer type with a string key, both public fields set once.
 */
package com.bridazo.afterwork.library.event;

/*
 * 设置lecturer filter通知
 */


public class LecturerFilterEvent extends BaseEvent {

    public int type;

    public String key;

    public LecturerFilterEvent(int type, String key) {
        this.type = type;
        this.key = key;
    }

}
