package io.rong.imkit.fragment;

import android.net.Uri;

/**
 * Stand-in of the io.rong UI kit: lists each conversation type as aggregated or flat.
 */
public class ConversationListFragment extends UriFragment {

    @Override
    protected String getText(Uri data) {
        StringBuilder text = new StringBuilder();
        for (String type : data.getQueryParameterNames()) {
            boolean aggregated = Boolean.parseBoolean(data.getQueryParameter(type));
            text.append(type).append(aggregated ? ": aggregated\n" : ": flat\n");
        }
        return text.toString();
    }
}
