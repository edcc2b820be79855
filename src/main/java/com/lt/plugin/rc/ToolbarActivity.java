/*
 * Base screen for plugin activities that show a toolbar with a tinted back arrow that closes the
 * activity. Subclasses supply the layout, which must contain a view with id toolbar, and may
 * supply a default title. A "title" query parameter on the launching intent's data URI overrides
 * that default.
 */
package com.lt.plugin.rc;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;

public abstract class ToolbarActivity extends PluginActivity {

    protected abstract int getLayoutId();

    /**
     * Zero or a negative value means no default title, so the activity keeps whatever title it
     * already had.
     */
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The back icon is tinted with colorTextPrimary using SRC_ATOP so it matches the
            // toolbar text; if the drawable cannot be loaded the platform arrow stays.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.rc_back_icon);
            if (upArrow != null) {
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorTextPrimary), PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        }

        // A resource flag decides whether the status bar uses dark icons, so each theme can choose
        // without code changes.
        if (getResources().getBoolean(R.bool.statusBarDarkText)) {
            PluginUtils.setStatusBarDark(this, true);
        }

        String title = null;
        if (getIntent() != null && getIntent().getData() != null) {
            title = getIntent().getData().getQueryParameter("title");
        }

        // An intent URI such as ...?title=Chat wins over getTitleResId; an empty or missing
        // parameter falls back to the resource title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else if (getTitleResId() > 0) {
            setTitle(getTitleResId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button ends only this activity instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports every permission as not granted and never asks for one, whatever requestCode or
     * request is passed.
     */
    @Override
    public boolean checkPermission(int requestCode, boolean request) {
        return false;
    }
}
