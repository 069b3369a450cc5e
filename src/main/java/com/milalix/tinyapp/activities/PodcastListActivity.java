package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.fragments.TabPodcastListFragment;
import com.milalix.tinyapp.widgets.CustomToolbar;

/**
 * Shows one podcast package's list (TabPodcastListFragment) under a toolbar with a back button.
 * Started with the int extra TabPodcastListFragment.PODCAST_MODULE_ID and optionally the package
 * name.
 */
public class PodcastListActivity extends BaseActivity {
    public static final String DATA_MODULE_NAME = "moduleName";
    private CustomToolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast_list);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        showTitleBack();
        String name = getIntent().getStringExtra(DATA_MODULE_NAME);
        // Falls back to a generic title when no name is passed or it is empty.
        setTitle(TextUtils.isEmpty(name) ? "专辑" : name);
        // the fragment manager restores the fragment itself after a recreation
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt(TabPodcastListFragment.PODCAST_MODULE_ID,
                    getIntent().getIntExtra(TabPodcastListFragment.PODCAST_MODULE_ID, -1));
            Fragment fragment = new TabPodcastListFragment();
            fragment.setArguments(args);
            // Added only on first creation, so a recreation does not stack a second copy in the
            // container.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
