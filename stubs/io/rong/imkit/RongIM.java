package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the io.rong UI kit: keeps the user info it is given and opens its screens through
 * rong://PACKAGE/PATH view intents, which the app's manifest resolves.
 */
public class RongIM {

    private static final RongIM instance = new RongIM();

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private UserInfoProvider userInfoProvider;
    private boolean cacheProvidedUserInfo;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Context and enablePush are ignored in this stub, unlike the real kit, which uses them to
     * start the client and push.
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        RongIMClient.init(appKey);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
        instance.cacheProvidedUserInfo = isCacheUserInfo;
    }

    /**
     * The SDK's look-up of a user: its cache, else the provider.
     */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null && cacheProvidedUserInfo) {
                refreshUserInfoCache(userInfo);
            }
        }
        return userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public boolean isMessageAttachedUserInfo() {
        return messageAttachedUserInfo;
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        start(context, uri(context, "conversation").appendQueryParameter("type", type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title));
    }

    /**
     * Each type is listed with its flag: true aggregates its conversations, false lists them flat.
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder builder = uri(context, "conversationlist");
        for (Map.Entry<String, Boolean> entry : supportedConversation.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
        }
        start(context, builder);
    }

    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        start(context, uri(context, "subconversationlist").appendQueryParameter("type", type.getName()));
    }

    private static Uri.Builder uri(Context context, String path) {
        return new Uri.Builder().scheme("rong").authority(context.getPackageName()).appendPath(path);
    }

    private static void start(Context context, Uri.Builder uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
