/*
 * Toolbar that inflates its own title layout, with left and right buttons, two dividers and a
 * title view. It binds them through Butter Knife and exposes them through getters so callers can
 * set them up. Each constructor chains to the three-argument one, which inflates after super so
 * the bound fields exist before other methods here run. setTitle writes to the custom title view
 * rather than the toolbar's own title.
 */
package com.milalix.tinyapp.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;

/**
 * Description: 自定义toolbar
 */
public class CustomToolbar extends Toolbar {
    @Bind(R.id.btn_left)
    ImageView mBtnLeft;
    @Bind(R.id.title_text)
    TextView mTvTitle;
    @Bind(R.id.btn_right)
    Button mBtnRight;
    @Bind(R.id.left_divider)
    ImageView mLeftDivider;
    @Bind(R.id.right_divider)
    ImageView mRightDivider;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated layout to this toolbar, then binds the fields from it.
        View coreView = LayoutInflater.from(context).inflate(R.layout.custom_title_view, this, true);
        ButterKnife.bind(this, coreView);
    }

    /**
     * Skips setText when the text already matches. title must be non-null, because equals is
     * called on it, and the superclass title is left unset.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (!title.equals(mTvTitle.getText())) {
            mTvTitle.setText(title);
        }
    }

    /**
     * The getters return the bound views themselves, so changes made to them show on the toolbar.
     */
    public ImageView getLeftButton() {
        return mBtnLeft;
    }

    public TextView getTitleTextView() {
        return mTvTitle;
    }

    public Button getRightButton() {
        return mBtnRight;
    }

    public ImageView getLeftTitleDivider() {
        return mLeftDivider;
    }

    public ImageView getRightTitleDivider() {
        return mRightDivider;
    }
}
