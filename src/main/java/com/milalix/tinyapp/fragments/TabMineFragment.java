/*
 * Builds the "mine" tab: the login state and profile, an age choice, a playback time limit, and
 * sections for offline goods, recommended apps and one hot-activity banner, all read from the
 * AppContext singleton. `onCreateView` inflates and binds the layout only once, keeps it in
 * `mCoreView`, and redraws every section each time it runs. It also registers with EventBus, whose
 * `onEvent` methods redraw one section when its data changes, until `onDestroy` unregisters.
 * Clicks open other screens, write settings through SPUtil or post events. User info and the
 * birthday are synced with the server through RxJava calls that run on the io scheduler and
 * deliver results on the main thread.
 */
package com.milalix.tinyapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.AboutActivity;
import com.milalix.tinyapp.activities.AvatarPickActivity;
import com.milalix.tinyapp.activities.FeedbackActivity;
import com.milalix.tinyapp.activities.HotActivitiesActivity;
import com.milalix.tinyapp.activities.LoginActivity;
import com.milalix.tinyapp.activities.NickModifyActivity;
import com.milalix.tinyapp.activities.OfflineStoreActivity;
import com.milalix.tinyapp.activities.RecomendAppsActivity;
import com.milalix.tinyapp.activities.RegistActivity;
import com.milalix.tinyapp.activities.WebViewActivity;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.CheckVerEvent;
import com.milalix.tinyapp.events.HotActivitiesChanged;
import com.milalix.tinyapp.events.LoginChangeEvent;
import com.milalix.tinyapp.events.OfflineGoodsChanged;
import com.milalix.tinyapp.events.OnBirthPickEvent;
import com.milalix.tinyapp.events.OpenBirthModifyEvent;
import com.milalix.tinyapp.events.RecommendAppsChanged;
import com.milalix.tinyapp.events.UserInfoChangeEvent;
import com.milalix.tinyapp.events.UserInfoModifiedEvent;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.types.BaseResponseModel;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.HotActivityInfo;
import com.milalix.tinyapp.models.OfflineGoods;
import com.milalix.tinyapp.models.RecommendApp;
import com.milalix.tinyapp.models.UserInfo;
import com.milalix.tinyapp.utils.AppLog;
import com.milalix.tinyapp.utils.SPUtil;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TabMineFragment extends Fragment {
    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;

    @Bind(R.id.ll_login_area)
    View mLoginButtonArea;
    /**
     * The order is fixed by the binder: 0 is login, 1 is register, 2 is logout. `updateUserView`
     * shows 0 and 1 or shows only 2, by these indexes.
     */
    @Bind({R.id.bt_login, R.id.bt_regist, R.id.bt_logout})
    Button[] mLoginButtons;

    @Bind(R.id.user_nick)
    TextView mUserNick;
    @Bind(R.id.user_birth)
    TextView mUserBirth;
    @Bind(R.id.ll_nick_area)
    View mNickContainer;
    @Bind(R.id.user_avatar)
    ImageView mUserAvatar;

    @Bind(R.id.ll_main_stores)
    View mStoreContainer;
    @Bind(R.id.ll_main_app_recomment)
    View mRecommendAppsContainer;
    @Bind(R.id.ll_main_hot_activites)
    View mHotActivitiesContainer;
    @Bind(R.id.iv_hot_activity)
    ImageView mHotActivityPic;
    @Bind(R.id.loading)
    View mLoadingView;

    /**
     * Each button's index serves as its tag and as the age value that is stored and compared with
     * `getAgeCheckedButton()`.
     */
    @Bind({R.id.user_age_all, R.id.user_age_0, R.id.user_age_1, R.id.user_age_2})
    ToggleButton[] mAgeButtons;
    /**
     * This holds the inflated layout across repeated `onCreateView` calls. When it is non-null,
     * binding, the title and the holders have already been set up.
     */
    View mCoreView;

    @Bind({R.id.ll_goods_0, R.id.ll_goods_1, R.id.ll_goods_2, R.id.ll_goods_3})
    View[] mGoodsItemView;
    /**
     * One holder per goods slot, created in `onCreateView` with the same length as
     * `mGoodsItemView`.
     */
    TextImageViewHolder[] mGoodsHolder;
    @Bind({R.id.ll_app_0, R.id.ll_app_1, R.id.ll_app_2, R.id.ll_app_3})
    View[] mRecommendAppItemView;
    TextImageViewHolder[] mAppsHolder;

    /**
     * Index 0 is no limit. Indexes 1 to 3 are the limit options, whose `limitType` is the index
     * minus one.
     */
    @Bind({R.id.rb_limit_none, R.id.rb_limit_30, R.id.rb_limit_60, R.id.rb_limit_120})
    RadioButton[] mPlayTimeLimitBtns;
    /**
     * Each slot's tag is the goods link that `updateOfflineStoreView` set. If that link is null,
     * the tag is not a String and the click does nothing.
     */
    private View.OnClickListener mGoodsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof String) {
                String link = (String) view.getTag();
                Tools.openLink(link);
                MobclickAgent.onEvent(getContext(), "offlineItemClick");
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding, the title and the holders are done only on the first call. Later
        // calls reuse the same view objects.
        if (mCoreView == null) {
            mCoreView = inflater.inflate(R.layout.layout_tab_mine, container, false);
            ButterKnife.bind(this, mCoreView);

            // The title gets the launcher icon scaled to a 25dp square. The text starts with two
            // spaces: the span replaces the first character (0 to 1) with the image, and the
            // second space separates the icon from the app name.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
            int width = Tools.getPixelByDip(getContext(), 25);
            drawable.setBounds(0, 0, width, width);
            SpannableString spannable = new SpannableString("  " + getString(R.string.app_name));
            spannable.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mToolbar.getTitleTextView().setGravity(Gravity.CENTER);
            mToolbar.getTitleTextView().setText(spannable);

            // Holders are created per slot, and every slot shares one listener that reads its
            // target from the slot's tag.
            mGoodsHolder = new TextImageViewHolder[mGoodsItemView.length];
            for (int i = 0; i < mGoodsItemView.length; i++) {
                mGoodsHolder[i] = new TextImageViewHolder(mGoodsItemView[i]);
                mGoodsItemView[i].setOnClickListener(mGoodsClickListener);
            }
            mAppsHolder = new TextImageViewHolder[mRecommendAppItemView.length];
            for (int i = 0; i < mRecommendAppItemView.length; i++) {
                mAppsHolder[i] = new TextImageViewHolder(mRecommendAppItemView[i]);
                mRecommendAppItemView[i].setOnClickListener(mRecommendAppsClickListener);
            }
        }
        // The cached view may still sit in this container from an earlier pass. It is removed so
        // that the caller can attach it again, because Android refuses to add a view that already
        // has a parent.
        if (container != null && container.indexOfChild(mCoreView) > -1) {
            container.removeView(mCoreView);
        }
        // the view is reused, so this method may run more than once per instance
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every section is redrawn from AppContext's current data on every call, not only on first
        // creation. `requestUserInfo` then starts a refresh from the server.
        updateUserView();
        requestUserInfo();

        updateOfflineStoreView();
        updateRecommendAppView();
        updateHotActivityView();
        // The tag set here is what `onAgeButtonsClick` reads back as the position, and only the
        // stored choice is checked.
        int size = mAgeButtons.length;
        for (int i = 0; i < size; i++) {
            mAgeButtons[i].setTag(i);
            mAgeButtons[i].setChecked(AppContext.getInstance().getAgeCheckedButton() == i);
        }

        // This restores the checked limit button from saved settings. For example, `limitType` 1
        // gives `which` 2, which checks the button at index 2. Any value that would index past the
        // end, such as 3, falls back to index 0.
        boolean isPlayTime = SPUtil.getInstance(AppContext.getInstance().getAppContext()).getBoolean("isPlayTime", false);
        if (!isPlayTime) {
            mPlayTimeLimitBtns[0].setChecked(true);
        } else {
            int which = SPUtil.getInstance(AppContext.getInstance().getAppContext()).getInt("limitType", 0);
            if (which + 1 < mPlayTimeLimitBtns.length) which += 1;
            else which = 0;
            mPlayTimeLimitBtns[which].setChecked(true);
        }


        return mCoreView;
    }

    /**
     * This unregisters in `onDestroy` rather than when the view is destroyed, matching the view
     * being kept in `mCoreView` across `onCreateView` calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Android flips a ToggleButton's checked state before calling the click listener. If it is now
     * checked, it was just selected: the others are cleared and its index is saved. If the user
     * tapped the already-checked button, the last line checks it again, so one button always stays
     * checked.
     */
    @OnClick({R.id.user_age_all, R.id.user_age_0, R.id.user_age_1, R.id.user_age_2})
    void onAgeButtonsClick(ToggleButton clickV) {
        int pos = (int) clickV.getTag();
        if (clickV.isChecked()) {
            for (ToggleButton tb : mAgeButtons) {
                tb.setChecked(clickV == tb);
            }
            AppContext.getInstance().setAgeParams(pos);
        }
        clickV.setChecked(true);
    }

    /**
     * Writes three preference keys. The stored `limitType` is 0, 1 or 2 for the three limits, and
     * `canPLayTime` is the button's number times 60000, for example 30 × 60000 = 1800000. The
     * "none" choice only clears `isPlayTime` and leaves the other two keys as they were.
     */
    @OnClick({R.id.rb_limit_none, R.id.rb_limit_30, R.id.rb_limit_60, R.id.rb_limit_120})
    void onVideoPlayLimitChanged(RadioButton radioButton) {
        Context context = AppContext.getInstance().getAppContext();
        switch (radioButton.getId()) {
            case R.id.rb_limit_none:
                SPUtil.getInstance(context).putBoolean("isPlayTime", false);
                break;

            case R.id.rb_limit_30:
                SPUtil.getInstance(context).putBoolean("isPlayTime", true);
                SPUtil.getInstance(context).putInt("limitType", 0);
                SPUtil.getInstance(context).putInt("canPLayTime", 1800000);
                break;

            case R.id.rb_limit_60:
                SPUtil.getInstance(context).putBoolean("isPlayTime", true);
                SPUtil.getInstance(context).putInt("limitType", 1);
                SPUtil.getInstance(context).putInt("canPLayTime", 3600000);
                break;

            case R.id.rb_limit_120:
                SPUtil.getInstance(context).putBoolean("isPlayTime", true);
                SPUtil.getInstance(context).putInt("limitType", 2);
                SPUtil.getInstance(context).putInt("canPLayTime", 7200000);
                break;
        }
    }


    /**
     * The intent carries `FLAG_ACTIVITY_NEW_TASK`, as do the register and login intents below.
     */
    @OnClick(R.id.user_nick_edit)
    void editNick() {
        Intent intent = new Intent(getActivity(), NickModifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.bt_regist)
    void gotoRegist() {
        Intent intent = new Intent(getActivity(), RegistActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.bt_login)
    void gotoLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.bt_logout)
    void logout() {
        // Only clears the stored user. Nothing in this method redraws the tab.
        AppContext.getInstance().clearUserInfo();
    }

    @OnClick(R.id.tv_check_ver)
    void checkVerClick() {
        // Only posts the event; this fragment has no `onEvent` for CheckVerEvent.
        EventBus.getDefault().post(new CheckVerEvent());
    }

    @OnClick(R.id.ll_main_hot_activites)
    void gotoHotActivitiesList() {
        startActivity(Tools.getIntent(getContext(), HotActivitiesActivity.class));
    }

    @OnClick(R.id.iv_hot_activity)
    void gotoWebviewActivity() {
        // The tag is the activity link that `updateHotActivityView` set. Without a String tag, the
        // click does nothing.
        if (mHotActivityPic.getTag() instanceof String) {
            MobclickAgent.onEvent(getContext(), "hotActivityClick");
            String url = (String) mHotActivityPic.getTag();
            Intent intent = Tools.getIntent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_main_discus)
    void gotoDiscuss() {
        // Without a logged-in user who has both a password and a forum name, the plain base
        // address is opened.
        String url = "http://bbs.parenting-forum.example";
        String logUrl = url;

        if (AppContext.getInstance().hasUserLogin() && AppContext.getInstance().getUserInfo() != null) {
            String password = AppContext.getInstance().getUserInfo().getLoginPwd();
            String username = AppContext.getInstance().getUserInfo().getBbsName();

            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)) {
                // The password sent is `MD5(MD5(password) + suffix)`. `url` and `logUrl` are built
                // the same way, except that `logUrl` carries `***` in place of the hash.
                String pwd = Tools.getMD5(Tools.getMD5(password) + "123456");
                url = url + "/discuz_login_api.php?username=" + username + "&password=" + pwd + "&action=login";
                // 日志中隐藏密码
                logUrl = logUrl + "/discuz_login_api.php?username=" + username + "&password=***&action=login";
            }
        }

        // Logs `logUrl`, so the logged line never contains the hashed password that `url` carries.
        AppLog.error("xxxxmmmmm", "url->>>" + logUrl);
        Tools.openInnerWebView(url, "小树苗育儿论坛");

    }

    @OnClick(R.id.ll_main_stores)
    void gotoOfflineStore() {
        Tools.startActivity(getContext(), OfflineStoreActivity.class);
    }

    @OnClick(R.id.tv_feedback)
    void gotoFeedback() {
        Tools.startActivity(getContext(), FeedbackActivity.class);
    }

    @OnClick(R.id.ll_main_app_recomment)
    void gotoRecommentAppList() {
        Tools.startActivity(getContext(), RecomendAppsActivity.class);
    }

    @OnClick(R.id.tv_contact_us)
    void gotoAbout() {
        Tools.startActivity(getContext(), AboutActivity.class);
    }

    @OnClick(R.id.user_avatar)
    void changeAvatar() {
        Tools.startActivity(getContext(), AvatarPickActivity.class);
    }

    @OnClick(R.id.user_birth)
    void changeUserBirth() {
        // Only asks for the birthday editor. The picked value comes back as OnBirthPickEvent,
        // which is handled further down.
        EventBus.getDefault().post(new OpenBirthModifyEvent());
    }

    /**
     * The tag is the RecommendApp object set by `updateRecommendAppView`, so the click can open
     * its web address under its name.
     */
    private View.OnClickListener mRecommendAppsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof RecommendApp) {
                RecommendApp app = (RecommendApp) view.getTag();
                Tools.openInnerWebView(app.getWeburl(), app.getName());
                MobclickAgent.onEvent(getContext(), "goodAppItemClick");
            }
        }
    };

    /**
     * Shows either the login and register buttons or the profile and logout button. In the
     * logged-in branch, `getUserInfo()` is dereferenced without a null check.
     */
    void updateUserView() {
        if (!AppContext.getInstance().hasUserLogin()) {
            mUserAvatar.setVisibility(View.GONE);
            mNickContainer.setVisibility(View.GONE);
            mLoginButtons[0].setVisibility(View.VISIBLE);
            mLoginButtons[1].setVisibility(View.VISIBLE);
            mLoginButtons[2].setVisibility(View.GONE);
            mUserBirth.setVisibility(View.GONE);
        } else {
            mUserAvatar.setVisibility(View.VISIBLE);
            mNickContainer.setVisibility(View.VISIBLE);
            mLoginButtons[0].setVisibility(View.GONE);
            mLoginButtons[1].setVisibility(View.GONE);
            mLoginButtons[2].setVisibility(View.VISIBLE);
            mUserBirth.setVisibility(View.VISIBLE);

            UserInfo userInfo = AppContext.getInstance().getUserInfo();
            ImageHelper.loadImage(getContext(), userInfo.getHeadImgPath(), R.drawable.avatar_default).fit().into(mUserAvatar);
            mUserNick.setText(userInfo.getNickName());
            int[] dates = userInfo.getBirthStrs();
            if (dates != null) {
                // The month in `getBirthStrs` is counted from zero, so one is added for display: a
                // month value of 0 is shown as 1.
                String dateStr = dates[0] + "-" + (dates[1] + 1) + "-" + dates[2];
                mUserBirth.setText(dateStr);
            } else {
                mUserBirth.setText("未设置生日");
            }
        }
    }

    void requestUserInfo() {
        // Login is checked on the stored UserInfo itself, not through `hasUserLogin()`.
        if (AppContext.getInstance().getUserInfo().hasLogin()) {
            ApiManager.getInstance().getUserService().getUserInfo(AppContext.getInstance().getUserInfo().getUserID())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponseModel<UserInfo>>() {
                        @Override
                        public void call(BaseResponseModel<UserInfo> userInfoBaseResponseModel) {
                            // Only the first element of the response data is stored. What redraws
                            // the view after the update is decided inside AppContext.
                            AppContext.getInstance().updateUserInfo(userInfoBaseResponseModel.getData().get(0));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    void updateUserBirth(long newBirth) {
        // The loading view doubles as a busy flag. While it is visible, any further birthday
        // update returns at once, and both callbacks hide it again.
        if (mLoadingView.getVisibility() != View.GONE) return;

        if (AppContext.getInstance().getUserInfo().hasLogin()) {
            // The birthday is sent as the decimal string of the long value.
            ApiManager.getInstance().getUserService().updateUserBirthday(AppContext.getInstance().getUserInfo().getUserID(), newBirth + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponseModel>() {
                        @Override
                        public void call(BaseResponseModel baseResponseModel) {
                            // Status 0 counts as success and any other value as failure. In either
                            // case the user info is fetched again so the view reflects the server.
                            if (baseResponseModel.getStatus() == 0) {
                                AlertMessage.show(getContext(), "生日修改成功");
                            } else {
                                AlertMessage.show(getContext(), "生日修改失败");
                            }
                            requestUserInfo();
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AlertMessage.show(getContext(), "网络似乎不通,请检查网络后重试");
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows up to `mGoodsHolder.length` goods, in list order. For example, 2 goods fill slots 0
     * and 1, and slots 2 and 3 are made INVISIBLE. When `isListEmpty` reports the list empty, the
     * whole section is hidden.
     */
    void updateOfflineStoreView() {
        List<OfflineGoods> goodsList = AppContext.getInstance().getGoodsList();
        if (Tools.isListEmpty(goodsList)) {
            mStoreContainer.setVisibility(View.GONE);
        } else {
            mStoreContainer.setVisibility(View.VISIBLE);
            int size = AppContext.getInstance().getGoodsList().size();

            int i = 0;
            for (; i < size && i < mGoodsHolder.length; i++) {
                OfflineGoods goods = AppContext.getInstance().getGoodsList().get(i);
                mGoodsHolder[i].coreView.setVisibility(View.VISIBLE);
                mGoodsHolder[i].text.setText(goods.getGoodsName());
                mGoodsHolder[i].coreView.setTag(goods.getGoodsLink());
                // The image address is built from the goods picture value, which is sent as the
                // `id` parameter.
                String goodsPicUrl = "http://www.parenting-portal.example/rest/android/course/getOffLineGoodsImg?id=" + goods.getGoodsPicture();
                ImageHelper.loadImage(AppContext.getInstance().getAppContext(), goodsPicUrl,
                        R.drawable.photo_default).into(mGoodsHolder[i].icon);
            }

            // Unused slots become INVISIBLE rather than GONE, so they keep their space in the row.
            for (int j = i; j < mGoodsHolder.length; j++) {
                mGoodsHolder[j].coreView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Works like `updateOfflineStoreView`, but each slot's tag is the whole RecommendApp, which
     * `mRecommendAppsClickListener` reads.
     */
    void updateRecommendAppView() {
        if (Tools.isListEmpty(AppContext.getInstance().getRecommendApps())) {
            mRecommendAppsContainer.setVisibility(View.GONE);
        } else {
            mRecommendAppsContainer.setVisibility(View.VISIBLE);
            int size = AppContext.getInstance().getRecommendApps().size();
            int i = 0;
            for (; i < size && i < mAppsHolder.length; i++) {
                RecommendApp app = AppContext.getInstance().getRecommendApps().get(i);
                mAppsHolder[i].coreView.setVisibility(View.VISIBLE);
                mAppsHolder[i].text.setText(app.getName());
                mAppsHolder[i].coreView.setTag(app);

                ImageHelper.loadImage(AppContext.getInstance().getAppContext(), app.getIconPath(),
                        R.drawable.photo_default).into(mAppsHolder[i].icon);
            }
            for (int j = i; j < mAppsHolder.length; j++) {
                mAppsHolder[j].coreView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only the first hot activity is shown. The banner is hidden when the list is empty or when
     * that entry's image source is empty.
     */
    void updateHotActivityView() {
        if (Tools.isListEmpty(AppContext.getInstance().getHotActivities())) {
            mHotActivitiesContainer.setVisibility(View.GONE);
        } else {
            HotActivityInfo activityInfo = AppContext.getInstance().getHotActivities().get(0);
            if (TextUtils.isEmpty(activityInfo.getPhoneSrc())) {
                mHotActivitiesContainer.setVisibility(View.GONE);
            } else {
                mHotActivitiesContainer.setVisibility(View.VISIBLE);
                ImageHelper.loadImage(getContext(), activityInfo.getPhoneSrc(), R.drawable.banner_default).into(mHotActivityPic);
                mHotActivityPic.setTag(activityInfo.getActivityLink());
            }
        }
    }

    /**
     * EventBus finds these handlers by the method name `onEvent` and picks one by the event's
     * class. Each one redraws only the section whose data changed.
     */
    public void onEvent(OfflineGoodsChanged event) {
        updateOfflineStoreView();
    }

    public void onEvent(UserInfoChangeEvent event) {
        updateUserView();
    }

    public void onEvent(UserInfoModifiedEvent event) {
        updateUserView();
        requestUserInfo();
    }

    public void onEvent(HotActivitiesChanged event) {
        updateHotActivityView();
    }

    public void onEvent(RecommendAppsChanged event) {
        updateRecommendAppView();
    }

    public void onEvent(LoginChangeEvent event) {
        // A login only fetches user info and does not redraw here. Any other state redraws right
        // away from AppContext.
        if (event.state == LoginChangeEvent.LoginState.LOGIN) {
            requestUserInfo();
        } else {
            updateUserView();
        }
    }

    public void onEvent(OnBirthPickEvent event) {
        // Sends the birthday already stored in AppContext's user info, then redraws the profile
        // with that value before the server answers.
        updateUserBirth(AppContext.getInstance().getUserInfo().getBirthday());
        updateUserView();
    }

    /**
     * Holds the text and icon of one slot. `coreView` is the slot's root, whose visibility and tag
     * the update methods set.
     */
    class TextImageViewHolder {
        @Bind(R.id.text)
        public TextView text;
        @Bind(R.id.icon)
        public ImageView icon;
        View coreView;

        TextImageViewHolder(View view) {
            ButterKnife.bind(this, view);
            coreView = view;
        }
    }
}
