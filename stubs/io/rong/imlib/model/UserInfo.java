package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in of the io.rong IM library: what the SDK knows of a user.
 */
public class UserInfo {

    private final String userId;
    private final String name;
    /**
     * No getter here; the real UserInfo has getPortraitUri.
     */
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
