package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in of the io.rong UI kit: a screen's fragment, one plain text computed from the screen's
 * intent data.
 */
public abstract class UriFragment extends Fragment {

    protected abstract String getText(Uri data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText(getText(getActivity().getIntent().getData()));
        return view;
    }
}
