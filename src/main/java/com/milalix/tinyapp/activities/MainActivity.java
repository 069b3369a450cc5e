/*
 * Hosts the home screen: a ViewPager of sections, a row of tab indicators, a mini music player
 * view and app-wide event handling. onCreate fills the pager and wraps each indicator in a
 * TabItemView whose view tag holds its page index. A tab click moves the pager, and onPageSelected
 * then requests that page's data and redraws the tabs through updateTabViews. The activity
 * registers on the EventBus in onCreate and unregisters in onDestroy; its onEvent methods switch
 * pages, open the birthday picker or the update check, and show or hide the player. Back needs
 * confirmation while downloads run, otherwise a second press within two seconds.
 */
package com.milalix.tinyapp.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.adpters.CoreHomePagerAdapter;
import com.milalix.tinyapp.adpters.HomePagerAdapter;
import com.milalix.tinyapp.audio.AudioControllerDelegate;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.context.EventNames;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.events.CheckVerEvent;
import com.milalix.tinyapp.events.OnBirthPickEvent;
import com.milalix.tinyapp.events.OnPlayingMusicChanged;
import com.milalix.tinyapp.events.OpenBirthModifyEvent;
import com.milalix.tinyapp.events.PendingChangeEvent;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.DataRequestCenter;
import com.milalix.tinyapp.https.types.SplashInfoResponse;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.SplashInfo;
import com.milalix.tinyapp.utils.AppLog;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.milalix.tinyapp.widgets.MusicPlayerView;
import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.picasso.Callback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 应用首页的容器
 */
