/*
 * Shows the about screen: sets up the toolbar with a back button and a title, then fills the
 * version label with the installed package's version name.
 */
package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.widgets.CustomToolbar;

/**
 * The app's name (from the layout) and version.
 */
public class AboutActivity extends BaseActivity {

    CustomToolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        showTitleBack();
        setTitle("关于我们");
        String version = "";
        // Any lookup failure is swallowed, which leaves the label showing only its prefix and an
        // empty version.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
