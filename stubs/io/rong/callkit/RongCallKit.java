package io.rong.callkit;

import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * Stand-in of the io.rong call kit: starts the SDK's call screen with an ACTION_CALL intent.
 */
public class RongCallKit {

    public static final String ACTION_CALL = "io.rong.callkit.CALL";

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        startMultiCall(context, Conversation.ConversationType.PRIVATE, targetId, mediaType, null);
    }

    public static void startMultiCall(Context context, Conversation.ConversationType conversationType, String targetId, CallMediaType mediaType) {
        startMultiCall(context, conversationType, targetId, mediaType, null);
    }

    public static void startMultiCall(Context context, Conversation.ConversationType conversationType, String targetId,
                                      CallMediaType mediaType, ArrayList<String> userIds) {
        context.startActivity(new Intent(ACTION_CALL).putExtra("conversationType", conversationType)
                .putExtra("targetId", targetId).putExtra("mediaType", mediaType).putStringArrayListExtra("userIds", userIds));
    }

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }
}
