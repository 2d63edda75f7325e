/*
 * Event carrying a position id and name, both fixed at construction.
 */
package com.bridazo.afterwork.library.event;

public class NewPositionEvent extends BaseEvent {

    int positionId;

    String positionName;

    /**
     * The constructor's parameters are stored as positionId and positionName and read back only
     * through the getters.
     */
    public NewPositionEvent(int id, String name) {
        this.positionId = id;
        this.positionName = name;
    }


    public int getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }
}
