/*
 * Singleton that RongIM asks for a user's display name and avatar. It keeps each user in memory
 * with the time it was fetched. On a miss, or once an entry is more than ten minutes old, it
 * fetches the user's details from the server synchronously and caches them. It then re-registers
 * itself and pushes the entry into RongIM's cache. A failed fetch returns null and keeps any older
 * entry.
 */
package com.bridazo.afterwork.module.message.chat;

import android.net.Uri;

import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.UserDetail;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class UserInfoCache implements RongIM.UserInfoProvider {
    private static UserInfoCache instance;

    private HashMap<String, UserInfo> userCache = new HashMap<>();
    private HashMap<String, Long> userCacheTime = new HashMap<>();

    public static synchronized UserInfoCache getInstance() {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    private UserInfoCache() {

    }

    // cached entries are valid for ten minutes
    private boolean isExpired(String userId) {
        boolean result = true;
        if (userCacheTime.containsKey(userId)) {
            long cacheTime = userCacheTime.get(userId);
            // Example: an entry stored at time t is still valid at t+600000 ms and expired one
            // millisecond later.
            if (System.currentTimeMillis() - cacheTime <= 10 * 60 * 1000L) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Needs entries in both maps; a user without a timestamp is treated as expired and fetched
        // again.
        if (userCache.containsKey(userId) && !isExpired(userId)) {
            RongIM.setUserInfoProvider(this, true);
            return userCache.get(userId);
        } else {
            return fetchUser(userId);
        }
    }

    private UserInfo fetchUser(String userId) {
        // userId must parse as a long; a non-numeric id makes Long.parseLong throw.
        UserDetail.UserDetailType response = AfterWorkApi.getUserInfo(Long.parseLong(userId));
        UserInfo result = null;
        if (response != null && response.isOK()) {
            // The avatar URI is the fixed host prefix followed by the user's normal-size avatar
            // path, and the display name is realName.
            result = new UserInfo(userId, response.data.realName, Uri.parse("http://www.images.example"
                    + response.data.avatar.normalUrl));
            userCache.put(userId, result);
            userCacheTime.put(userId, System.currentTimeMillis());
            RongIM.setUserInfoProvider(this, true);
            RongIM.getInstance().refreshUserInfoCache(result);
        }
        return result;
    }
}
