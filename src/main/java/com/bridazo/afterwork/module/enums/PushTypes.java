/*
 * Assigns push message kinds the codes 1 to 5, where 5 is the member marked invalid; getCode
 * returns the raw int.
 */
package com.bridazo.afterwork.module.enums;

public class PushTypes {
    public enum PushType {
        PushTypeFeed(1),    ///< 话题
        PushTypeActive(2),    ///< 活动
        PushTypeNotice(3),    ///< 通知
        PushTypeUser(4),    ///< 用户
        PushTypeNone(5);    ///< 无效

        private int nCode;

        PushType(int nCode) {
            this.nCode = nCode;
        }

        public int getCode() {
            return nCode;
        }
    }
}
