package com.lt.plugin;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in of the script host's plug-in API: the host's screen that hands script calls to plug-ins.
 */
public class PluginActivity extends AppCompatActivity {

    /**
     * The stand-in host grants: there is no user to ask.
     */
    public boolean checkPermission(int requestCode, boolean request) {
        return true;
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
