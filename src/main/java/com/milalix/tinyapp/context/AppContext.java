/*
 * Holds app-wide state behind a static instance that onCreate sets. The user, the search history
 * and the favourites are read lazily from SPUtil as Gson JSON, kept in memory afterwards, and
 * written back whole on each change. Changes to login, the user and the favourites are announced
 * on the EventBus. The server lists and the current module id live only in memory and start as
 * null or -1. Two OkHttpClients are built on first request; the image client has a disk cache.
 */
package com.milalix.tinyapp.context;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.google.gson.reflect.TypeToken;
import com.milalix.tinyapp.events.FavListChanged;
import com.milalix.tinyapp.events.LoginChangeEvent;
import com.milalix.tinyapp.events.UserInfoChangeEvent;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.models.BannerActivityInfo;
import com.milalix.tinyapp.models.HotActivityInfo;
import com.milalix.tinyapp.models.OfflineGoods;
import com.milalix.tinyapp.models.RecommendApp;
import com.milalix.tinyapp.models.ResourceModule;
import com.milalix.tinyapp.models.SplashInfo;
import com.milalix.tinyapp.models.UserInfo;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.utils.SPUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The Application, and the app-wide state: the user, favourites, search history, splash info and
 * age choice outlive a restart (SPUtil); the server lists are cached in memory.
 */
public class AppContext extends Application {
    /**
     * Null until onCreate runs.
     */
    private static AppContext instance;

    private OkHttpClient mApiOkhttpClient;
    private OkHttpClient mPicDownloadOkhttpClient;
    private Gson mGson = new Gson();

