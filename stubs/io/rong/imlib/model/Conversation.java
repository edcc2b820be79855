package io.rong.imlib.model;

import java.util.Locale;

/**
 * Stand-in of the io.rong IM library: the conversation types.
 */
public class Conversation {

    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE,
        PUSH_SERVICE, ENCRYPTED, RTC_ROOM;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
