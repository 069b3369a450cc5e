/*
 * Builds the five pages of the main pager on demand. Positions 0 and 1 are the same home fragment,
 * given the resource types "mp4" and "mp3", position 2 is favourites, 3 is downloads and 4 is the
 * mine page. FragmentPagerAdapter calls getItem only when the manager does not already hold a
 * fragment for that page.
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

/**
 * Main pages of the core flavour in tab order: video, audio, favourites, downloads, mine.
 */
public class CoreHomePagerAdapter extends FragmentPagerAdapter {

    public CoreHomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                fragment = new TabHomeFragment();
                args.putString(TabHomeFragment.RESOURCE_TYPE, "mp4");
                break;
            case 1:
                fragment = new TabHomeFragment();
                args.putString(TabHomeFragment.RESOURCE_TYPE, "mp3");
                break;
            case 2:
                fragment = new TabLikeFragment();
                break;
            case 3:
                fragment = new TabDownloadFragment();
                break;
            // Position 4, or any other value, ends up here.
            default:
                fragment = new TabMineFragment();
        }
        // Favourites and downloads read their defaults from an empty Bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Five pages, at positions 0 to 4, matching the cases in getItem.
        return 5;
    }
}
