/*
 * Lists offline goods. The adapter is filled at once from the list cached in AppContext, then
 * DataRequestCenter is asked for the goods, and each OfflineGoodsChanged event posted on EventBus
 * refills the adapter from AppContext again. The EventBus registration is made in onCreate and
 * removed in onDestroy. Each row shows the goods' name and an image whose address ends with the
 * goods' picture value, and a tap passes the goods' link to Tools.openLink.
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
import com.milalix.tinyapp.events.OfflineGoodsChanged;
import com.milalix.tinyapp.https.DataRequestCenter;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.OfflineGoods;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.CustomToolbar;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The offline goods held in AppContext; a tap opens the goods' link in the browser.
 */
public class OfflineStoreActivity extends BaseActivity {

    CustomToolbar mToolbar;
    ArrayAdapter<OfflineGoods> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_store);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        showTitleBack();
        setTitle("线下商城");
        mAdapter = new ArrayAdapter<OfflineGoods>(this, R.layout.item_text_image, R.id.text) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base call inflates or reuses the row and puts the item's toString in
                // R.id.text. The next lines replace that text with the goods' name and load the
                // icon.
                View view = super.getView(position, convertView, parent);
                OfflineGoods goods = getItem(position);
                ((TextView) view.findViewById(R.id.text)).setText(goods.getGoodsName());
                ImageHelper.loadImage(getContext(), "http://www.parenting-portal.example/rest/android/course/getOffLineGoodsImg?id="
                        + goods.getGoodsPicture(), R.drawable.photo_default).into((ImageView) view.findViewById(R.id.icon));
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.lv_goods);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tools.openLink(mAdapter.getItem(position).getGoodsLink());
            }
        });
        // Registered before the request so that a change event caused by the request is not
        // missed.
        EventBus.getDefault().register(this);
        updateList();
        DataRequestCenter.getInstance().requestOfflineGoods(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void updateList() {
        List<OfflineGoods> goodsList = AppContext.getInstance().getGoodsList();
        // Clearing first keeps each refresh from duplicating rows, and a null cache just leaves
        // the list empty. ArrayAdapter notifies the ListView on clear and on addAll.
        mAdapter.clear();
        if (goodsList != null) mAdapter.addAll(goodsList);
    }

    public void onEvent(OfflineGoodsChanged event) {
        updateList();
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
