package io.rong.imkit.fragment;

import android.net.Uri;

/**
 * Stand-in of the io.rong UI kit: the conversations of one type.
 */
public class SubConversationListFragment extends UriFragment {

    @Override
    protected String getText(Uri data) {
        return data.getQueryParameter("type");
    }
}
