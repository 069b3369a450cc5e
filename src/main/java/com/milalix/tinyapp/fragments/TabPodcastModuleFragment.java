/*
 * Shows the podcast tab: a three-column grid of podcast modules under a rotating banner header,
 * plus a network-error view and a search button. The view is inflated and bound once, then cached
 * in mCoreView. Later onCreateView calls only re-register with EventBus, refresh the banner and
 * detach the view from the given container if it is still there. Data is read from the AppContext
 * cache. After the first fill, the fragment asks DataRequestCenter to fetch, and the
 * ModulesChanged and BannerActivitiesChanged events that request posts trigger a redraw from the
 * cache.
 */
package com.milalix.tinyapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.SearchActivity;
import com.milalix.tinyapp.adpters.PodcastGridAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.BannerActivitiesChanged;
import com.milalix.tinyapp.events.ModulesChanged;
import com.milalix.tinyapp.https.DataRequestCenter;
import com.milalix.tinyapp.models.BannerActivityInfo;
import com.milalix.tinyapp.models.BannerModel;
import com.milalix.tinyapp.models.ResourceModule;
import com.milalix.tinyapp.utils.PollingHelper;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.BannerWidget;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.BasicGridLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TabPodcastModuleFragment extends Fragment {

    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.ll_neterror)
    View mEmptyView;
    @Bind(R.id.module_list)
    UltimateRecyclerView mMusicRecyclerView;
    private PodcastGridAdapter mPodPackageAdapter;
    private List<ResourceModule> mModuleList = new ArrayList<>();
    private GridLayoutManager mLayoutManager;
    private final static Handler mHandler = new Handler();
    private PollingHelper mPollingHelper;
    private static final int AD_ANIM_DURATION = 3000;
    /**
     * Banner header inflated in addAdHeader during init; updateBanner dereferences it, so init
     * must run before the first updateBanner, which onCreateView guarantees.
     */
    BannerWidget mAdBanner;
    private View mCoreView;

    public TabPodcastModuleFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mCoreView == null) {
            mCoreView = inflater.inflate(R.layout.layout_tab_podcast, container, false);
            ButterKnife.bind(this, mCoreView);
            init();
            // Posted so the first fill and the network request run on the UI thread after
            // onCreateView returns. Passing false skips the request when one is already in flight
            // or the cache already holds two or more podcast modules.
            mCoreView.post(new Runnable() {
                @Override
                public void run() {
                    updatePodModuleList();
                    DataRequestCenter.getInstance().requestingPodcastModuleList(false);
                }
            });
        }
        // the view is cached, so this method may run more than once
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateBanner();
        // detach the cached view if it is still attached to the container
        if (container != null && container.indexOfChild(mCoreView) > -1) {
            container.removeView(mCoreView);
        }
        return mCoreView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, not when the view is destroyed, so events keep updating the
        // cached view while it is off screen.
        EventBus.getDefault().unregister(this);
        if (mPollingHelper != null) {
            mPollingHelper.endPolling(mAdBanner);
        }
    }

    private void init() {
        mToolbar.setTitle("宝宝故事电台");
        mPodPackageAdapter = new PodcastGridAdapter(getContext());
        mLayoutManager = new BasicGridLayoutManager(getActivity(), 3, mPodPackageAdapter);
        mMusicRecyclerView.setLayoutManager(mLayoutManager);
        mMusicRecyclerView.enableLoadmore();
        mMusicRecyclerView.setAdapter(mPodPackageAdapter);
        mMusicRecyclerView.disableLoadmore();
        addAdHeader();
    }

    /**
     * Rebuilds the banner from AppContext's banner activities, copying only the link and image URL
     * into each BannerModel. A non-empty list shows the banner and starts polling, creating the
     * PollingHelper on first use; a null or empty list hides the banner and stops any polling.
     */
    private void updateBanner() {
        if (!Tools.isListEmpty(AppContext.getInstance().getBannerActivities())) {
            mAdBanner.setVisibility(View.VISIBLE);
            ArrayList<BannerModel> bannerModels = new ArrayList<>();
            for (BannerActivityInfo bInfo : AppContext.getInstance().getBannerActivities()) {
                BannerModel bannerModel = new BannerModel();
                bannerModel.setLink(bInfo.getActivityLink());
                bannerModel.setImgUrl(bInfo.getImgUrl());
                bannerModels.add(bannerModel);
            }
            mAdBanner.setBannerData(bannerModels);
            if (mPollingHelper == null) {
                mPollingHelper = new PollingHelper(mHandler);
            }
            mPollingHelper.startPolling(mAdBanner, AD_ANIM_DURATION);
        } else {
            mAdBanner.setVisibility(View.GONE);
            if (mPollingHelper != null) {
                mPollingHelper.endPolling(mAdBanner);
            }
        }
    }


    private void addAdHeader() {
        mAdBanner = (BannerWidget) LayoutInflater.from(getContext()).inflate(R.layout.layout_adheader, mMusicRecyclerView.mRecyclerView, false);
        mMusicRecyclerView.setNormalHeader(mAdBanner);
    }

    /**
     * Replaces the list contents with the cached podcast modules. The network-error view is
     * visible exactly when the result is empty, for example after a failed first request with
     * nothing cached.
     */
    void updatePodModuleList() {
        mModuleList.clear();
        mModuleList.addAll(AppContext.getInstance().getResourceModules(DataRequestCenter.TYPE_PODCAST));
        if (mModuleList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mPodPackageAdapter.setData(mModuleList);
        mPodPackageAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.music_search)
    void gotoMusicSearch() {
        Intent intent = Tools.getIntent(getActivity(), SearchActivity.class);
        intent.putExtra("searchType", "mp3");
        startActivity(intent);
    }


    /**
     * ModulesChanged is posted for mp3, mp4 and podcast requests alike, so only the podcast type
     * triggers a redraw; DataRequestCenter posts these events from the main thread.
     */
    public void onEvent(ModulesChanged modulesChanged) {
        if (DataRequestCenter.TYPE_PODCAST.equals(modulesChanged.getType())) {
            updatePodModuleList();
        }

    }

    /**
     * Runs on success and on failure; a failed request leaves the cache unchanged, so the banner
     * simply redraws from what was cached before.
     */
    public void onEvent(BannerActivitiesChanged bannerActivitiesChanged) {
        updateBanner();
    }
}
