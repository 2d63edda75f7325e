/*
 * Maps three pay states of an activity to the codes 0, 1 and 2; getCode widens the stored int to
 * long.
 */
package com.bridazo.afterwork.module.enums;

public class ActivePayStatus {
    public enum ActivePayState {
        ActivePaidStatusNot(0),
        ActivePaidStatusYes(1),
        ActivePaidStatusFree(2);

        private int nCode;

        ActivePayState(int nCode) {
            this.nCode = nCode;
        }

        public long getCode() {
            return nCode;
        }
    }
}
