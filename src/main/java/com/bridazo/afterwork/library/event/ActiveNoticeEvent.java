/*
 * Event carrying an active notice count, posted by NoticeService and read through getCount.
 */
package com.bridazo.afterwork.library.event;

public class ActiveNoticeEvent extends BaseEvent {

    int count;

    public ActiveNoticeEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
