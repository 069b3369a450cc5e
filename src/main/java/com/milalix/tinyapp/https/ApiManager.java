/*
 * Holds one shared Retrofit instance, built with Gson conversion, RxJava call adapters and the
 * OkHttp client from AppContext. It hands out the ResourceService and UserService proxies, each
 * created on first request and then reused, and keeps the request constants that DataRequestCenter
 * passes to those services.
 */
package com.milalix.tinyapp.https;

import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.https.service.ResourceService;
import com.milalix.tinyapp.https.service.UserService;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.RxJavaCallAdapterFactory;

public class ApiManager {
    private static final String API_BASE_URL = "http://www.api-host.example";

    public static final String RESOURCE_CATEGORY = "531,534";
    public static final String APP_CHANNEL = "musicForFetus";
    public static final String RESOURCE_TYPE = "mp3";
    public static final String DEVICE_TYPE = "4";
    public static final String FEEDBACK_APPEND_TEXT = "[来自孕期胎教音乐]";
    /**
     * Created when the class is first used, which also builds mRetrofit, so AppContext must
     * already supply its OkHttp client by then.
     */
    private static final ApiManager instance = new ApiManager();

    public static ApiManager getInstance() {
        return instance;
    }

    private Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(AppContext.getInstance().getApiOkhttpClient())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    private ResourceService mResourceService;
    private UserService mUserService;


    public ResourceService getResourceService() {
        if (mResourceService == null) {
            mResourceService = mRetrofit.create(ResourceService.class);
        }
        return mResourceService;
    }

    public UserService getUserService() {
        if (mUserService == null) {
            mUserService = mRetrofit.create(UserService.class);
        }
        return mUserService;
    }

}
