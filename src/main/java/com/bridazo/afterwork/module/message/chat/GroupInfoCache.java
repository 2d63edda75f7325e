/*
 * Singleton that RongIM asks for a group's name and portrait. It keeps each group in memory
 * together with the time it was fetched. On a miss, or once an entry is more than ten minutes old,
 * it calls the server synchronously, stores the result and re-registers itself. It also pushes the
 * group into RongIM's own cache. A failed fetch returns null and leaves any older entry unchanged.
 */
package com.bridazo.afterwork.module.message.chat;

import android.net.Uri;

import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.message.GroupInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;

public class GroupInfoCache implements RongIM.GroupInfoProvider {
    private static GroupInfoCache instance;

    private HashMap<String, Group> groupCache = new HashMap<>();
    private HashMap<String, Long> groupCacheTime = new HashMap<>();
    String path;

    public static synchronized GroupInfoCache getInstance() {
        if (instance == null) {
            instance = new GroupInfoCache();
        }
        return instance;
    }

    private GroupInfoCache() {
    }

    // cached entries are valid for ten minutes
    private boolean isExpired(String groupId) {
        boolean result = true;
        if (groupCacheTime.containsKey(groupId)) {
            long cacheTime = groupCacheTime.get(groupId);
            // Example: an entry stored at time t is still valid at t+600000 ms and expired at
            // t+600001.
            if (System.currentTimeMillis() - cacheTime <= 10 * 60 * 1000L) {
                result = false;
            }
        }
        return result;
    }

    private Group fetchGroup(String groupId) {
        // groupId must be a numeric string; Long.parseLong throws NumberFormatException otherwise.
        GroupInfo.GroupInfoType response = AfterWorkApi.getGroupInfo(Long.parseLong(groupId));
        Group result = null;
        if (response != null && response.isOK()) {
            GroupInfo groupInfo = response.data;
            // The portrait URI is the fixed host prefix followed by the path field.
            result = new Group(groupId, groupInfo.name, Uri.parse("http://www.images.example" + path));
            this.groupCache.put(groupId, result);
            this.groupCacheTime.put(groupId, System.currentTimeMillis());
            RongIM.setGroupInfoProvider(this, true);
            RongIM.getInstance().refreshGroupInfoCache(result);
        }

        return result;
    }

    @Override
    public Group getGroupInfo(String groupId) {
        // A hit needs an entry in both maps; an id with no timestamp counts as expired and is
        // fetched again.
        if (groupCache.containsKey(groupId) && !isExpired(groupId)) {
            RongIM.setGroupInfoProvider(this, true);
            return groupCache.get(groupId);
        } else {
            return fetchGroup(groupId);
        }
    }
}
