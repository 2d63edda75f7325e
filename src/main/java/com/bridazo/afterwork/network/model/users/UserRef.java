/*
 * A user reference whose equality and hash use userId alone, so sets and maps treat two refs with
 * the same id as one, whatever user holds.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;

public class UserRef {

    @SerializedName("user_id")
    public long userId;

    public User user;

    @Override
    public int hashCode() {
        return (int) userId;
    }

    @Override
    public boolean equals(Object anObject) {
        return ((anObject instanceof UserRef) && (((UserRef) anObject).userId == userId));
    }
}
