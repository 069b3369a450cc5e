/*
 * Shows a vertical list of hot activities. onCreate registers with EventBus and attaches an empty
 * HotActivitiesAdapter, then posts a task that asks DataRequestCenter for the data and shows a
 * loading dialog. The result arrives as a HotActivitiesChanged event, and onEvent copies the list
 * from AppContext into the adapter. The EventBus registration lasts until onDestroy.
 */
package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.adpters.HotActivitiesAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.HotActivitiesChanged;
import com.milalix.tinyapp.https.DataRequestCenter;
import com.milalix.tinyapp.widgets.CustomToolbar;

import de.greenrobot.event.EventBus;

public class HotActivitiesActivity extends BaseActivity {

    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.rl_hot_activities)
    RecyclerView mRecyclerView;

    private HotActivitiesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_activities);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        showTitleBack();
        setTitle("热门活动");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new HotActivitiesAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Posting defers the request and the loading dialog until the view's message queue runs
        // after onCreate returns.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                DataRequestCenter.getInstance().requstHotActivities(true);
                showLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * EventBus calls this on the thread that posts the event by default, and it touches views, so
     * the event must be posted from the main thread. The adapter always gets the whole current
     * list from AppContext, not just a change.
     */
    public void onEvent(HotActivitiesChanged event) {
        hideLoadingDialog();
        mAdapter.setData(AppContext.getInstance().getHotActivities());
        mAdapter.notifyDataSetChanged();
    }
}
