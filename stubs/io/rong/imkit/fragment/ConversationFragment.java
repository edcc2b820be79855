package io.rong.imkit.fragment;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in of the io.rong UI kit: shows the target user's name, or the id while no name is known.
 */
public class ConversationFragment extends UriFragment {

    @Override
    protected String getText(Uri data) {
        String targetId = data.getQueryParameter("targetId");
        UserInfo userInfo = RongIM.getInstance().getUserInfo(targetId);
        return userInfo == null ? targetId : userInfo.getName();
    }
}
