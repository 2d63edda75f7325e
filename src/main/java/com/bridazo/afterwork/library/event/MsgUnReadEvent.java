/*
 * Event carrying one integer count, read through getCount because the field is package-private.
 */
package com.bridazo.afterwork.library.event;

public class MsgUnReadEvent extends BaseEvent {

    int count;

    public MsgUnReadEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
