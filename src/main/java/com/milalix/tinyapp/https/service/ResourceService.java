/*
 * Retrofit turns each method into one GET request relative to its configured base URL, appending
 * the @Query arguments. The returned RxJava Observable makes no call until subscribed, and each
 * new subscription repeats the request. Responses are converted into the declared types.
 */
package com.milalix.tinyapp.https.service;

import com.milalix.tinyapp.https.types.BaseResponseModel;
import com.milalix.tinyapp.https.types.BaseWrapperResponse;
import com.milalix.tinyapp.https.types.SplashInfoResponse;
import com.milalix.tinyapp.models.BannerActivityInfo;
import com.milalix.tinyapp.models.HotActivityInfo;
import com.milalix.tinyapp.models.OfflineGoods;
import com.milalix.tinyapp.models.PodcastPackageInfo;
import com.milalix.tinyapp.models.RecommendApp;
import com.milalix.tinyapp.models.ResourceModule;
import com.milalix.tinyapp.models.web.PodcastPackage;
import com.milalix.tinyapp.models.web.ResourceWebType;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Resource, module, banner and shop requests. Lists are paged by offset (items already held) and
 * size.
 */
public interface ResourceService {
    @GET("rest/android/splash/getSplashPicInfo")
    Observable<SplashInfoResponse> getSplashPicInfo(@Query("deviceType") String deviceType, @Query("channel") String channel);

    /**
     * size is the page length and offset the items already held: size 20 with offset 40 asks for
     * the third page.
     */
    @GET("rest/android/resource/searchResourceList")
    Observable<BaseWrapperResponse<ResourceWebType>> searchResourceList(@Query("category") String category, @Query("key") String key,
                                                                        @Query("type") String type, @Query("size") int size, @Query("offset") int offset);

    /**
     * Paged the same way; Retrofit leaves out any null String argument, so an unset filter is
     * simply not sent.
     */
    @GET("rest/android/resource/getResourceList")
    Observable<BaseWrapperResponse<ResourceWebType>> getResourceList(@Query("userID") String userID, @Query("moduleId") String moduleId,
                                                                     @Query("category") String category, @Query("age") String age,
                                                                     @Query("type") String type, @Query("size") int size, @Query("offset") int offset);

    /**
     * No parameters; the goods arrive as the list in BaseResponseModel's data.
     */
    @GET("rest/android/course/getOffLineGoods")
    Observable<BaseResponseModel<OfflineGoods>> getOfflineGoods();

    @GET("rest/android/app/getRecommendApps")
    Observable<BaseWrapperResponse<RecommendApp>> getRecommendApps(@Query("userID") String userID);

    @GET("rest/android/activity/getLatestActivities")
    Observable<BaseWrapperResponse<HotActivityInfo>> getLatestActivities(@Query("deviceType") String deviceType, @Query("channel") String channel);

    @GET("rest/android/activity/getBannerActivities")
    Observable<BaseWrapperResponse<BannerActivityInfo>> getBannerActivities(@Query("deviceType") String deviceType, @Query("channel") String channel);

    /**
     * Not paged: returns the whole module list for the given category, age and flag.
     */
    @GET("rest/android/module/getModuleList")
    Observable<BaseWrapperResponse<ResourceModule>> getModuleList(@Query("category") String category, @Query("age") String age,
                                                                  @Query("moduleFlag") String moduleFlag);

    /**
     * Declared as the inner DataWrapper, so its list sits one level shallower than in the
     * BaseWrapperResponse calls.
     */
    @GET("rest/android/podcast/getPodcastModuleList")
    Observable<BaseWrapperResponse.DataWrapper<PodcastPackage>> getPodcastModuleList(@Query("type") String type, @Query("size") int size,
                                                                                     @Query("offset") int offset);

    /**
     * Parsed straight into PodcastPackageInfo, with no wrapper.
     */
    @GET("rest/android/podcast/getPodcastPackageDetail")
    Observable<PodcastPackageInfo> getPodcastPackageDetail(@Query("moduleId") String moduleId);

    /**
     * Also unwrapped to DataWrapper; pages one module's podcasts by size and offset.
     */
    @GET("rest/android/podcast/getPodcastList")
    Observable<BaseWrapperResponse.DataWrapper<ResourceWebType>> getPodcastList(@Query("moduleId") String moduleId, @Query("userID") String userID,
                                                                                @Query("size") int size, @Query("offset") int offset);
}
