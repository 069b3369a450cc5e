/*
 * Shows the favourited resources of one type as a list, with an optional toolbar and a placeholder
 * for the empty case. onCreateView builds the view once and caches it in mCoreView. It reads the
 * type and toolbar flag from the arguments, then posts the first updateFavList so it runs after
 * the view is queued. FavListChanged events rebuild the filtered list, and TaskListChanged events
 * only redraw the rows. The fragment registers with EventBus in onCreateView when it is not yet
 * registered, and unregisters in onDestroy.
 */
package com.milalix.tinyapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.adpters.ResourceItemAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.FavListChanged;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.milalix.tinyapp.widgets.DividerItemDecoration;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表（音乐）
 *
 */
public class TabLikeFragment extends Fragment {
    /**
     * Argument keys: a boolean that hides the toolbar, and the resource type string used to filter
     * favourites.
     */
    public static final String DATA_HIDE_TOOLBAR="hideToolbar";
    public static final String DATA_RESOURCE_TYPE="dataType";
    @Bind(R.id.music_list)
    UltimateRecyclerView mMusicRecyclerView;
    private LinearLayoutManager mLayoutManager;
    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.ll_empty_container)
    View mEmptyView;

    private View mCoreView;
    private ResourceItemAdapter mMusicAdapter;
    private List<ResourceModel> mMusicList = new ArrayList<>();
    private String dataType;
    private boolean hideToolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view and its setup are created only on the first call. Later calls return the cached
        // view with its adapter and data intact.
        if (mCoreView == null) {
            // The fragment must be created with an arguments Bundle, because getArguments() is
            // dereferenced here.
            dataType=getArguments().getString(DATA_RESOURCE_TYPE);
            hideToolbar=getArguments().getBoolean(DATA_HIDE_TOOLBAR);
            // A missing or empty type falls back to "mp3", the same default updateFavList gives
            // items that have no type.
            dataType= TextUtils.isEmpty(dataType)?"mp3":dataType;

            mCoreView = inflater.inflate(R.layout.layout_tab_like, container, false);
            ButterKnife.bind(this, mCoreView);
            mToolbar.setTitle("收藏");
            mToolbar.setVisibility(hideToolbar?View.GONE:View.VISIBLE);

            mLayoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false, 300);
            mMusicRecyclerView.setLayoutManager(mLayoutManager);
            mMusicRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    LinearLayoutManager.VERTICAL));
            mMusicRecyclerView.enableLoadmore();
            mMusicAdapter = new ResourceItemAdapter(getContext());
            mMusicRecyclerView.setAdapter(mMusicAdapter);
            // Load-more is switched off once the adapter is attached, since it swaps the adapter's
            // load-more view; the favourites list is local and has no further pages.
            mMusicRecyclerView.disableLoadmore();

           //触发刷新
            mCoreView.post(new Runnable() {
                @Override
                public void run() {
                    updateFavList();
                }
            });
        }

        //注册事件
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The cached view may still be a child of this container from an earlier creation.
        // Removing it lets the fragment manager attach it again without the view already having a
        // parent.
        if (container != null) {
            if (container.indexOfChild(mCoreView) > -1) {
                container.removeView(mCoreView);
            }
        }
        return mCoreView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新收藏音乐列表
     */
    void updateFavList() {
        // The same list object is cleared and refilled, and then handed to the adapter again.
        mMusicList.clear();
        //填充数据
        for (ResourceModel model : AppContext.getInstance().getResourceFavList()) {
            // An item with no type counts as "mp3". For example, with dataType "mp3", an item
            // whose type is null is kept and an item of type "mp4" is skipped.
            String type = TextUtils.isEmpty(model.getType()) ? "mp3" : model.getType();
            if (type.equals(dataType))
                mMusicList.add(model);
        }

        // Visibility follows the size of the whole favourites list, not the filtered mMusicList.
        // If every favourite has another type, the placeholder stays hidden while the list shows
        // no rows.
        if (AppContext.getInstance().getResourceFavList().size() > 0)
            mEmptyView.setVisibility(View.GONE);
        else
            mEmptyView.setVisibility(View.VISIBLE);
        mMusicAdapter.setData(mMusicList);
        mMusicAdapter.notifyDataSetChanged();
    }

    /**
     * 收藏列表的更改
     * @param favListChanged 事件数据
     */
    public void onEvent(FavListChanged favListChanged) {
        updateFavList();
    }

    /**
     * 下载任务列表的更改
     * @param change 事件数据
     */
    public void onEvent(TaskListChanged change) {
        // A change in download tasks only redraws the current rows, because the set of favourites
        // is unchanged.
        mMusicAdapter.notifyDataSetChanged();
    }
}