    private UserInfo mUserInfo;
    private List<String> mSearchHistory;
    private List<ResourceModel> mFavList;
    private List<OfflineGoods> mGoodsList;
    private List<RecommendApp> mRecommendApps;
    private List<HotActivityInfo> mHotActivities;
    private List<BannerActivityInfo> mBannerActivities;
    /**
     * Module lists keyed by resource type.
     */
    private Map<String, List<ResourceModule>> mResourceModules = new HashMap<>();
    /**
     * Stays -1 until setCurModuleId is called.
     */
    private int mCurModuleId = -1;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Prepares FileDownloader with the application context at startup.
        FileDownloader.setup(this);
    }

    public Context getAppContext() {
        return this;
    }

    public OkHttpClient getApiOkhttpClient() {
        if (mApiOkhttpClient == null) {
            mApiOkhttpClient = new OkHttpClient();
        }
        return mApiOkhttpClient;
    }

    /**
     * Has a disk cache, so images fetched once load again offline (the splash image).
     */
    public OkHttpClient getPicDownloadOkhttpClient() {
        if (mPicDownloadOkhttpClient == null) {
            mPicDownloadOkhttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(new File(getCacheDir(), "images"), 50 * 1024 * 1024))
                    .build();
        }
        return mPicDownloadOkhttpClient;
    }

    public String getAppChannel() {
        return ApiManager.APP_CHANNEL;
    }

    /**
     * Stored values are Gson JSON. A null string gives null, and the parsed value is cast
     * unchecked to the caller's T.
     */
    private <T> T read(String key, Type type) {
        String json = SPUtil.getInstance(this).getString(key);
        return json == null ? null : (T) mGson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        // A null value stores null, which is how entries are cleared.
        SPUtil.getInstance(this).putString(key, value == null ? null : mGson.toJson(value));
    }

    public SplashInfo getSplashInfo() {
        return read("splashInfo", SplashInfo.class);
    }

    public void updateSplashInfo(SplashInfo splashInfo) {
        write("splashInfo", splashInfo);
    }

    public void updateWelcomeGuidInfo() {
        // Only sets the flag; nothing in this class reads it.
        SPUtil.getInstance(this).putBoolean("welcomeGuideShown", true);
    }

    /**
     * Never null: a logged-out user is an empty UserInfo.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            // Loaded once; after that the same object is returned, so callers edit it and persist
            // their edits with saveUserInfo.
            mUserInfo = read("userInfo", UserInfo.class);
            if (mUserInfo == null) {
                mUserInfo = new UserInfo();
            }
        }
        return mUserInfo;
    }

    public boolean hasUserLogin() {
        return getUserInfo().hasLogin();
    }

    /**
     * Stores the user; isLogin announces that the user just logged in.
     */
    public void saveUserInfo(boolean isLogin) {
        // Writes the in-memory user, including edits made to the object that getUserInfo returned.
        write("userInfo", getUserInfo());
        if (isLogin) {
            EventBus.getDefault().post(new LoginChangeEvent(LoginChangeEvent.LoginState.LOGIN));
        }
    }

    public void clearUserInfo() {
        // The user is replaced before the write, so hasUserLogin is already false for listeners of
        // the LOGOUT event.
        mUserInfo = new UserInfo();
        write("userInfo", null);
        EventBus.getDefault().post(new LoginChangeEvent(LoginChangeEvent.LoginState.LOGOUT));
    }

    /**
     * Takes the user as the server sends it; the password the server does not send is kept. An
     * answer that arrives after logout is dropped.
     */
    public void updateUserInfo(UserInfo userInfo) {
        // Goes through getUserInfo, which may load the stored user first.
        if (!hasUserLogin()) {
            return;
        }
        // The password is copied from the stored user before that user is replaced.
        userInfo.setLoginPwd(getUserInfo().getLoginPwd());
        mUserInfo = userInfo;
        write("userInfo", userInfo);
        EventBus.getDefault().post(new UserInfoChangeEvent());
    }

    /**
     * Oldest first.
     */
    public List<String> getSearchHistory() {
        if (mSearchHistory == null) {
            mSearchHistory = read("searchHistory", new TypeToken<List<String>>() {
            }.getType());
            if (mSearchHistory == null) {
                mSearchHistory = new ArrayList<>();
            }
        }
        return mSearchHistory;
    }

    public void addSearchHistory(String key) {
        // A repeated key is ignored and keeps its old place; a new key goes to the end.
        if (!getSearchHistory().contains(key)) {
            getSearchHistory().add(key);
            write("searchHistory", getSearchHistory());
        }
    }

    public void clearSearchHistory() {
        // Cleared in place, so a list already returned by getSearchHistory becomes empty too.
        getSearchHistory().clear();
        write("searchHistory", null);
    }

    public List<ResourceModel> getResourceFavList() {
        if (mFavList == null) {
            mFavList = read("favList", new TypeToken<List<ResourceModel>>() {
            }.getType());
            if (mFavList == null) {
                mFavList = new ArrayList<>();
            }
        }
        return mFavList;
    }

    public boolean isResourceFav(ResourceModel model) {
        for (ResourceModel fav : getResourceFavList()) {
            if (fav.getId() == model.getId()) {
                return true;
            }
        }
        return false;
    }

    public void setResourceFav(ResourceModel model, boolean fav) {
        // Runs backwards so that each removal leaves the unvisited indexes unchanged; every entry
        // with this id is removed.
        for (int i = getResourceFavList().size() - 1; i >= 0; i--) {
            if (getResourceFavList().get(i).getId() == model.getId()) {
                getResourceFavList().remove(i);
            }
        }
        if (fav) {
            // Appended, so favouriting a resource again moves it to the end.
            getResourceFavList().add(model);
        }
        write("favList", getResourceFavList());
        EventBus.getDefault().post(new FavListChanged());
    }

    public List<OfflineGoods> getGoodsList() {
        // Null until setGoodsList is called; the same holds for the other server lists.
        return mGoodsList;
    }

    public void setGoodsList(List<OfflineGoods> goodsList) {
        mGoodsList = goodsList;
    }

    public List<RecommendApp> getRecommendApps() {
        return mRecommendApps;
    }

    public void setRecommendApps(List<RecommendApp> recommendApps) {
        mRecommendApps = recommendApps;
    }

    public List<HotActivityInfo> getHotActivities() {
        return mHotActivities;
    }

    public void setHotActivities(List<HotActivityInfo> hotActivities) {
        mHotActivities = hotActivities;
    }

    public List<BannerActivityInfo> getBannerActivities() {
        return mBannerActivities;
    }

    public void setBannerActivities(List<BannerActivityInfo> bannerActivities) {
        mBannerActivities = bannerActivities;
    }

    /**
     * Never null: an empty list until the type's modules arrive.
     */
    public List<ResourceModule> getResourceModules(String type) {
        List<ResourceModule> modules = mResourceModules.get(type);
        // The empty list is not stored, so adding to it changes nothing here.
        return modules == null ? new ArrayList<ResourceModule>() : modules;
    }

    public void setResourceModules(String type, List<ResourceModule> modules) {
        mResourceModules.put(type, modules);
    }

    public void setCurModuleId(int moduleId) {
        mCurModuleId = moduleId;
    }

    public int getCurModuleId() {
        return mCurModuleId;
    }

    /**
     * Index of the checked age button: 0 for all ages, then one per age group.
     */
    public int getAgeCheckedButton() {
        return SPUtil.getInstance(this).getInt("ageIndex", 0);
    }

    public void setAgeParams(int buttonIndex) {
        SPUtil.getInstance(this).putInt("ageIndex", buttonIndex);
    }

    /**
     * The age group the server filters by: empty for all ages, else the group's number.
     */
    public String getAgeParams() {
        int index = getAgeCheckedButton();
        // Index 0 gives ""; index 3 gives "2".
        return index == 0 ? "" : String.valueOf(index - 1);
    }
}
