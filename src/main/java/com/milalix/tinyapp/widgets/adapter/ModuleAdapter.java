/*
 * Feeds a grid of ToggleButton cells from a list of ResourceModules. Each cell can get a shortened
 * name, is checked only when its module id matches the selected id, and gets the shared click
 * listener. The module rides along as the view tag, so the listener can tell which one was tapped.
 */
package com.milalix.tinyapp.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.models.ResourceModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Module cells: ToggleButtons tagged with their ResourceModule, the selected module checked.
 */
public class ModuleAdapter extends BaseAdapter {
    private Context mContext;
    private View.OnClickListener mClickListener;
    /**
     * Names longer than 5 characters are cut to 5 and followed by "..." (for the narrow cells of the
     * home strip).
     */
    private boolean mShortName;
    private List<ResourceModule> mData = new ArrayList<>();
    /**
     * -1 until set, which checks no cell as long as no module has that id.
     */
    private int mSelectModuleId = -1;

    public ModuleAdapter(Context context, View.OnClickListener clickListener, boolean shortName) {
        mContext = context;
        mClickListener = clickListener;
        mShortName = shortName;
    }

    public void setData(List<ResourceModule> data) {
        // Keeps the caller's list itself; getCount and getView read it directly.
        mData = data;
    }

    /**
     * -1 selects none.
     */
    public void setSelectModuleId(int moduleId) {
        mSelectModuleId = moduleId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the slot rather than the module.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells come back with the last module's state, so every property below is set
        // again for each position.
        ToggleButton button = (ToggleButton) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_module, parent, false));
        ResourceModule module = mData.get(position);
        String name = module.getModuleName();
        if (mShortName && name.length() > 5) {
            // For example, abcdefgh becomes abcde... and abcde stays as it is.
            name = name.substring(0, 5) + "...";
        }
        button.setTextOn(name);
        button.setTextOff(name);
        // setChecked also shows the on/off text
        button.setChecked(module.getId() == mSelectModuleId);
        button.setTag(module);
        button.setOnClickListener(mClickListener);
        return button;
    }
}
