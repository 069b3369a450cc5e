/*
 * Shows one type of resource, chosen by the resourceType argument, as a paged list with a banner
 * header, a horizontal row of module tabs and a network-error panel. onCreateView builds the view
 * only once, keeps it in mCoreView and posts the first page request. Every call then registers
 * with EventBus, refreshes the banner and asks DataRequestCenter for banner and module data.
 * Changes come back through the onEvent handlers: a new module selection updates mModuleID and
 * reloads from the first page, while module and banner changes redraw their views. Paging sends
 * the current size of mMusicList to the server as the offset.
 */
package com.milalix.tinyapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.SearchActivity;
import com.milalix.tinyapp.adpters.ResourceItemAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.BannerActivitiesChanged;
import com.milalix.tinyapp.events.FavListChanged;
import com.milalix.tinyapp.events.ModulesChanged;
import com.milalix.tinyapp.events.PendingChangeEvent;
import com.milalix.tinyapp.events.SelectModuleChanged;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.DataRequestCenter;
import com.milalix.tinyapp.https.types.BaseWrapperResponse;
import com.milalix.tinyapp.models.BannerActivityInfo;
import com.milalix.tinyapp.models.BannerModel;
import com.milalix.tinyapp.models.ResourceModule;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.models.web.ResourceWebType;
import com.milalix.tinyapp.utils.LoadMoreHolder;
import com.milalix.tinyapp.utils.PollingHelper;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.BannerWidget;
import com.milalix.tinyapp.widgets.DividerItemDecoration;
import com.milalix.tinyapp.widgets.ModulePickPopupWindow;
import com.milalix.tinyapp.widgets.adapter.ModuleAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TabHomeFragment extends Fragment {
    /**
     * Argument key for the data type. getArguments() is read without a null check, so arguments
     * must be set before the view is created.
     */
    public static final String RESOURCE_TYPE = "resourceType";
    /**
     * Serves as the request size and as the load-more threshold. A first page shorter than 20
     * disables load-more, and loadMore only fires a request once at least 20 items are shown.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Handed to PollingHelper.startPolling together with the banner.
     */
    private static final int AD_ANIM_DURATION = 3000;
    /**
     * Static, so it is shared by every instance and bound to the looper of the thread that first
     * initialises this class.
     */
    private static final Handler mHandler = new Handler();


    @Bind(R.id.gv_modules)
    GridView mModuleGridView;
    @Bind(R.id.music_list)
    UltimateRecyclerView mMusicRecyclerView;
    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.title_type_scroller)
    HorizontalScrollView mScrollView;
    @Bind(R.id.ll_neterror)
    View netErrorView;
    @Bind(R.id.divider_home)
    View dividerLine;


    /**
     * Not bound by ButterKnife; addAdHeader creates it and sets it as the list's header.
     */
    BannerWidget mAdBanner;

    private List<ToggleButton> mTypeButtons = new ArrayList<>();
    private List<ResourceModel> mMusicList = new ArrayList<>();
    /**
     * Holds an item offset, not a page number: after two full pages it is 40.
     */
    private int mCurPageIndex = 0;
    /**
     * -1 means no module is selected, and it is then sent to the server as an empty string.
     */
    private int mModuleID = -1;
    private ResourceItemAdapter mMusicAdapter;
    private float mDensity;
    private ModuleAdapter mModuleAdapter;
    private PollingHelper mPollingHelper;
    private LinearLayoutManager mLayoutManager;
    /**
     * Cached, so a later onCreateView returns the same view without redoing the setup below.
     */
    private View mCoreView;
    private int mScreenWidth;
    private String dataType;
    private LoadMoreHolder mLoadMoreHolder;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dataType = getArguments().getString(RESOURCE_TYPE);
        // Everything in this block runs only on the first onCreateView of this instance.
        if (mCoreView == null) {
            mCoreView = inflater.inflate(R.layout.layout_tab_home, container, false);
            ButterKnife.bind(this, mCoreView);
            mLayoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300);
            mMusicRecyclerView.setLayoutManager(mLayoutManager);
            mMusicRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            mMusicRecyclerView.enableLoadmore();
            mLoadMoreHolder = new LoadMoreHolder(getActivity(), mMusicRecyclerView);
            mMusicAdapter = new ResourceItemAdapter(getContext());
            mMusicAdapter.setCustomLoadMoreView(mLoadMoreHolder.getLoadMoreView());

            mMusicRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    // The guard stops a list shorter than one page from requesting more.
                    if (itemsCount >= PAGE_SIZE)
                        requestMusicList(true);

                }

            });

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            mDensity = dm.density;
            mScreenWidth = dm.widthPixels;

            // mTypeClickListener is a field initializer, so it is already set when this runs
            // during onCreateView.
            mModuleAdapter = new ModuleAdapter(getContext(), mTypeClickListener, true);
            mModuleGridView.setAdapter(mModuleAdapter);

            mMusicAdapter.setData(mMusicList);
            mMusicRecyclerView.setAdapter(mMusicAdapter);
            // Must come after mMusicAdapter exists, because the sticky header decoration is built
            // on it.
            addAdHeader();
            // Posting defers the first load until the view is attached and the message is handled,
            // instead of running it inside onCreateView.
            mCoreView.post(new Runnable() {
                @Override
                public void run() {
                    requestMusicList(false);
                }
            });
        }

        // A view can have only one parent, and the framework attaches the returned view again. A
        // reused view still inside container is therefore detached here first.
        if (container != null && container.indexOfChild(mCoreView) > -1) {
            container.removeView(mCoreView);
        }
        // the view is reused, so this method may run more than once per instance
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // updateBanner draws from the banner data AppContext already holds. Fresh data reaches the
        // BannerActivitiesChanged and ModulesChanged handlers below.
        updateBanner();
        DataRequestCenter.getInstance().requestingBannerActivities(false);
        requestNewTypes(true);
        return mCoreView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration spans from the first onCreateView to onDestroy, across view recreations, so
        // the handlers can run while mCoreView is detached.
        EventBus.getDefault().unregister(this);
        // mPollingHelper exists only after updateBanner has seen a non-empty banner list.
        if (mPollingHelper != null) {
            mPollingHelper.endPolling(mAdBanner);
        }
    }

    private void addAdHeader() {
        // The inner RecyclerView is passed only for layout params; with false the banner is not
        // attached to it.
        mAdBanner = (BannerWidget) LayoutInflater.from(getContext()).inflate(R.layout.layout_adheader, mMusicRecyclerView.mRecyclerView, false);
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mMusicAdapter);
        mMusicRecyclerView.addItemDecoration(headersDecor);
        // Only onChanged is overridden, so notifyDataSetChanged clears the cached sticky headers
        // but range-based notifications do not.
        mMusicAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }


        });
        mMusicRecyclerView.setNormalHeader(mAdBanner);

    }

    @OnClick(R.id.iv_type_more)
    void onMoreTypeClick(View v) {
        // The popup is anchored below the divider line and receives the current data type.
        ModulePickPopupWindow pickPopupWindow = new ModulePickPopupWindow(getContext(), dataType);
        pickPopupWindow.showAsDropDown(dividerLine);
    }

    @OnClick(R.id.music_search)
    void gotoMusicSearch() {
        Intent intent = Tools.getIntent(getActivity(), SearchActivity.class);
        intent.putExtra("searchType", dataType);
        startActivity(intent);
    }

    /**
     * loadmore false reloads from offset 0 and replaces the list; loadmore true fetches the next
     * slice and appends it.
     */
    private void requestMusicList(final boolean loadmore) {
        mLoadingView.setVisibility(View.VISIBLE);
        hideNetErrorView();
        // Clearing first makes the offset below 0, and load-more is re-enabled because an earlier
        // short page may have disabled it.
        if (!loadmore) {
            mMusicList.clear();
            mMusicRecyclerView.enableLoadmore();
        }

        // With 20 items loaded, the next request asks for offset 20.
        mCurPageIndex = mMusicList.size();
        // Sends the user id, or an empty string when nobody is logged in, plus the module id,
        // category, age parameters, type, page size and offset. The work is subscribed on the io
        // scheduler and observed on the main thread, so the map below also runs on the main
        // thread.
        AppObservable.bindActivity(getActivity(), ApiManager.getInstance().getResourceService().getResourceList(AppContext.getInstance().hasUserLogin() ? AppContext.getInstance().getUserInfo().getUserID() : "",
                mModuleID == -1 ? "" : "" + mModuleID, ApiManager.RESOURCE_CATEGORY, AppContext.getInstance().getAgeParams(), dataType,
                PAGE_SIZE, mCurPageIndex)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<BaseWrapperResponse<ResourceWebType>, List<ResourceModel>>() {
            @Override
            public List<ResourceModel> call(BaseWrapperResponse<ResourceWebType> musicWebTypeBaseResponseModel) {
                ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
                // A null response or null data yields an empty list. During load-more this takes
                // the "no more items" branch below.
                if (musicWebTypeBaseResponseModel != null && musicWebTypeBaseResponseModel.getData() != null) {
                    for (ResourceWebType web : musicWebTypeBaseResponseModel.getData().getData()) {
                        models.add(ResourceModel.fromWebType(web));
                    }
                }
                return models;
            }
        }).subscribe(new Action1<List<ResourceModel>>() {
            @Override
            public void call(List<ResourceModel> models) {
                if (loadmore) {
                    mMusicList.addAll(models);
                } else {
                    // The reference is replaced rather than filled, which is why setData is called
                    // again before notifying.
                    mMusicList = models;
                    // For example, a first page of 12 items disables load-more at once.
                    if (mMusicList.size() < PAGE_SIZE)
                        mMusicRecyclerView.disableLoadmore();
                    // Posted so the jump to the top happens after the adapter has taken the new
                    // data.
                    mMusicRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mLayoutManager.scrollToPosition(0);
                        }
                    });
                }
                // An empty load-more page disables further loading and shows a notice to the user.
                if (loadmore && models.size() == 0) {
                    mMusicRecyclerView.disableLoadmore();
                    AlertMessage.show(getContext(), "暂时只有这些资源了哦");

                }
                mMusicAdapter.setData(mMusicList);
                mMusicAdapter.notifyDataSetChanged();

                mLoadingView.setVisibility(View.GONE);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AlertMessage.show(getContext(), "请稍后重试");
                mLoadingView.setVisibility(View.GONE);
                // || binds looser than &&: the panel shows when there is no network, or when a
                // non-empty error message contains "socket" or "net".
                if (!Tools.isNetworkAvailable(getContext()) || !TextUtils.isEmpty(throwable.getMessage()) && (throwable.getMessage().contains("socket") || throwable.getMessage().contains("net"))) {
                    showNetErrorView();
                }
            }
        });
    }

    private void showNetErrorView() {
        netErrorView.setVisibility(View.VISIBLE);
        // The error panel and the banner are never shown together.
        mAdBanner.setVisibility(View.GONE);
    }

    private void hideNetErrorView() {
        // the banner comes back as updateBanner left it
        mAdBanner.setVisibility(Tools.isListEmpty(AppContext.getInstance().getBannerActivities()) ? View.GONE : View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
    }


    private void requestNewTypes(boolean force) {
        // Only the exact string "mp4" picks the mp4 list; any other type, including null, requests
        // the mp3 list.
        if ("mp4".equals(dataType)) {
            DataRequestCenter.getInstance().requestingMp4ModuleList(force);
        } else {
            DataRequestCenter.getInstance().requestingMp3ModuleList(force);
        }

    }

    private List<ResourceModule> getModulesForCurrentType() {
        // Re-read from AppContext on each call, so updateTypeViews always lays out the latest list
        // for this type.
        return AppContext.getInstance().getResourceModules(dataType);
    }

    private void updateTypeViews() {

        // Each tab is 100 dp wide and the grid is count × 104 dp wide. At density 2 with 6
        // modules, itemWidth is 200 px and width is 1248 px.
        int itemWidth = (int) (100 * mDensity);
        int typeCount = getModulesForCurrentType().size();
        int width = (int) (typeCount * (100 + 4) * mDensity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        mModuleGridView.setLayoutParams(params);
        mModuleGridView.setColumnWidth(itemWidth);
        // Spacing is 5 raw pixels, not dp.
        mModuleGridView.setHorizontalSpacing(5);
        mModuleGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per module keeps every tab in a single row, scrolled by mScrollView.
        mModuleGridView.setNumColumns(getModulesForCurrentType().size());
        mModuleAdapter.setData(getModulesForCurrentType());
        mModuleAdapter.setSelectModuleId(mModuleID);
        mModuleAdapter.notifyDataSetChanged();

        // Finds the position of the selected module. If no module matches, as with -1, the index
        // ends equal to the count and is reset to 0.
        int moduleSelectIndex = 0;
        for (ResourceModule module : getModulesForCurrentType()) {
            if (module.getId() == mModuleID) {
                break;
            }
            moduleSelectIndex++;
        }
        if (moduleSelectIndex >= typeCount)
            moduleSelectIndex = 0;

        // The scroll offset ignores the spacing: index 3 at density 2 scrolls 600 px.
        int scrollWidth = moduleSelectIndex * itemWidth;
        mScrollView.scrollTo(scrollWidth, 0);

    }

    /**
     * Reacts only when the toggle ends up checked, and expects a ToggleButton whose tag is a
     * ResourceModule. The resulting event is handled by this fragment's own SelectModuleChanged
     * handler.
     */
    private View.OnClickListener mTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null)
                return;
            ToggleButton clickV = (ToggleButton) v;
            if (clickV.isChecked()) {
                ResourceModule resourceModule = (ResourceModule) v.getTag();
                EventBus.getDefault().post(new SelectModuleChanged(dataType, resourceModule.getId()));
            }
        }
    };

    private ToggleButton newTypeView(ResourceModule model) {
        // Returns null when the fragment is not attached to an activity.
        if (getActivity() == null)
            return null;
        ToggleButton button = new ToggleButton(getContext());
        String str = model.getModuleName();
        // Names longer than five characters are cut to five plus an ellipsis, so "ABCDEFG" becomes
        // "ABCDE...".
        if (str.length() > 5) {
            str = str.substring(0, 5);
            str += "...";
        }
        button.setText(str);
        button.setTextOn(str);
        button.setTextOff(str);
        int padding = Tools.getPixelByDip(getContext(), 10);
        button.setPadding(padding, 0, padding, 0);
        button.setBackgroundResource(R.drawable.shape_white_retangle);
        button.setTag(model.getId());
        button.setOnClickListener(mTypeClickListener);
        return button;
    }

    /**
     * Builds one BannerModel from each banner activity's link and image, then starts polling on a
     * single reused PollingHelper. An empty or missing list hides the banner and stops any
     * polling.
     */
    private void updateBanner() {
        if (!Tools.isListEmpty(AppContext.getInstance().getBannerActivities())) {
            mAdBanner.setVisibility(View.VISIBLE);
            ArrayList<BannerModel> bannerModels = new ArrayList<>();

            for (BannerActivityInfo info : AppContext.getInstance().getBannerActivities()) {
                BannerModel model = new BannerModel();
                model.setLink(info.getActivityLink());
                model.setImgUrl(info.getImgUrl());
                bannerModels.add(model);
            }

            mAdBanner.setBannerData(bannerModels);
            if (mPollingHelper == null)
                mPollingHelper = new PollingHelper(mHandler);
            mPollingHelper.startPolling(mAdBanner, AD_ANIM_DURATION);
        } else {
            mAdBanner.setVisibility(View.GONE);
            if (mPollingHelper != null) {
                mPollingHelper.endPolling(mAdBanner);
            }
        }
    }

    @OnClick(R.id.bt_retry)
    void onRetryClick() {
        // Module data is refreshed without forcing, then the list reloads from its first page.
        requestNewTypes(false);
        requestMusicList(false);
    }

    @OnClick(R.id.bt_view_downloaded)
    void onGotoDownloadTab() {
        // The comparison is between two fixed strings that differ, so TAB_DOWNLOAD is always the
        // tab posted.
        EventBus.getDefault().post(new PendingChangeEvent("mp3,mp4".equals("mp3") ? MainActivity.TAB_CORE_DOWNLOAD : MainActivity.TAB_DOWNLOAD));
    }


    public void onEvent(TaskListChanged change) {
        // The list refreshes 200 ms after the event.
        mMusicRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMusicAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    public void onEvent(FavListChanged change) {
        mMusicAdapter.notifyDataSetChanged();
    }


    public void onEvent(BannerActivitiesChanged bannerActivitiesChanged) {
        updateBanner();
    }

    public void onEvent(ModulesChanged modulesChanged) {
        // Module updates for other data types are ignored.
        if (modulesChanged.getType().equals(dataType)) {
            updateTypeViews();
        }
    }

    public void onEvent(SelectModuleChanged selectModuleChanged) {
        if (selectModuleChanged.getType().equals(dataType)) {
            // mModuleID is set before requestMusicList so the request uses the new module. The id
            // is also stored in AppContext, and repeat selections of the same module do nothing.
            if (selectModuleChanged.getModuleId() != mModuleID) {
                mModuleID = selectModuleChanged.getModuleId();
                AppContext.getInstance().setCurModuleId(mModuleID);
                requestMusicList(false);
                updateTypeViews();
            }
        }

    }
}
