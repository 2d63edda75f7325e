/*
 * Event carrying a company id and name, both fixed at construction.
 */
package com.bridazo.afterwork.library.event;

public class NewCompanyEvent extends BaseEvent {

    int companyId;

    String companyName;

    /**
     * The constructor's parameters are stored as companyId and companyName and read back only
     * through the getters.
     */
    public NewCompanyEvent(int id, String name) {
        this.companyId = id;
        this.companyName = name;
    }


    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
