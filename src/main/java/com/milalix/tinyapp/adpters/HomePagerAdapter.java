/*
 * Supplies the four main tab pages to a ViewPager. FragmentPagerAdapter calls getItem only when
 * its FragmentManager holds no fragment for a position yet. Each call builds a new fragment and
 * hands it a Bundle that names the resource type to load ("mp3"); the downloads page also gets a
 * UI mode.
 */
package com.milalix.tinyapp.adpters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.milalix.tinyapp.fragments.TabDownloadFragment;
import com.milalix.tinyapp.fragments.TabHomeFragment;
import com.milalix.tinyapp.fragments.TabLikeFragment;
import com.milalix.tinyapp.fragments.TabMineFragment;
import com.milalix.tinyapp.fragments.TabPodcastModuleFragment;

/**
 * Main pages in tab order: home (podcast modules in the podcast flavour), favourites, downloads,
 * mine.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Positions 0 to 2 each have their own case; position 3, and any other value, falls
        // through to the Mine page.
        switch (position) {
            case 0:
                // same flavour literal as MainActivity
                if ("podcast".equals("531,534")) {
                    fragment = new TabPodcastModuleFragment();
                } else {
                    fragment = new TabHomeFragment();
                    args.putString(TabHomeFragment.RESOURCE_TYPE, "mp3");
                }
                break;
            case 1:
                fragment = new TabLikeFragment();
                args.putString(TabLikeFragment.DATA_RESOURCE_TYPE, "mp3");
                break;
            case 2:
                fragment = new TabDownloadFragment();
                args.putString(TabDownloadFragment.DATA_RESOURCE_TYPE, "mp3");
                args.putInt(TabDownloadFragment.DATA_UI_MODE, TabDownloadFragment.UI_BOTH);
                break;
            default:
                fragment = new TabMineFragment();
        }
        // Every page gets a Bundle, and the Mine page gets an empty one, so each fragment built
        // here has arguments set.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem: with 4, the pager asks only for positions 0 to 3.
        return 4;
    }
}
