/*
 * Defines permission bits and builds user types as combinations of those bits. judge tells whether
 * a type code reaches the Normal level.
 */
package com.bridazo.afterwork.module.user;

public class UserTypes {


    /**
     * This is a numeric comparison, not a bit test. Normal is 1|2|4|8 = 15, so Super
     * (1|2|4|8|16|32|128 = 191) passes, while Initial (1|4|8 = 13) and Guest (1) fail.
     */
    public static boolean judge(int nType) {
        return nType >= UserType.UserTypeNormal.getCode();
    }

    /**
     * Each item holds one distinct bit, and the eight items cover bits 0 through 7, so any
     * combination fits in one byte.
     */
    public enum UserAuthorityItem {
        UserAuthorityItemLogin(1 << 0),
        UserAuthorityItemPostActive(1 << 1),

        UserAuthorityItemPostFeed(1 << 2),
        UserAuthorityItemReserved1(1 << 3),

        UserAuthorityItemReserved2(1 << 4),
        UserAuthorityItemReserved3(1 << 5),
        UserAuthorityItemReserved4(1 << 6),
        UserAuthorityItemReserved5(1 << 7);

        private int nCode;

        UserAuthorityItem(int value) {
            this.nCode = value;
        }

        public int getCode() {
            return nCode;
        }
    }

    /**
     * Each type's code is the OR of its items' bits; Blocked carries no bits at all.
     */
    public enum UserType {
        UserTypeBlocked(0),
        UserTypeGuest(UserAuthorityItem.UserAuthorityItemLogin.getCode()),
        UserTypeInitial(UserAuthorityItem.UserAuthorityItemLogin.getCode() | UserAuthorityItem.UserAuthorityItemPostFeed.getCode() | UserAuthorityItem.UserAuthorityItemReserved1.getCode()),
        UserTypeNormal(UserAuthorityItem.UserAuthorityItemLogin.getCode() | UserAuthorityItem.UserAuthorityItemPostActive.getCode() | UserAuthorityItem.UserAuthorityItemPostFeed.getCode() | UserAuthorityItem.UserAuthorityItemReserved1.getCode()),
        UserTypeSuper(UserAuthorityItem.UserAuthorityItemLogin.getCode() | UserAuthorityItem.UserAuthorityItemPostActive.getCode() | UserAuthorityItem.UserAuthorityItemPostFeed.getCode() | UserAuthorityItem.UserAuthorityItemReserved1.getCode() | UserAuthorityItem.UserAuthorityItemReserved2.getCode() | UserAuthorityItem.UserAuthorityItemReserved3.getCode() | UserAuthorityItem.UserAuthorityItemReserved5.getCode());

        private int nCode;

        UserType(int value) {
            this.nCode = value;
        }

        public int getCode() {
            return nCode;
        }
    }
}
