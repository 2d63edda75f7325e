/*
 * Supplies the chat library with the nickname and avatar for a user id, caching each answer for
 * ten minutes. A single shared instance holds two maps keyed by user id, one for the UserInfo and
 * one for the time it was fetched. getUserInfo serves an entry from the cache while it is fresh.
 * Otherwise it fetches synchronously from the server and stores only successful results.
 */
package com.bridazo.afterwork.module.message.chat;

import android.net.Uri;

import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.users.UserDetail;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class ChatUserInfoProvider implements RongIM.UserInfoProvider {

    private static ChatUserInfoProvider INSTANCE = null;
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private static final int EXPIRE_TIME = 10 * 60 * 1000;

    private HashMap<String, UserInfo> mUserInfoMap = new HashMap<>();
    private HashMap<String, Long> mUserInfoLastUpdateMap = new HashMap<>();

    public static synchronized ChatUserInfoProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatUserInfoProvider();
        }
        return INSTANCE;
    }

    private ChatUserInfoProvider() {
    }

    private boolean isUserInfoExpired(String id) {
        boolean expired = true;
        if (!mUserInfoLastUpdateMap.containsKey(id)) {
            expired = true;
        } else {
            long lastTime = mUserInfoLastUpdateMap.get(id);
            // Example: for an entry fetched at t=0, a lookup at 600000 ms is still fresh, while
            // one at 600001 ms is stale and triggers a refetch.
            expired = (System.currentTimeMillis() - lastTime) > EXPIRE_TIME;
        }
        return expired;
    }

    @Override
    public UserInfo getUserInfo(String id) {
        if (!mUserInfoMap.containsKey(id) || isUserInfoExpired(id)) {
            return fetchUserInfo(id);
        }
        return mUserInfoMap.get(id);
    }

    private UserInfo fetchUserInfo(String id) {
        // The id must be a decimal number, otherwise Long.parseLong throws NumberFormatException.
        // A failed fetch returns null and leaves any old entry and its time in place.
        UserDetail.UserDetailType response = NetApi.getUserInfo(Long.parseLong(id));
        UserInfo info = null;
        if (response != null && response.isOK()) {
            info = new UserInfo(id, response.data.nickName, Uri.parse("http://www.service-host.example" + response.data.avatar.normalUrl));
            mUserInfoMap.put(id, info);
            mUserInfoLastUpdateMap.put(id, System.currentTimeMillis());
        }
        return info;
    }
}
