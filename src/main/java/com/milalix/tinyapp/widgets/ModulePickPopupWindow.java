/*
 * Shows a focusable, full-width popup with a grid of the cached modules for one data type, with
 * the current module checked. A cell click reads the cell's ResourceModule from its view tag,
 * posts SelectModuleChanged with this popup's type and that module's id, and then dismisses the
 * popup.
 */
package com.milalix.tinyapp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.SelectModuleChanged;
import com.milalix.tinyapp.models.ResourceModule;
import com.milalix.tinyapp.widgets.adapter.ModuleAdapter;

import de.greenrobot.event.EventBus;

/**
 * Lists all modules of one resource type; picking one posts SelectModuleChanged and closes.
 */
public class ModulePickPopupWindow extends PopupWindow {
    /**
     * Kept so the posted event names the type this popup was opened for, not whichever type is
     * current elsewhere.
     */
    private String mDataType;

    public ModulePickPopupWindow(Context context, String dataType) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_module_pick, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDataType = dataType;
        // a background lets an outside touch dismiss the window
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // full names here, the grid cells are wide enough
        ModuleAdapter adapter = new ModuleAdapter(context, mPickListener, false);
        adapter.setData(AppContext.getInstance().getResourceModules(dataType));
        // Checks the cell whose id matches the app context's current module id; if that id is not
        // among this type's modules, no cell is checked.
        adapter.setSelectModuleId(AppContext.getInstance().getCurModuleId());
        ((GridView) getContentView().findViewById(R.id.gv_module_pick)).setAdapter(adapter);
    }

    /**
     * Field initialisers run before the constructor body, so this listener is already set when the
     * constructor hands it to the adapter.
     */
    private View.OnClickListener mPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ResourceModule that ModuleAdapter.getView put on each cell.
            ResourceModule module = (ResourceModule) v.getTag();
            EventBus.getDefault().post(new SelectModuleChanged(mDataType, module.getId()));
            dismiss();
        }
    };
}
