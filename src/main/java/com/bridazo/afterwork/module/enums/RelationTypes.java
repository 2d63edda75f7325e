/*
 * Encodes a user's relation to another user as bit flags: following 1, followed 2, both 3, self 4,
 * contact 8. Helpers test those bits on a combined relation value.
 */
package com.bridazo.afterwork.module.enums;

public class RelationTypes {
    public enum RelationType {
        UserRelationTypeNone(0),           ///< 无
        UserRelationTypeFollowing(1),      ///< 用户关注了对方
        UserRelationTypeFollowed(2),          ///< 用户被对方关注
        UserRelationTypeFriend(3),   ///< 相互关注
        UserRelationTypeSame(4),         ///< 目标是用户自己
        UserRelationTypeContact(8);          ///< 通讯录好友

        private int nCode;

        RelationType(int nCode) {
            this.nCode = nCode;
        }

        public int getCode() {
            return nCode;
        }
    }

    /**
     * Checks from most to least specific: self first, then both follow bits, then each single bit.
     * Example: 3 passes the friend test because 3 & 3 is 3, 7 already matches self, and a value
     * with none of the low three bits, such as 8, gives the empty string.
     */
    public static String getRelationText(int relation) {
        if((RelationType.UserRelationTypeSame.getCode() & relation) == RelationType.UserRelationTypeSame.getCode())
            return "自己";
        else if((RelationType.UserRelationTypeFriend.getCode() & relation) == RelationType.UserRelationTypeFriend.getCode())
            return "相互关注";
        else if((RelationType.UserRelationTypeFollowed.getCode() & relation) == RelationType.UserRelationTypeFollowed.getCode())
            return "我关注TA";
        else if((RelationType.UserRelationTypeFollowing.getCode() & relation) == RelationType.UserRelationTypeFollowing.getCode())
            return "TA关注我";
        else
            return "";
    }

    /**
     * Independent of the follow bits, so 9 (contact plus following) still gets the contact label.
     */
    public static String getContactLabel(int relation) {
        if((RelationType.UserRelationTypeContact.getCode() & relation) == RelationType.UserRelationTypeContact.getCode())
            return "通讯录";
        return "";
    }

    public static boolean isFollowing(int relation) {
        return (RelationType.UserRelationTypeFollowing.getCode() & relation) == RelationType.UserRelationTypeFollowing.getCode();
    }

    public static boolean isFollowed(int relation) {
        return (RelationType.UserRelationTypeFollowed.getCode() & relation) == RelationType.UserRelationTypeFollowed.getCode();
    }

    /**
     * True only when bits 1 and 2 are both set: 3 or 11 pass, 1 or 2 alone do not.
     */
    public static boolean isFriend(int relation) {
        return (RelationType.UserRelationTypeFriend.getCode() & relation) == RelationType.UserRelationTypeFriend.getCode();
    }
}
