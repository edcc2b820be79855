/*
 * Bridges plugin calls to the RongIM and RongCallKit SDKs, reading each request's options from a
 * JSONObject and answering through a PluginCallback. init must run first: it sets the initialized
 * flag that the conversation, call and connect methods check before touching the SDK, and it
 * installs a user-info provider that forwards lookups to whatever callback setUserInfoListener
 * last stored. connect then logs in with a token and applies profile and video settings on
 * success. Integer codes from callers are turned into SDK conversation types by
 * parseConversationType, and strings into video profiles by parseVideoProfile.
 */
package com.lt.plugin.rc;

import android.net.Uri;
import android.text.TextUtils;

import com.lt.plugin.CallbackUtils;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.PluginInitializer;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.rc.model.ConnectOptions;

import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rc implements PluginHandler {

    /**
     * Becomes true inside init and is never reset, so a later disconnect or logout still leaves
     * the SDK treated as ready.
     */
    private boolean initialized;

    /**
     * Retained callback used for every user-info lookup the SDK makes, not for a single reply;
     * null until setUserInfoListener is called.
     */
    private PluginCallback userInfoListener;

    public Rc() {
        initialized = false;
        userInfoListener = null;
    }

    /**
     * Does not check initialized. The total arrives asynchronously as a decimal string, and an SDK
     * error is reported as "0", so the caller cannot tell a failure from an empty inbox.
     */
    public void unreadMessageCount(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                CallbackUtils.sendResult(count.toString(), callback);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                CallbackUtils.sendResult("0", callback);
            }
        });
    }

    /**
     * Each failure path both reports an error to the activity and sends false; true is sent only
     * once the SDK has been asked to open the screen. A missing conversationType defaults to 0,
     * which maps to NONE and is rejected.
     */
    public void startConversation(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        boolean ret = false;
        if (!initialized) {
            PluginUtils.sendError(activity, "not init");
        } else {
            final String targetId = params.optString("targetId");
            if (TextUtils.isEmpty(targetId)) {
                PluginUtils.sendError(activity, "missing targetId");
            } else {
                Conversation.ConversationType conversationType = parseConversationType(params.optInt("conversationType", 0));
                if (conversationType.equals(Conversation.ConversationType.NONE)) {
                    PluginUtils.sendError(activity, "invalid conversationType");
                } else {
                    final String title = params.optString("title");
                    RongIM.getInstance().startConversation(activity, conversationType, targetId, title);
                    ret = true;
                }
            }
        }
        CallbackUtils.sendResult(ret, callback);
    }

    /**
     * Builds the per-type flag map the SDK's conversation list takes. Types whose codes appear in
     * the "flat" array get false and every other listed type gets true.
     */
    public void startConversationList(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        if (!initialized) {
            PluginUtils.sendError(activity, "not init");
            CallbackUtils.sendResult(false, callback);
            return;
        }

        // The map is static and shared, so flags left false by an earlier call must be reset to
        // true first, or they would carry over.
        for (Map.Entry<String, Boolean> entry : conversationTypeFlags.entrySet()) {
            entry.setValue(true);
        }

        // For example flat [1, 3] sets PRIVATE and GROUP to false and leaves the other nine types
        // true; code 10 or any unknown code maps to NONE and is skipped.
        JSONArray flat = params.optJSONArray("flat");
        if (flat != null && flat.length() > 0) {
            for (int i = 0; i < flat.length(); i++) {
                Conversation.ConversationType conversationType = parseConversationType(flat.optInt(i, 0));
                if (conversationType != Conversation.ConversationType.NONE) {
                    conversationTypeFlags.put(conversationType.getName(), false);
                }
            }
        }

        RongIM.getInstance().startConversationList(activity, conversationTypeFlags);
        CallbackUtils.sendResult(true, callback);
    }

    /**
     * Same validation as startConversation except that no targetId is needed, only a valid
     * conversationType.
     */
    public void startSubConversationList(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        boolean ret = false;

        if (!initialized) {
            PluginUtils.sendError(activity, "not init");
        } else {
            Conversation.ConversationType conversationType = parseConversationType(params.optInt("conversationType", 0));
            if (conversationType.equals(Conversation.ConversationType.NONE)) {
                PluginUtils.sendError(activity, "invalid conversationType");
            } else {
                RongIM.getInstance().startSubConversationList(activity, conversationType);
                ret = true;
            }
        }
        CallbackUtils.sendResult(ret, callback);
    }

    /**
     * The media type is video only when "video" is true; a missing or false value starts an audio
     * call.
     */
    public void startSingleCall(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        boolean ret = false;

        if (!initialized) {
            PluginUtils.sendError(activity, "not init");
        } else {
            final String targetId = params.optString("targetId");
            if (TextUtils.isEmpty(targetId)) {
                PluginUtils.sendError(activity, "missing targetId");
            } else {
                boolean video = params.optBoolean("video", false);
                RongCallKit.startSingleCall(activity, targetId,
                        video ? RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO : RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                ret = true;
            }
        }

        CallbackUtils.sendResult(ret, callback);
    }

    /**
     * Needs both a targetId and a valid conversationType. The user list is built from "userIds"
     * only when that array is non-empty.
     */
    public void startMultiCall(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        boolean ret = false;

        if (!initialized) {
            PluginUtils.sendError(activity, "not init");
        } else {
            final String targetId = params.optString("targetId");
            if (TextUtils.isEmpty(targetId)) {
                PluginUtils.sendError(activity, "missing targetId");
            } else {
                Conversation.ConversationType conversationType = parseConversationType(params.optInt("conversationType", 0));
                if (conversationType.equals(Conversation.ConversationType.NONE)) {
                    PluginUtils.sendError(activity, "invalid conversationType");
                } else {
                    JSONArray userIds = params.optJSONArray("userIds");

                    ArrayList<String> list = null;
                    if (userIds != null && userIds.length() > 0) {
                        list = new ArrayList<>(userIds.length());
                        for (int i = 0; i < userIds.length(); i++) {
                            list.add(userIds.optString(i));
                        }
                    }

                    boolean video = params.optBoolean("video", false);
                    RongCallKit.CallMediaType callMediaType = video ? RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO : RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO;
                    // An empty or absent list falls through to the overload that takes no user
                    // list, so the SDK is never handed an empty list.
                    if (list != null && list.size() > 0) {
                        RongCallKit.startMultiCall(activity, conversationType, targetId, callMediaType, list);
                    } else {
                        RongCallKit.startMultiCall(activity, conversationType, targetId, callMediaType);
                    }
                    ret = true;
                }
            }
        }

        CallbackUtils.sendResult(ret, callback);
    }

    /**
     * Shared by every Rc instance and mutated by startConversationList; the static block fills it
     * with the same eleven types that parseConversationType can return, keyed by SDK type name.
     */
    private static Map<String, Boolean> conversationTypeFlags = new HashMap<>(11);

    static {
        conversationTypeFlags.put(Conversation.ConversationType.PRIVATE.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.DISCUSSION.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.GROUP.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.CHATROOM.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.SYSTEM.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.PUBLIC_SERVICE.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.PUSH_SERVICE.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.ENCRYPTED.getName(), true);
        conversationTypeFlags.put(Conversation.ConversationType.RTC_ROOM.getName(), true);
    }

    /**
     * Runs the SDK setup at most once; repeated calls skip it but still answer true. The plugin
     * initializer runs only when the activity's checkPermission returns true, while RongIM.init
     * runs either way, with push disabled unless "enablePush" is true.
     */
    public void init(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        if (!initialized) {
            if (activity.checkPermission(67, true)) {
                PluginInitializer initializer = CallbackUtils.getInitializer();
                if (initializer != null) {
                    initializer.initialize(activity);
                }
            }

            final String appKey = params.optString("appKey");
            boolean enablePush = params.optBoolean("enablePush", false);
            RongIM.init(activity.getApplication(), appKey, enablePush);
            initialized = true;

            // The provider returns null at once, so the SDK gets no user synchronously; it only
            // passes the userId to the listener with code 0. The caller can then supply the data
            // through setUserInfo, which refreshes the SDK cache.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    if (userInfoListener != null) {
                        CallbackUtils.sendResult(0, userId, userInfoListener, true);
                    }
                    return null;
                }
            }, false);
        }
        CallbackUtils.sendResult(true, callback);
    }

    /**
     * Sends no result now, because the callback is kept and answered later for each lookup. A
     * second call replaces the earlier listener.
     */
    public void setUserInfoListener(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        userInfoListener = callback;
    }

    /**
     * Does not check initialized. Missing keys become empty strings through optString, so an
     * absent avatar is parsed as an empty Uri rather than null.
     */
    public void setUserInfo(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        final String userId = params.optString("userId");
        final String userName = params.optString("userName");
        final String userAvatar = params.optString("userAvatar");

        UserInfo userInfo = new UserInfo(userId, userName, Uri.parse(userAvatar));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        CallbackUtils.sendResult("", callback);
    }

    /**
     * Result codes: 3 not initialized, 4 no token, 1 token rejected, 2 SDK error, 0 success with
     * the connected userId. All options, including token, profile name and video profile, are read
     * by parsing the whole params object as ConnectOptions.
     */
    public void connect(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        if (!initialized) {
            CallbackUtils.sendResult(3, "not init", callback);
            return;
        }

        final ConnectOptions tokenInfo = PluginUtils.fromJson(params.toString(), ConnectOptions.class);
        if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.token)) {
            CallbackUtils.sendResult(4, "missing token", callback);
            return;
        }

        RongIM.connect(tokenInfo.token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                CallbackUtils.sendResult(1, "incorrect token", callback);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The message joins the SDK error value and text with a colon, for example
                // "31004:…", and falls back to "error" when no code is given.
                CallbackUtils.sendResult(2, errorCode == null ? "error" : (errorCode.getValue() + ":" + errorCode.getMessage()), callback);
            }

            @Override
            public void onSuccess(String userId) {
                // A profile is built only when both name and avatar are non-empty; otherwise null
                // is set as the current user and attaching user info to messages is turned off.
                UserInfo userInfo = null;
                if (!TextUtils.isEmpty(tokenInfo.userName) && !TextUtils.isEmpty(tokenInfo.userAvatar)) {
                    userInfo = new UserInfo(userId, tokenInfo.userName, Uri.parse(tokenInfo.userAvatar));
                }

                // The video profile is reapplied on every successful connect, so an absent or
                // unknown name resets it to the default 480x640 at 15 frames.
                RongCallCommon.CallVideoProfile callVideoProfile = parseVideoProfile(tokenInfo.callVideoProfile);
                RongCallClient.getInstance().setVideoProfile(callVideoProfile);

                RongIM.getInstance().setCurrentUserInfo(userInfo);
                RongIM.getInstance().setMessageAttachedUserInfo(userInfo != null);
                CallbackUtils.sendResult(0, userId, callback);
            }
        });
    }

    /**
     * Before init there is nothing to disconnect, so the call is skipped but true is still
     * reported.
     */
    public void disconnect(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        if (initialized) {
            RongIMClient.getInstance().disconnect();
        }
        CallbackUtils.sendResult(true, callback);
    }

    public void logout(JSONObject params, PluginActivity activity, final PluginCallback callback) {
        if (initialized) {
            RongIMClient.getInstance().logout();
        }
        CallbackUtils.sendResult(true, callback);
    }

    /**
     * Maps a profile name to the SDK enum of the same name. Null is first replaced by an empty
     * string, because switching on a null String throws NullPointerException. Any unmatched name,
     * including the empty one, falls to the default VD_480x640_15f, which is why that name has no
     * case of its own.
     */
    private RongCallCommon.CallVideoProfile parseVideoProfile(String callVideoProfile) {
        if (callVideoProfile == null) {
            callVideoProfile = "";
        }
        switch (callVideoProfile) {
            case "VD_1080x1920_15f":
                return RongCallCommon.CallVideoProfile.VD_1080x1920_15f;
            case "VD_1080x1920_24f":
                return RongCallCommon.CallVideoProfile.VD_1080x1920_24f;
            case "VD_1080x1920_30f":
                return RongCallCommon.CallVideoProfile.VD_1080x1920_30f;
            case "VD_144x176_15f":
                return RongCallCommon.CallVideoProfile.VD_144x176_15f;
            case "VD_144x176_24f":
                return RongCallCommon.CallVideoProfile.VD_144x176_24f;
            case "VD_144x176_30f":
                return RongCallCommon.CallVideoProfile.VD_144x176_30f;
            case "VD_144x256_15f":
                return RongCallCommon.CallVideoProfile.VD_144x256_15f;
            case "VD_144x256_24f":
                return RongCallCommon.CallVideoProfile.VD_144x256_24f;
            case "VD_144x256_30f":
                return RongCallCommon.CallVideoProfile.VD_144x256_30f;
            case "VD_240x240_15f":
                return RongCallCommon.CallVideoProfile.VD_240x240_15f;
            case "VD_240x240_24f":
                return RongCallCommon.CallVideoProfile.VD_240x240_24f;
            case "VD_240x240_30f":
                return RongCallCommon.CallVideoProfile.VD_240x240_30f;
            case "VD_240x320_15f":
                return RongCallCommon.CallVideoProfile.VD_240x320_15f;
            case "VD_240x320_24f":
                return RongCallCommon.CallVideoProfile.VD_240x320_24f;
            case "VD_240x320_30f":
                return RongCallCommon.CallVideoProfile.VD_240x320_30f;
            case "VD_360x480_15f":
                return RongCallCommon.CallVideoProfile.VD_360x480_15f;
            case "VD_360x480_24f":
                return RongCallCommon.CallVideoProfile.VD_360x480_24f;
            case "VD_360x480_30f":
                return RongCallCommon.CallVideoProfile.VD_360x480_30f;
            case "VD_360x640_15f":
                return RongCallCommon.CallVideoProfile.VD_360x640_15f;
            case "VD_360x640_24f":
                return RongCallCommon.CallVideoProfile.VD_360x640_24f;
            case "VD_360x640_30f":
                return RongCallCommon.CallVideoProfile.VD_360x640_30f;
            case "VD_368x640_15f":
                return RongCallCommon.CallVideoProfile.VD_368x640_15f;
            case "VD_368x640_24f":
                return RongCallCommon.CallVideoProfile.VD_368x640_24f;
            case "VD_368x640_30f":
                return RongCallCommon.CallVideoProfile.VD_368x640_30f;
            case "VD_480x640_24f":
                return RongCallCommon.CallVideoProfile.VD_480x640_24f;
            case "VD_480x640_30f":
                return RongCallCommon.CallVideoProfile.VD_480x640_30f;
            case "VD_480x720_15f":
                return RongCallCommon.CallVideoProfile.VD_480x720_15f;
            case "VD_480x720_24f":
                return RongCallCommon.CallVideoProfile.VD_480x720_24f;
            case "VD_480x720_30f":
                return RongCallCommon.CallVideoProfile.VD_480x720_30f;
            case "VD_480x854_15f":
                return RongCallCommon.CallVideoProfile.VD_480x854_15f;
            case "VD_480x854_24f":
                return RongCallCommon.CallVideoProfile.VD_480x854_24f;
            case "VD_480x854_30f":
                return RongCallCommon.CallVideoProfile.VD_480x854_30f;
            case "VD_720x1280_15f":
                return RongCallCommon.CallVideoProfile.VD_720x1280_15f;
            case "VD_720x1280_24f":
                return RongCallCommon.CallVideoProfile.VD_720x1280_24f;
            case "VD_720x1280_30f":
                return RongCallCommon.CallVideoProfile.VD_720x1280_30f;
            default:
                return RongCallCommon.CallVideoProfile.VD_480x640_15f;
        }
    }

    /**
     * Converts the caller's numeric code to an SDK conversation type: 1 to 9 and 11 to 12 are
     * mapped, while 0, 10 and any other value give NONE, which callers treat as invalid.
     */
    private Conversation.ConversationType parseConversationType(int type) {

        switch (type) {
            case 1:
                return Conversation.ConversationType.PRIVATE;
            case 2:
                return Conversation.ConversationType.DISCUSSION;
            case 3:
                return Conversation.ConversationType.GROUP;
            case 4:
                return Conversation.ConversationType.CHATROOM;
            case 5:
                return Conversation.ConversationType.CUSTOMER_SERVICE;
            case 6:
                return Conversation.ConversationType.SYSTEM;
            case 7:
                return Conversation.ConversationType.APP_PUBLIC_SERVICE;
            case 8:
                return Conversation.ConversationType.PUBLIC_SERVICE;
            case 9:
                return Conversation.ConversationType.PUSH_SERVICE;
            case 11:
                return Conversation.ConversationType.ENCRYPTED;
            case 12:
                return Conversation.ConversationType.RTC_ROOM;
        }

        return Conversation.ConversationType.NONE;
    }

}
