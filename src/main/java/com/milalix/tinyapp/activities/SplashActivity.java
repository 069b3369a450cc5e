/*
 * Shows a full-screen splash image for DURATION milliseconds, then opens MainActivity and
 * finishes. The image URL comes from SplashInfo stored in AppContext and is loaded through
 * ImageHelper with Picasso's offline network policy; a missing URL, null bitmap or recycled bitmap
 * falls back to the bundled splash drawable. Tapping the image opens the info's link, or a default
 * link, and cancels the pending switch. The switch is posted in onResume and removed in onPause,
 * so it fires only while the screen is in front.
 */
package com.milalix.tinyapp.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.adpters.WelcomePagerAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.images.CustomPicassoTarget;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.SplashInfo;
import com.milalix.tinyapp.utils.AppLog;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.squareup.picasso.NetworkPolicy;

public class SplashActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Link opened on tap when the splash info is missing or has no URL.
     */
    private static final String YOUXT_DEFAULT_URL = "http://www.splash-default.example";

    /**
     * Delay in milliseconds before switching to the main page.
     */
    private static final int DURATION = 1500;
    private WelcomePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private ImageView ivSplash;
    /**
     * Kept in a field so the target stays reachable while Picasso loads into it.
     */
    private CustomPicassoTarget target;

    private Runnable gotoMainPageRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMainPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and the fullscreen flag are set before super.onCreate and
        // setContentView, since window features must be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mViewPager = (ViewPager) findViewById(R.id.vp_welecome);
        ivSplash = (ImageView) findViewById(R.id.app_icon);
        mViewPager.setVisibility(View.GONE);
        final SplashInfo splashInfo = AppContext.getInstance().getSplashInfo();
        String letushelp_splash_img_phone = null;
        if (splashInfo != null) {
            letushelp_splash_img_phone = splashInfo.getPhoneSrc();
        }

        if (!TextUtils.isEmpty(letushelp_splash_img_phone)) {
            target = new CustomPicassoTarget(
                    letushelp_splash_img_phone) {
                @Override
                public void onRecievedImage(Bitmap bitmap, String url) {
                    // A null or recycled bitmap cannot be drawn, so the bundled image is used
                    // instead.
                    if (bitmap == null || bitmap.isRecycled()) {
                        AppLog.error("xxxx", "Splash  我擦泪，空了");
                        ivSplash.setImageResource(R.drawable.splash);
                    } else {
                        ivSplash.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        AppLog.error("xxxx", "Splash  设置了哦" + url);
                    }
                }
            };

            // With NetworkPolicy.OFFLINE Picasso reads only from its cache, so an image that is
            // not cached yet is not downloaded here.
            ImageHelper
                    .loadImage(this, letushelp_splash_img_phone, R.drawable.splash, NetworkPolicy.OFFLINE, false)
                    .config(Bitmap.Config.RGB_565)
                    .into(target);
        } else {
            AppLog.error("xxxx", "Splash  空的");
            ivSplash.setImageResource(R.drawable.splash);
        }
        ivSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = splashInfo != null && !TextUtils.isEmpty(splashInfo.getUrl()) ?
                        splashInfo.getUrl() : YOUXT_DEFAULT_URL;
                Tools.openLink(url);
                // Cancels the pending switch; onResume posts it again when the screen comes back.
                ivSplash.removeCallbacks(gotoMainPageRunnable);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on the image view so it runs on the UI thread after the delay.
        ivSplash.postDelayed(gotoMainPageRunnable, DURATION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A left splash must not switch later; the next resume schedules the timer again.
        ivSplash.removeCallbacks(gotoMainPageRunnable);
    }

    @Override
    public void onClick(View v) {
        gotoMainPage();
        // Updates AppContext's welcome-guide info after starting the main page.
        AppContext.getInstance().updateWelcomeGuidInfo();
    }

    void gotoMainPage() {
        Tools.startActivity(this, MainActivity.class);
        // Finishing removes the splash, so back does not return to it.
        finish();
    }

    @Override
    public CustomToolbar getToolbar() {
        // This screen has no toolbar.
        return null;
    }
}
