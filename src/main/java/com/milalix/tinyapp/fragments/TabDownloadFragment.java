/*
 * Lists download tasks in a RecyclerView under two toggles, downloaded and downloading, with only
 * tasks of one resource type shown. The first onCreateView reads the arguments, inflates and binds
 * the layout, and caches it; later calls reuse that view. A posted call to onTabSwitch selects
 * curTab and loads data through filterData, which reads task lists from CustomDaoHelper. Delete
 * mode shows selection checkboxes through the adapter and a delete bar. Confirmed deletions post
 * TaskListChanged, and every subscribed instance reloads in onEvent until onDestroy unregisters
 * it.
 */
package com.milalix.tinyapp.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.adpters.DownloadItemAdapter;
import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.widgets.DividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TabDownloadFragment extends Fragment {
    @Bind(R.id.list_download)
    RecyclerView mDownloadList;

    @Bind(R.id.task_delete)
    TextView mIconDelete;
    @Bind(R.id.ll_delete_bottom)
    View mDeleteContainer;
    @Bind(R.id.ll_empty_container)
    View mEmptyContainer;
    @Bind(R.id.tv_empty_hint)
    TextView mEmptyHint;
    @Bind(R.id.ll_tb_container)
    View mToggleContainer;
    @Bind(R.id.btn_left)
    ImageView mBackArrow;
    @Bind(R.id.ll_downloading)
    View mToolbarContainer;

    /**
     * The order must stay downloaded then downloading, because curTab values are used as indexes
     * into this array.
     */
    @Bind({R.id.tg_downloaded, R.id.tg_downloading})
    ToggleButton[] mToggleButtons;
    DownloadItemAdapter mItemAdapter;
    private static final int TAB_DOWNLOADED = 0;
    private static final int TAB_DOWNLOADING = 1;
    /**
     * The cached root view; non-null means inflation, binding and adapter setup have already run.
     */
    View mCoreView;
    boolean isDeleteMode = false;
    /**
     * Index of the selected tab: 0 for downloaded, 1 for downloading.
     */
    int curTab = TAB_DOWNLOADED;
    private String dataType;

    public static final String DATA_RESOURCE_TYPE = "dataType";

    public static final String DATA_SHOW_TITLEBACK = "titleBack"; // Boolean

    public static final String DATA_UI_MODE = "uiMode"; // ui mode : BOTH, DOWNLOADING

    public static final int UI_BOTH = 0;   // 该模式将会显示toggle button
    public static final int UI_DOWNLOADING_ONLY = 1; // 单独显示downloading任务

    private int uiMode = UI_BOTH;

    private boolean showTitleBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only once per instance, so changes to the arguments after the first call are
        // not read again.
        if (mCoreView == null) {

            // The fragment needs an arguments Bundle, because getArguments() is dereferenced
            // directly.
            dataType = getArguments().getString(DATA_RESOURCE_TYPE);
            showTitleBack = getArguments().getBoolean(DATA_SHOW_TITLEBACK);
            uiMode = getArguments().getInt(DATA_UI_MODE, UI_BOTH);

            // A missing or empty type defaults to "mp3", the same default filterDataByResourceType
            // gives tasks without a type.
            if (TextUtils.isEmpty(dataType)) {
                dataType = "mp3";
            }

            mCoreView = inflater.inflate(R.layout.layout_tab_download, container, false);
            ButterKnife.bind(this, mCoreView);

            mBackArrow.setVisibility(showTitleBack ? View.VISIBLE : View.GONE);
            if (showTitleBack) {
                mToolbarContainer.setBackgroundColor(getContext().getResources().getColor(R.color.mainColor));
            }

            mItemAdapter = new DownloadItemAdapter(getContext());

            mDownloadList.setLayoutManager(new LinearLayoutManager(getContext()));
            mDownloadList.setAdapter(mItemAdapter);

            for (int i = 0; i < mToggleButtons.length; i++) {
                mToggleButtons[i].setTag(i);
            }

            if (uiMode == UI_DOWNLOADING_ONLY) {
                // Downloading-only mode hides the downloaded toggle, which leaves the user no way
                // to reach that tab.
                mToggleButtons[TAB_DOWNLOADED].setVisibility(View.GONE);
            }

            mDownloadList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        }

        // This runs on every call, not just the first, so a reused view matches the current
        // isDeleteMode.
        updateDeleteViews();
        // Forces the downloading tab in downloading-only mode, whatever tab was last selected.
        if (uiMode == UI_DOWNLOADING_ONLY) {
            curTab = TAB_DOWNLOADING;
        }

        // Posting defers tab selection and data loading until after the view has been returned and
        // attached. The adapter check keeps the runnable from touching unset fields.
        mCoreView.post(new Runnable() {
            @Override
            public void run() {
                if (mItemAdapter != null) {

                    mToggleButtons[curTab].setChecked(true);
                    onTabSwitch(mToggleButtons[curTab]);

                }
            }
        });

        if (container != null && container.indexOfChild(mCoreView) > -1) {
            // If the cached view is already a child of container, it should be removed
            container.removeView(mCoreView);
        }

        // The view is reused, so this method may run more than once per instance; the onEvent
        // handler below receives TaskListChanged posts until the fragment is destroyed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mCoreView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration done in onCreateView, so a destroyed fragment stops receiving
        // TaskListChanged.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 拉取数据并展示
     */
    private void filterData() {

        // curTab picks the source list, the type filter narrows it, and the empty-state view is
        // shown only when the filtered result has zero items.
        mItemAdapter.setData(filterDataByResourceType(curTab == TAB_DOWNLOADING ? CustomDaoHelper.getImpl().getDownloadingTasks() :
                CustomDaoHelper.getImpl().getDownloadedTasks()));
        mItemAdapter.notifyDataSetChanged();
        mEmptyContainer.setVisibility(mItemAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Downloading-only mode skips type filtering and returns the list unchanged, null included.
     * Otherwise null gives an empty list. For example, with dataType "mp3", tasks typed "mp3", ""
     * and "video" keep only the first two.
     */
    private List<DownloadTask> filterDataByResourceType(List<DownloadTask> datas) {
        if (uiMode == UI_DOWNLOADING_ONLY) {
            return datas;
        }

        List<DownloadTask> dataList = new ArrayList<>();

        if (datas != null) {
            String taskDataType;
            for (DownloadTask task :
                    datas) {

                taskDataType = TextUtils.isEmpty(task.getType()) ? "mp3" : task.getType();
                if (dataType.equals(taskDataType)) {
                    dataList.add(task);
                }
            }
        }

        return dataList;
    }

    /**
     * 更新删除视图
     */
    private void updateDeleteViews() {
        // The gray icon marks delete mode as active, and the bottom delete bar is visible only in
        // that mode.
        mIconDelete.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isDeleteMode ? R.drawable.icon_delete_gray : R.drawable.icon_delete_active, 0);
        mDeleteContainer.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_left)
    void onBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @OnClick({R.id.tg_downloaded, R.id.tg_downloading})
    void onTabSwitch(ToggleButton view) {

        // Checks only the clicked toggle and unchecks the other, so the pair acts like a radio
        // group.
        for (ToggleButton tb : mToggleButtons) {
            tb.setChecked(view == tb);
        }

        // Logs an analytics event named after the selected tab.
        MobclickAgent.onEvent(getContext(), view.getId() == R.id.tg_downloading ? "subTabDownloading" : "subTabDownloaded");

        // The tab is chosen from the view id, so any toggle that is not the downloading one maps
        // to the downloaded tab.
        int newTab = view.getId() == R.id.tg_downloading ? TAB_DOWNLOADING : TAB_DOWNLOADED;

        mEmptyHint.setText(newTab == TAB_DOWNLOADED ? "当前没有已下载的节目\n下载后的节目会显示在这里" : "没有正在下载的节目");

        // In downloading-only mode the toggle strip is transparent and the toolbar takes the main
        // colour. In both-tabs mode the strip background shows which tab is selected.
        if (uiMode == UI_DOWNLOADING_ONLY) {
            //  下载界面
            mToggleContainer.setBackgroundResource(R.drawable.transparent);
            mToolbarContainer.setBackgroundColor(getContext().getResources().getColor(R.color.mainColor));
        } else {
            mToggleContainer.setBackgroundResource(newTab == TAB_DOWNLOADING ? R.drawable.tb_bg_downloading : R.drawable.tb_bg_downloaded);
        }

        // curTab must be set before filterData, because filterData reads it to pick the task list.
        curTab = newTab;

        filterData();
    }

    @OnClick(R.id.task_delete)
    void deleteDownloads() {
        // Each tap flips delete mode; the adapter is then redrawn so rows show or hide their
        // selection state.
        isDeleteMode = !isDeleteMode;
        updateDeleteViews();
        mItemAdapter.setDeleteMode(isDeleteMode);
        mItemAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.bt_delete)
    void deleteItems() {
        // Tasks are deleted only when the positive button is pressed; the negative button just
        // closes the dialog.
        new AlertDialog.Builder(getContext()).setMessage("确定要删除选中文件吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each selected task is deleted through CustomDaoHelper. The fragment then
                        // leaves delete mode and reloads its own list.
                        List<DownloadTask> selectedTasks = mItemAdapter.getSelectedItems();
                        for (DownloadTask task :
                                selectedTasks) {
                            CustomDaoHelper.getImpl().deleteTask(task);
                        }
                        isDeleteMode = false;
                        mItemAdapter.setDeleteMode(false);
                        filterData();
                        updateDeleteViews();
                        // Every registered subscriber receives this post, including this fragment,
                        // so onEvent runs filterData once more here as well.
                        EventBus.getDefault().post(new TaskListChanged());
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }

    /**
     * The event may arrive off the main thread, so the reload is moved to the UI thread. It is
     * skipped before the adapter exists or while the fragment has no activity.
     */
    public void onEvent(TaskListChanged event) {
        if (mItemAdapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filterData();
                }
            });
        }
    }
}
