package com.milalix.tinyapp.activities;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.CustomProgressDialog;
import com.milalix.tinyapp.widgets.CustomToolbar;

/**
 * Base of every screen: toolbar back and title, the loading dialog and the swipe from the left
 * edge that closes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first show and reused after that.
     */
    private CustomProgressDialog mLoadingDialog;
    /**
     * Where a touch that began at the left edge went down; -1 when the touch began elsewhere.
     */
    private float mSwipeStartX = -1;

    /**
     * The screen's toolbar, or null when it has none.
     */
    public abstract CustomToolbar getToolbar();

    public void showTitleBack() {
        // Requires a toolbar, because getToolbar must not return null for screens that call this.
        ImageView back = getToolbar().getLeftButton();
        // Keeps a back icon that the layout already sets. The default icon is used only when none
        // is set.
        if (back.getDrawable() == null) {
            back.setImageResource(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Screens without a toolbar still get the window title.
        if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    public void showLoadingDialog() {
        // Nothing is shown once the screen is finishing.
        if (isFinishing()) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomProgressDialog(this);
        }
        mLoadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog does not outlive its window.
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * Subclasses return false to turn the edge swipe off.
     */
    protected boolean isSupportSwipFinish() {
        return true;
    }

    /**
     * A touch that starts within 30dp of the left edge and ends more than a third of the width to
     * the right closes the screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSupportSwipFinish()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Example: on a window 1080px wide, the finger must then travel more than 360px to
                // the right before lifting.
                mSwipeStartX = ev.getX() < Tools.getPixelByDip(this, 30) ? ev.getX() : -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSwipeStartX >= 0
                    && ev.getX() - mSwipeStartX > getWindow().getDecorView().getWidth() / 3) {
                mSwipeStartX = -1;
                finish();
            }
        }
        // The event is always passed on, so views still receive the touches of a swipe that closes
        // the screen.
        return super.dispatchTouchEvent(ev);
    }
}
