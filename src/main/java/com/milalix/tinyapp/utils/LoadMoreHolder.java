/*
 * Inflates the bottom progress layout once and keeps its root, hint text and progress bar. Setters
 * change the hint text and show or hide the bar, and the caller places the root returned by
 * getLoadMoreView.
 */
package com.milalix.tinyapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milalix.taijiaoyinyue.R;

/**
 * Description: 加载更多与不满一页的提示视图持有类
 */
public class LoadMoreHolder {
    private ProgressBar mProgressView;
    private TextView mHintView;
    private View mCoreView;

    /**
     * Inflates with attachToRoot false, so parent only supplies layout params and the caller must
     * add the view itself.
     */
    public LoadMoreHolder(Context context, ViewGroup parent) {
        mCoreView = LayoutInflater.from(context)
                .inflate(R.layout.custom_bottom_progressbar, parent, false);
        mHintView = (TextView) mCoreView.findViewById(R.id.tv_loadmore);
        mProgressView = (ProgressBar) mCoreView.findViewById(R.id.pb_loadmore);
    }

    /**
     * 获取持有的 核心视图
     */
    public View getLoadMoreView() {
        return mCoreView;
    }

    /**
     * 设置提示文字
     *
     * @param hint
     */
    public void setHintText(String hint) {
        mHintView.setText(hint);
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        // GONE rather than INVISIBLE, so the bar stops taking up layout space.
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
    }
}
