/*
 * Builds user types as bit masks over the authority items, so a type's code is the set of
 * permissions it carries and can be tested bit by bit.
 */
package com.bridazo.afterwork.module.enums;

public class UserTypes {
    public enum UserType {
        /**
         * Has no bits set, so any permission test on it fails.
         */
        UserTypeBlocked(0),
        UserTypeGuest(UserAuthorityItem.UserAuthorityItemLogin.getCode()),
        /**
         * Initial is 1 | 4 | 8 = 13, which is login, posting feeds and bit 8; Normal adds 2 to
         * make 15.
         */
        UserTypeInitial(UserAuthorityItem.UserAuthorityItemLogin.getCode() | UserAuthorityItem.UserAuthorityItemPostFeed.getCode() | 8),
        UserTypeNormal(UserAuthorityItem.UserAuthorityItemLogin.getCode() | UserAuthorityItem.UserAuthorityItemPostActive.getCode() | UserAuthorityItem.UserAuthorityItemPostFeed.getCode() | 8),
        /**
         * Super is 1 | 2 | 4 | 8 | 16 | 32 | 128 = 191; bit 64 is left out.
         */
        UserTypeSuper(UserAuthorityItem.UserAuthorityItemLogin.getCode() | UserAuthorityItem.UserAuthorityItemPostActive.getCode() | UserAuthorityItem.UserAuthorityItemPostFeed.getCode()
                | 8 | 0x10 | 0x20 | 0x80);

        private int nCode;

        UserType(int nCode) {
            this.nCode = nCode;
        }

        public int getCode() {
            return nCode;
        }
    }

    public enum UserAuthorityItem {
        UserAuthorityItemLogin(1),                             ///< 登录
        UserAuthorityItemPostActive(2),                        ///< 发布信息
        UserAuthorityItemPostFeed(4),                          ///< 发布话题
        UserAuthorityItemReserved1(8),                         ///< 预留
        UserAuthorityItemReserved2(16),                        ///< 预留
        UserAuthorityItemReserved3(32),                        ///< 预留
        UserAuthorityItemReserved4(64),                        ///< 预留
        UserAuthorityItemReserved5(128);                       ///< 预留

        private int nCode;

        UserAuthorityItem(int nCode) {
            this.nCode = nCode;
        }

        public int getCode() {
            return nCode;
        }
    }
}
