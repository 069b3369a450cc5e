/*
 * Lists recommended apps. Rows come first from the list cached in AppContext, then
 * DataRequestCenter is asked for the apps, and every RecommendAppsChanged event on EventBus
 * reloads the rows from AppContext. The EventBus registration made in onCreate is removed in
 * onDestroy. Each row shows the app's name and its icon, with a default picture as placeholder,
 * and a tap opens the app's web address in the in-app web view, titled with the app's name.
 */
package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.RecommendAppsChanged;
import com.milalix.tinyapp.https.DataRequestCenter;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.RecommendApp;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.CustomToolbar;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The recommended apps held in AppContext; a tap opens the app's page in WebViewActivity.
 */
public class RecomendAppsActivity extends BaseActivity {

    CustomToolbar mToolbar;
    ArrayAdapter<RecommendApp> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomend_apps);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        showTitleBack();
        setTitle("应用推荐");
        mAdapter = new ArrayAdapter<RecommendApp>(this, R.layout.item_text_image, R.id.text) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or recycles the row and sets R.id.text to the item's
                // toString. The next lines overwrite that text with the app's name.
                View view = super.getView(position, convertView, parent);
                RecommendApp app = getItem(position);
                ((TextView) view.findViewById(R.id.text)).setText(app.getName());
                ImageHelper.loadImage(getContext(), app.getIconPath(), R.drawable.photo_default)
                        .into((ImageView) view.findViewById(R.id.icon));
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.lv_apps);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendApp app = mAdapter.getItem(position);
                Tools.openInnerWebView(app.getWeburl(), app.getName());
            }
        });
        // Registration comes before the request so that a reload event triggered by the request is
        // received.
        EventBus.getDefault().register(this);
        updateList();
        DataRequestCenter.getInstance().requestRecommendApps(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void updateList() {
        List<RecommendApp> apps = AppContext.getInstance().getRecommendApps();
        // Clearing and then adding replaces the rows instead of appending duplicates, and a null
        // cache leaves the list empty.
        mAdapter.clear();
        if (apps != null) mAdapter.addAll(apps);
    }

    /**
     * EventBus calls this by its method name and event type. The event carries nothing used here;
     * the data is read back from AppContext.
     */
    public void onEvent(RecommendAppsChanged event) {
        updateList();
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
