/*
 * Fetches the app's remote lists (offline goods, recommended apps, hot activities, mp3, mp4 and
 * podcast modules, banner activities) and caches each in AppContext. Each request method skips the
 * call unless it is forced, or nothing of that kind is in flight and the cached list is missing or
 * too short. It runs the Retrofit observable on the IO scheduler, then on the main thread caches
 * any data, clears the in-flight flag and posts a change event. Screens handle these events by
 * rereading AppContext, so an event carries only a result code, plus the type for module lists.
 */
package com.milalix.tinyapp.https;

import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.BannerActivitiesChanged;
import com.milalix.tinyapp.events.HotActivitiesChanged;
import com.milalix.tinyapp.events.ModulesChanged;
import com.milalix.tinyapp.events.OfflineGoodsChanged;
import com.milalix.tinyapp.events.RecommendAppsChanged;
import com.milalix.tinyapp.https.types.BaseResponseModel;
import com.milalix.tinyapp.https.types.BaseWrapperResponse;
import com.milalix.tinyapp.models.BannerActivityInfo;
import com.milalix.tinyapp.models.HotActivityInfo;
import com.milalix.tinyapp.models.OfflineGoods;
import com.milalix.tinyapp.models.RecommendApp;
import com.milalix.tinyapp.models.ResourceModule;
import com.milalix.tinyapp.models.web.PodcastPackage;
import com.milalix.tinyapp.utils.AppLog;
import com.milalix.tinyapp.utils.Tools;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DataRequestCenter {
    /**
     * Single shared instance, so every caller sees the same in-flight flags below.
     */
    private static final DataRequestCenter instance = new DataRequestCenter();

    public static DataRequestCenter getInstance() {
        return instance;
    }

    /**
     * Keys under which module lists are cached in AppContext and tagged in ModulesChanged events.
     */
    public static final String TYPE_CORE_RESOURCE = "mp3,mp4";
    public static final String TYPE_MP3 = "mp3";
    public static final String TYPE_MP4 = "mp4";
    public static final String TYPE_PODCAST = "podcast";

    /**
     * One in-flight flag per request kind. Each is set right after subscribing and reset in both
     * the success and the error callback, so an unforced call made in between is skipped.
     */
    private boolean isRequstingOfflineGoods = false;
    private boolean isRequstingRecommendApps = false;
    private boolean isRequstingHotActivities = false;
    private boolean isRequstingMp3ResourceModules = false;
    private boolean isRequstingMp4ResourceModules = false;
    private boolean isRequestingPodcastResouceModules = false;
    private boolean isRequstingBannerActivities = false;


    public void requestOfflineGoods(boolean forceWeb) {
        // forceWeb starts a request even while one is running; otherwise a request runs only when
        // none is in flight and the cached goods are null or empty.
        if (forceWeb || (!isRequstingOfflineGoods && (AppContext.getInstance().getGoodsList() == null || AppContext.getInstance().getGoodsList().size() == 0))) {
            // subscribeOn(io) keeps the network call off the main thread; observeOn(mainThread)
            // delivers both callbacks on the main thread, where the flags and the AppContext cache
            // are touched.
            ApiManager.getInstance().getResourceService().getOfflineGoods()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponseModel<OfflineGoods>>() {
                        @Override
                        public void call(BaseResponseModel<OfflineGoods> offlineGoodsBaseResponseModel) {
                            isRequstingOfflineGoods = false;
                            // A null response or null data leaves the previous cache in place, yet
                            // SUCCESS is still posted, so listeners redraw from the old cache.
                            if (offlineGoodsBaseResponseModel != null && offlineGoodsBaseResponseModel.getData() != null) {
                                AppContext.getInstance().setGoodsList(offlineGoodsBaseResponseModel.getData());
                            }
                            // Posted after the cache is written, so handlers that read AppContext
                            // see the new list.
                            EventBus.getDefault().post(new OfflineGoodsChanged(DataReqResult.SUCCESS));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            isRequstingOfflineGoods = false;
                            // Errors are classified by current connectivity: NET_ERROR when no
                            // network is available, SYS_ERROR otherwise, so a server failure while
                            // online becomes SYS_ERROR.
                            EventBus.getDefault().post(new OfflineGoodsChanged(Tools.isNetworkAvailable(AppContext.getInstance().getAppContext()) ? DataReqResult.SYS_ERROR : DataReqResult.NET_ERROR));
                        }
                    });
            // Callbacks are delivered through the main-thread scheduler, so for a call made on the
            // main thread this line always runs before either callback resets the flag.
            isRequstingOfflineGoods = true;
        }
    }

    public void requestRecommendApps(boolean forceWeb) {
        if (forceWeb || (!isRequstingRecommendApps && (AppContext.getInstance().getRecommendApps() == null || AppContext.getInstance().getRecommendApps().size() == 0))) {
            // Sends the logged-in user's ID, or an empty string when nobody is logged in.
            ApiManager.getInstance().getResourceService().getRecommendApps(AppContext.getInstance().hasUserLogin() ? AppContext.getInstance().getUserInfo().getUserID() : "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseWrapperResponse<RecommendApp>>() {
                        @Override
                        public void call(BaseWrapperResponse<RecommendApp> recommendAppBaseResponseModel) {
                            isRequstingRecommendApps = false;
                            // The list sits two levels deep, in the data of the wrapper's data,
                            // and each level is null-checked before caching.
                            if (recommendAppBaseResponseModel != null && recommendAppBaseResponseModel.getData() != null && recommendAppBaseResponseModel.getData().getData() != null) {
                                AppContext.getInstance().setRecommendApps(recommendAppBaseResponseModel.getData().getData());
                            }
                            EventBus.getDefault().post(new RecommendAppsChanged(DataReqResult.SUCCESS));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            isRequstingRecommendApps = false;
                            EventBus.getDefault().post(new RecommendAppsChanged(Tools.isNetworkAvailable(AppContext.getInstance().getAppContext()) ? DataReqResult.SYS_ERROR : DataReqResult.NET_ERROR));
                        }
                    });
            isRequstingRecommendApps = true;
        }
    }

    /**
     * fromWeb plays the same role as forceWeb in the other request methods.
     */
    public void requstHotActivities(boolean fromWeb) {
        if (fromWeb || (!isRequstingHotActivities && (AppContext.getInstance().getHotActivities() == null || AppContext.getInstance().getHotActivities().size() == 0))) {
            ApiManager.getInstance().getResourceService().getLatestActivities(ApiManager.DEVICE_TYPE, ApiManager.APP_CHANNEL)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseWrapperResponse<HotActivityInfo>>() {
                        @Override
                        public void call(BaseWrapperResponse<HotActivityInfo> latestActivityInfoResponse) {
                            isRequstingHotActivities = false;
                            if (latestActivityInfoResponse != null && latestActivityInfoResponse.getData() != null && latestActivityInfoResponse.getData().getData() != null) {
                                AppContext.getInstance().setHotActivities(latestActivityInfoResponse.getData().getData());
                            }
                            EventBus.getDefault().post(new HotActivitiesChanged(DataReqResult.SUCCESS));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            isRequstingHotActivities = false;
                            EventBus.getDefault().post(new HotActivitiesChanged(Tools.isNetworkAvailable(AppContext.getInstance().getAppContext()) ? DataReqResult.SYS_ERROR : DataReqResult.NET_ERROR));
                        }
                    });
            isRequstingHotActivities = true;

        }
    }

    public void requestingMp3ModuleList(boolean forceWeb) {
        // Module lists are refetched while they hold fewer than two entries, so a cache of 0 or 1
        // modules triggers a request, unlike the null-or-empty rule used for the other lists.
        if (forceWeb || (!isRequstingMp3ResourceModules && (AppContext.getInstance().getResourceModules(TYPE_MP3) == null || AppContext.getInstance().getResourceModules(TYPE_MP3).size() < 2))) {
            // The module flag is the only argument that differs from requestingMp4ModuleList,
            // which sends "1"; the category and age parameters are the same.
            String moduleFlag = "2";
            ApiManager.getInstance().getResourceService().getModuleList(ApiManager.RESOURCE_CATEGORY, AppContext.getInstance().getAgeParams(), moduleFlag)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseWrapperResponse<ResourceModule>>() {
                        @Override
                        public void call(BaseWrapperResponse<ResourceModule> resourceModuleResponse) {
                            isRequstingMp3ResourceModules = false;
                            if (resourceModuleResponse != null && resourceModuleResponse.getData() != null && resourceModuleResponse.getData().getData() != null) {
                                AppContext.getInstance().setResourceModules(TYPE_MP3, resourceModuleResponse.getData().getData());
                            }
                            // The type tag lets listeners such as the podcast tab ignore module
                            // changes of other types.
                            EventBus.getDefault().post(new ModulesChanged(TYPE_MP3, DataReqResult.SUCCESS));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            isRequstingMp3ResourceModules = false;
                            EventBus.getDefault().post(new ModulesChanged(TYPE_MP3, Tools.isNetworkAvailable(AppContext.getInstance().getAppContext()) ? DataReqResult.SYS_ERROR : DataReqResult.NET_ERROR));
                        }
                    });
            isRequstingMp3ResourceModules = true;
        }
    }

    public void requestingMp4ModuleList(boolean forceWeb) {
        // Same fewer-than-two rule as the mp3 request, with its own flag and the TYPE_MP4 cache
        // key.
        if (forceWeb || (!isRequstingMp4ResourceModules && (AppContext.getInstance().getResourceModules(TYPE_MP4) == null || AppContext.getInstance().getResourceModules(TYPE_MP4).size() < 2))) {
            String moduleFlag = "1";
            ApiManager.getInstance().getResourceService().getModuleList(ApiManager.RESOURCE_CATEGORY, AppContext.getInstance().getAgeParams(), moduleFlag)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseWrapperResponse<ResourceModule>>() {
                        @Override
                        public void call(BaseWrapperResponse<ResourceModule> resourceModuleResponse) {
                            isRequstingMp4ResourceModules = false;
                            if (resourceModuleResponse != null && resourceModuleResponse.getData() != null && resourceModuleResponse.getData().getData() != null) {
                                AppContext.getInstance().setResourceModules(TYPE_MP4, resourceModuleResponse.getData().getData());
                            }
                            EventBus.getDefault().post(new ModulesChanged(TYPE_MP4, DataReqResult.SUCCESS));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            isRequstingMp4ResourceModules = false;
                            EventBus.getDefault().post(new ModulesChanged(TYPE_MP4, Tools.isNetworkAvailable(AppContext.getInstance().getAppContext()) ? DataReqResult.SYS_ERROR : DataReqResult.NET_ERROR));
                        }
                    });
            isRequstingMp4ResourceModules = true;
        }
    }

    public void requestingPodcastModuleList(boolean forceWeb) {
        // Same fewer-than-two rule, keyed by TYPE_PODCAST.
        if (forceWeb || (!isRequestingPodcastResouceModules && (AppContext.getInstance().getResourceModules(TYPE_PODCAST) == null || AppContext.getInstance().getResourceModules(TYPE_PODCAST).size() < 2))) {
            ApiManager.getInstance().getResourceService().getPodcastModuleList("3", 100, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseWrapperResponse.DataWrapper<PodcastPackage>>() {
                        @Override
                        public void call(BaseWrapperResponse.DataWrapper<PodcastPackage> podcastPackageResponse) {
                            isRequestingPodcastResouceModules = false;
                            if (podcastPackageResponse != null && podcastPackageResponse.getData() != null ) {
                                // PodcastPackage.toModules turns the packages into ResourceModule
                                // entries, so the podcast tab reads them with getResourceModules
                                // like the other module lists.
                                AppContext.getInstance().setResourceModules(TYPE_PODCAST, PodcastPackage.toModules(podcastPackageResponse.getData()));
                            }
                            EventBus.getDefault().post(new ModulesChanged(TYPE_PODCAST, DataReqResult.SUCCESS));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Logs the throwable's message before clearing the flag and posting
                            // the classified error.
                            AppLog.error("iiiiiiiiiiiiiiiiiiiii","报错啦"+ throwable.getMessage());
                            isRequestingPodcastResouceModules = false;
                            EventBus.getDefault().post(new ModulesChanged(TYPE_PODCAST, Tools.isNetworkAvailable(AppContext.getInstance().getAppContext()) ? DataReqResult.SYS_ERROR : DataReqResult.NET_ERROR));
                        }
                    });
            isRequestingPodcastResouceModules = true;
        }
    }



    public void requestingBannerActivities(boolean forceWeb) {
        // Uses the null-or-empty rule; the resulting BannerActivitiesChanged event is what makes
        // TabPodcastModuleFragment redraw its banner.
        if (forceWeb || (!isRequstingBannerActivities && (AppContext.getInstance().getBannerActivities() == null || AppContext.getInstance().getBannerActivities().size() == 0))) {
            // Sends the same DEVICE_TYPE and APP_CHANNEL parameters as the hot-activities request.
            ApiManager.getInstance().getResourceService().getBannerActivities(ApiManager.DEVICE_TYPE, ApiManager.APP_CHANNEL)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseWrapperResponse<BannerActivityInfo>>() {
                        @Override
                        public void call(BaseWrapperResponse<BannerActivityInfo> bannerActivityInfoResponse) {
                            isRequstingBannerActivities = false;
                            if (bannerActivityInfoResponse != null && bannerActivityInfoResponse.getData() != null && bannerActivityInfoResponse.getData().getData() != null) {
                                AppContext.getInstance().setBannerActivities(bannerActivityInfoResponse.getData().getData());
                            }
                            EventBus.getDefault().post(new BannerActivitiesChanged(DataReqResult.SUCCESS));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            isRequstingBannerActivities = false;
                            EventBus.getDefault().post(new BannerActivitiesChanged(Tools.isNetworkAvailable(AppContext.getInstance().getAppContext()) ? DataReqResult.SYS_ERROR : DataReqResult.NET_ERROR));
                        }
                    });
            isRequstingBannerActivities = true;

        }
    }

}
