// Stand-in for RongCloud's chat kit (RongIM): no chat server here; it connects at once, holds no messages and keeps
// the conversations opened on this device.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    /** The conversations held, the latest opened first; touched on the main thread only. */
    private static final List<Conversation> conversations = new ArrayList<>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
    }

    /** Answers on the main thread: an empty token is refused, any other is accepted as the user id. */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
        return INSTANCE;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // The flag is ignored here, and nothing is cached; RongIM keeps provided user info when it
        // is true.
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    /** No messages ever arrive here, so the listener hears an unread count of 0 once. */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... types) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onMessageIncreased(0);
            }
        });
    }

    /**
     * This does nothing here; RongIM updates its cached user info with it.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public void refreshGroupInfoCache(Group group) {
    }

    /**
     * There is no chat screen to open: the conversation is held, latest first, and titled as the
     * user info provider names the user, asked off the main thread as the kit asks it.
     */
    public void startPrivateChat(Context context, final String targetUserId, String title) {
        final Conversation conversation = new Conversation(Conversation.ConversationType.PRIVATE, targetUserId, title);
        conversations.remove(conversation);
        conversations.add(0, conversation);
        final UserInfoProvider provider = userInfoProvider;
        if (provider != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final UserInfo info = provider.getUserInfo(targetUserId);
                    if (info != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                conversation.setConversationTitle(info.getName());
                            }
                        });
                    }
                }
            }).start();
        }
    }

    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ArrayList<>(conversations));
            }
        });
    }

    /** Drops the conversation if it is held; the removal succeeds either way. */
    public void removeConversation(final Conversation.ConversationType type, final String targetId,
            final RongIMClient.ResultCallback<Boolean> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                conversations.remove(new Conversation(type, targetId, null));
                callback.onSuccess(Boolean.TRUE);
            }
        });
    }
}