public class MainActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Ids passed to showDialog and resolved in onCreateDialog; any other id falls through to the
     * superclass.
     */
    private final static int DIALOG_EXIT = 1;
    private final static int DIALOG_BIRTH = 2;

    @Bind(R.id.activity_home_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.music_player_view)
    MusicPlayerView musicPlayerView;

    /**
     * Handed out to TabItemViews by position in onCreate; the layouts with four tabs hide the
     * fifth indicator.
     */
    @Bind({R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4})
    View[] mTabIndicators;

    /**
     * Page positions for the four-tab layouts; each also becomes a tab's view tag and selects the
     * requests made in onPageSelected.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_LIKE = 1;
    public static final int TAB_DOWNLOAD = 2;
    public static final int TAB_MINE = 3;


    /**
     * Page positions for the five-tab layout, used both as view tags and as indexes into
     * EVENT_HOMETAB_CORE_CLICK.
     */
    public static final int TAB_CORE_VIDEO = 0;
    public static final int TAB_CORE_AUDIO = 1;
    public static final int TAB_CORE_LIKE = 2;
    public static final int TAB_CORE_DOWNLOAD = 3;
    public static final int TAB_CORE_MINE = 4;


    /**
     * Set only in the two branches that load the bundled font; while it is null,
     * TabItemView.bindView leaves each title's default typeface.
     */
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Both colors start equal, which tells updateTabViews to leave tab backgrounds alone; only
        // the branches that later assign a distinct checked color get highlighted backgrounds.
        TAB_CHECKED_COLOR = TAB_NORMAL_COLOR = getResources().getColor(R.color.tabhost_color);

        // The layout branch is chosen by comparing two string literals; as written neither
        // comparison is true, so the final branch, four tabs with separate normal and checked
        // icons, is the one that runs.
        if ("podcast".equals("531,534")) {
            // Starting at -1 and pre-incrementing gives the first tab mTabIndicators[0]; after
            // four tabs, index 4 is the unused fifth indicator, which gets hidden.
            int index = -1;
            typeface = Typeface.createFromAsset(getAssets(), "fangzheng.ttf");
            HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_HOME, "首页", R.drawable.icon_tab_core_video, R.drawable.icon_tab_core_video));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_LIKE, "收藏", R.drawable.icon_tab_core_fav, R.drawable.icon_tab_core_fav));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_DOWNLOAD, "下载", R.drawable.icon_tab_core_download, R.drawable.icon_tab_core_download));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_MINE, "我的", R.drawable.icon_tab_core_mine, R.drawable.icon_tab_core_mine));
            mTabIndicators[++index].setVisibility(View.GONE);
            // A checked color different from the normal one makes updateTabViews paint the current
            // tab's background.
            TAB_CHECKED_COLOR = 0xffd4d3d2;

        } else if ("mp3,mp4".equals("mp3")) {
            // All five indicators are used in this layout, so none is hidden.
            int index = -1;
            typeface = Typeface.createFromAsset(getAssets(), "fangzheng.ttf");
            CoreHomePagerAdapter pagerAdapter = new CoreHomePagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_CORE_VIDEO, "视频", R.drawable.icon_tab_core_video, R.drawable.icon_tab_core_video));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_CORE_AUDIO, "音频", R.drawable.icon_tab_core_audio, R.drawable.icon_tab_core_audio));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_CORE_LIKE, "收藏", R.drawable.icon_tab_core_fav, R.drawable.icon_tab_core_fav));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_CORE_DOWNLOAD, "下载", R.drawable.icon_tab_core_download, R.drawable.icon_tab_core_download));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_CORE_MINE, "我的", R.drawable.icon_tab_core_mine, R.drawable.icon_tab_core_mine));
            TAB_CHECKED_COLOR = 0xffd4d3d2;
        } else {
            int index = -1;
            HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
            // Here the icons differ between normal and checked, while the two colors stay equal,
            // so selection shows through the icon alone.
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_HOME, "首页", R.drawable.icon_tab_home_normal, R.drawable.icon_tab_home_checked));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_LIKE, "收藏", R.drawable.icon_tab_fav_normal, R.drawable.icon_tab_fav_checked));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_DOWNLOAD, "下载", R.drawable.icon_tab_download_normal, R.drawable.icon_tab_download_checked));
            mTabViews.add(new TabItemView(mTabIndicators[++index], mTabOnclickListener).bindView(TAB_MINE, "我的", R.drawable.icon_tab_mine_normal, R.drawable.icon_tab_mine_checked));
            mTabIndicators[++index].setVisibility(View.GONE);
        }

        // Page 0 matches the tab that bindView drew as checked; the listener is attached
        // afterwards, so the starting page triggers no onPageSelected call, hence no data request
        // or analytics event.
        mViewPager.setCurrentItem(TAB_HOME);
        // Keeps up to five pages alive on each side of the current one, so with at most five pages
        // none is destroyed while switching tabs.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(this);
        // Run once after the tab list is built so the initial icons and backgrounds match page 0.
        updateTabViews();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // Registration comes after all views are bound, because the onEvent handlers use
        // mViewPager and musicPlayerView.
        EventBus.getDefault().register(this);
        FileDownloader.getImpl().bindService();
        // Calling the handler directly sets the player's initial visibility without waiting for an
        // event to be posted.
        onEvent(new OnPlayingMusicChanged());

        updateSplashInfo();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built here once per id and then reused by showDialog, so the
        // birthday picker's starting date is read only the first time it opens.
        Dialog dialog = null;
        if (id == DIALOG_EXIT) {
            dialog = new AlertDialog.Builder(MainActivity.this)
                    .setTitle("退出")
                    .setMessage("您当前有未完成的下载，退出应用后需要重新下载，确定要退出应用吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitApp();
                        }
                    })
                    .setNegativeButton("取消", null).create();
        } else if (id == DIALOG_BIRTH) {
            // With no birthday set yet, the picker opens at today's date.
            int[] dates = AppContext.getInstance().getUserInfo().getBirthStrs();
            if (dates == null) {
                Calendar today = Calendar.getInstance();
                // Calendar.MONTH is zero-based, the month form DatePickerDialog takes; the array
                // must hold year, month and day in that order.
                dates = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)};
            }
            dialog = new DatePickerDialog(MainActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            AppLog.error("xxxxx", year + "-" + monthOfYear + "-" + dayOfMonth);
                            // monthOfYear arrives zero-based and is passed unchanged to
                            // getTimeFromBirth; the pick is then announced through
                            // OnBirthPickEvent to any EventBus subscriber.
                            AppContext.getInstance().getUserInfo().setBirthday(AppContext.getInstance().getUserInfo().getTimeFromBirth(year, monthOfYear, dayOfMonth));
                            EventBus.getDefault().post(new OnBirthPickEvent());
                        }
                    }, dates[0], dates[1], dates[2]);
            ((DatePickerDialog) dialog).getDatePicker().setMaxDate(System.currentTimeMillis());
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops calling into a destroyed activity.
        EventBus.getDefault().unregister(this);
        // Drops the listener installed by the CheckVerEvent handler, which holds a reference to
        // this activity.
        UmengUpdateAgent.setUpdateListener(null);
        // Leaving the home screen pauses every download, which is why back presses ask for
        // confirmation while tasks are running.
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Audio is stopped before finish because the player is a shared instance from getInstance, not
     * tied to this activity's lifecycle.
     */
    private void exitApp() {
        AudioControllerDelegate.getInstance().stop();
        finish();
    }

    /**
     * Wraps one tab indicator: its bound title and icon, the page index it stands for and the two
     * icon resources that updateTabViews swaps between.
     */
    class TabItemView {
        int index = 0;

        @Bind(R.id.tab_title)
        TextView titleView;
        @Bind(R.id.tab_icon)
        ImageView iconView;
        View coreView;
        int resNormal;
        int resChecked;

        /**
         * Binding uses the indicator view itself as the source, so tab_title and tab_icon must be
         * its children; every tab shares the one click listener.
         */
        public TabItemView(View view, View.OnClickListener tabClickListener) {
            this.coreView = view;
            ButterKnife.bind(this, coreView);
            coreView.setOnClickListener(tabClickListener);
        }

        public TabItemView bindView(int pos, String title, int resNormal, int resChecked) {
            this.index = pos;
            this.resNormal = resNormal;
            this.resChecked = resChecked;
            // The tag is what mTabOnclickListener reads to choose the page.
            coreView.setTag(this.index);
            titleView.setText(title);
            // Position 0 is drawn checked because onCreate opens the pager on page 0.
            iconView.setImageResource((pos == 0 ? resChecked : resNormal));
            if (typeface != null) {
                titleView.setTypeface(typeface);
            }
            return this;
        }
    }

    /**
     * Filled once in onCreate in page order; updateTabViews walks it on each page change.
     */
    List<TabItemView> mTabViews = new ArrayList<>();

    private void updateTabViews() {
        for (TabItemView tabItemView : mTabViews) {
            // A tab counts as current when its index equals the pager's current item; for example,
            // on page 3 only the tab bound to 3 gets its checked icon.
            tabItemView.iconView.setImageResource(tabItemView.index == mViewPager.getCurrentItem() ? tabItemView.resChecked : tabItemView.resNormal);
            // Backgrounds are recolored only when the two colors differ.
            if (TAB_NORMAL_COLOR != TAB_CHECKED_COLOR)
                tabItemView.coreView.setBackgroundColor(tabItemView.index == mViewPager.getCurrentItem() ? TAB_CHECKED_COLOR : TAB_NORMAL_COLOR);
        }
    }

    /**
     * AppObservable binds the request to this activity, and the request runs on the io scheduler;
     * because observeOn comes before map and subscribe, both of those run on the main thread.
     */
    private void updateSplashInfo() {
        /**
         * 更新启动图：请求启动图信息，存本地，并预先下载图片
         */


        AppObservable.bindActivity(this, ApiManager.getInstance().getResourceService().getSplashPicInfo("3", AppContext.getInstance().getAppChannel()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<SplashInfoResponse, SplashInfo>() {
                    @Override
                    public SplashInfo call(SplashInfoResponse splashInfoResponse) {
                        // Only data with status "1" and a non-null inner payload is used; anything
                        // else becomes an empty SplashInfo, which the subscriber skips because it
                        // has no phone image source.
                        if (splashInfoResponse.getData() != null && "1".equals(splashInfoResponse.getData().getStatus()) && splashInfoResponse.getData().getData() != null)
                            return splashInfoResponse.getData().getData();
                        else
                            return new SplashInfo();
                    }
                })
                .subscribe(new Action1<SplashInfo>() {
                    @Override
                    public void call(SplashInfo splashInfo) {
                        AppLog.error("xxxxxx", "splashInfo0-0--->" + splashInfo.getPhoneSrc());
                        if (splashInfo != null && !TextUtils.isEmpty(splashInfo.getPhoneSrc())) {
                            AppContext.getInstance().updateSplashInfo(splashInfo);
                            // fetch downloads the image into the loader's cache without showing
                            // it, so a later load of the same address can come from the cache.
                            ImageHelper.loadImage(MainActivity.this, splashInfo.getPhoneSrc(), 0).fetch(new Callback() {
                                @Override
                                public void onSuccess() {
                                    AppLog.error("xxxxxx", "-----------下载成功了");
                                }

                                @Override
                                public void onError() {
                                    AppLog.error("xxxxxx", "-----------下载失败失败失败了");
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    // Failures are swallowed; nothing is stored, so any previously saved splash
                    // info stays as it was.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });


    }

    private boolean isBirthModifiedRequesting = false;

    /**
     * Turns off the automatic popup and sets a listener before update runs, so the result comes
     * back here. Status 0 shows the update dialog, and every other status reports that the app is
     * already current.
     */
    public void onEvent(CheckVerEvent event) {
        showLoadingDialog();
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int status, UpdateResponse updateInfo) {
                // The loading dialog shown before the request is closed whatever the result.
                hideLoadingDialog();
                switch (status) {
                    case 0: //has update
                        UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                        break;
                    default:
                        AlertMessage.show(MainActivity.this, "您已经是最新版本了哦");
                        break;
                }
            }
        });
        UmengUpdateAgent.update(this);
    }

    public void onEvent(OpenBirthModifyEvent event) {
        showDialog(DIALOG_BIRTH);
    }


    /**
     * Compared in updateTabViews; equal values mean tab backgrounds are left untouched.
     */
    private int TAB_CHECKED_COLOR;
    private int TAB_NORMAL_COLOR;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if ("mp3,mp4".equals("mp3")) {
            if (position == TAB_CORE_VIDEO) {
                DataRequestCenter.getInstance().requestingBannerActivities(false);
                DataRequestCenter.getInstance().requestingMp4ModuleList(false);
            } else if (position == TAB_CORE_AUDIO) {
                DataRequestCenter.getInstance().requestingBannerActivities(false);
                DataRequestCenter.getInstance().requestingMp3ModuleList(false);
            } else if (position == TAB_CORE_MINE) {
                DataRequestCenter.getInstance().requstHotActivities(false);
                DataRequestCenter.getInstance().requestOfflineGoods(false);
                DataRequestCenter.getInstance().requestRecommendApps(false);
            }
            // position indexes the event-name array directly, so it must fall within that array's
            // length.
            MobclickAgent.onEvent(this, EventNames.EVENT_HOMETAB_CORE_CLICK[position]);
        } else {
            if (position == TAB_HOME) {
                DataRequestCenter.getInstance().requestingBannerActivities(false);
                if ("mp4".equals("mp3"))
                    DataRequestCenter.getInstance().requestingMp4ModuleList(false);
                else if ("podcast".equals("531,534"))
                    DataRequestCenter.getInstance().requestingPodcastModuleList(false);
                else
                    DataRequestCenter.getInstance().requestingMp3ModuleList(false);
            } else if (position == TAB_MINE) {
                DataRequestCenter.getInstance().requstHotActivities(false);
                DataRequestCenter.getInstance().requestOfflineGoods(false);
                DataRequestCenter.getInstance().requestRecommendApps(false);
            }
            MobclickAgent.onEvent(this, EventNames.EVENT_HOMETAB_CLICK[position]);
        }

        updateTabViews();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private View.OnClickListener mTabOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without an Integer tag, such as the hidden fifth indicator in four-tab
            // layouts, are ignored.
            if (v.getTag() instanceof Integer) {

                int tag = (int) v.getTag();
                // Smooth-scrolling to a different page triggers onPageSelected, which does the
                // data loading and the tab redraw.
                mViewPager.setCurrentItem(tag, true);
            }
        }
    };

    /**
     * -1 means back has not been pressed yet.
     */
    long mLastPressTime = -1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A running download requires confirmation, because exiting leads to onDestroy pausing
            // all downloads.
            if (CustomDaoHelper.getImpl().hasDownloadingTask()) {
                showDialog(DIALOG_EXIT);
            } else {
                long now = System.currentTimeMillis();
                // Example: a first press at 10000 ms stores the time and shows the hint; a second
                // at 11500 ms (1500 ≤ 2000) exits, while one at 12500 ms shows the hint again and
                // restarts the window.
                if (mLastPressTime != -1 && now - mLastPressTime <= 2000) {
                    exitApp();
                } else {
                    AlertMessage.show(MainActivity.this, "再按一次退出程序哦");
                    mLastPressTime = now;
                }
            }
            // Back is always consumed here, so the default finish never runs; other keys go to the
            // superclass.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void onEvent(PendingChangeEvent event) {
        // Jumps without smooth scrolling; onPageSelected still fires when the page actually
        // changes.
        mViewPager.setCurrentItem(event.getToWhich());
    }

    public void onEvent(OnPlayingMusicChanged event) {
        try {
            // && binds tighter than ||, so the player shows when the audio list is non-empty or
            // music is playing; for example, an empty list with playback active still shows it.
            musicPlayerView.setVisibility(AudioControllerDelegate.getInstance().getAudioList() != null && AudioControllerDelegate.getInstance().getAudioList().size() > 0 || AudioControllerDelegate.getInstance().isMusicPlaying() ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            // Any exception while querying the audio controller hides the player instead of
            // propagating.
            musicPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isSupportSwipFinish() {
        return false;
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }
}
