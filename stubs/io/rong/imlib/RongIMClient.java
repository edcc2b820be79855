package io.rong.imlib;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the io.rong IM library and of its chat server, which can't be had. The server is an
 * in-memory user table (token, user id, unread count) that the host side fills through addUser.
 */
public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();

    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, Integer> unreadCounts = new HashMap<>();
    private String appKey;
    private String userId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void init(String appKey) {
        instance.appKey = appKey;
    }

    public void addUser(String token, String userId, int unreadCount) {
        userIds.put(token, userId);
        unreadCounts.put(userId, unreadCount);
    }

    /**
     * The callback runs before connect returns here; the real client reports the outcome later,
     * once its server answers.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(instance.appKey)) {
            callback.onError(ErrorCode.APP_KEY_EMPTY);
        } else if (!instance.userIds.containsKey(token)) {
            callback.onTokenIncorrect();
        } else {
            instance.userId = instance.userIds.get(token);
            callback.onSuccess(instance.userId);
        }
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(unreadCounts.get(userId));
        }
    }

    /**
     * Ends the connection; the user is connected again only by connect.
     */
    public void disconnect() {
        userId = null;
    }

    /**
     * Only clears the user here, as disconnect does; the real client's logout also stops push,
     * which disconnect keeps.
     */
    public void logout() {
        disconnect();
    }

    public enum ErrorCode {
        APP_KEY_EMPTY(1, "empty app key"), NOT_CONNECTED(2, "not connected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }
}
