/*
 * Shows one podcast package: a header with an image and a description, then a paged list of audio
 * resources fetched from the server, with pull-to-refresh and load-more. onCreateView builds the
 * view once and posts the first requestMusicList(false). On every call it reloads the header image
 * and, while no package info has arrived, requests it. requestMusicList uses the size of
 * mMusicList as the request offset, so that list is the paging state shared by refresh, load-more
 * and the response handler. Requests are bound to the activity, subscribed on the io scheduler and
 * delivered on the main thread. EventBus events only redraw rows.
 */
package com.milalix.tinyapp.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.adpters.ResourceItemAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.FavListChanged;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.types.BaseWrapperResponse;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.PodcastPackageInfo;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.models.web.ResourceWebType;
import com.milalix.tinyapp.utils.LoadMoreHolder;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.DividerItemDecoration;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 资源列表
 */
public class TabPodcastListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
    /**
     * Argument key for the module id. It is read with getInt, so a missing key yields 0 rather
     * than the initial -1.
     */
    public static final String PODCAST_MODULE_ID="moduleId";
    /**
     * Items requested per call. The count returned is also compared with this value to decide
     * whether more pages may exist.
     */
    private static final int PAGE_SIZE = 20;
    @Bind(R.id.music_list)
    UltimateRecyclerView mMusicRecyclerView;
    @Bind(R.id.loading)
    View mLoadingView;
    private LinearLayoutManager mLayoutManager;
    @Bind(R.id.ll_neterror)
    View netErrorView;

    private View mCoreView;
    private ResourceItemAdapter mMusicAdapter;
    private List<ResourceModel> mMusicList = new ArrayList<>();
    /**
     * Holds an item offset, not a page number. After 20 items, the next load-more requests from
     * offset 20.
     */
    private int mCurPageIndex=0;
    private int mModuleID=-1;
    private LoadMoreHolder mLoadMoreHolder;
    private PodcastPackageInfo mPodcastPackageInfo;

    /**
     * Header views are inflated and looked up by hand, because the header is not part of the
     * ButterKnife-bound layout.
     */
    View headerView;
    ImageView ivPodHeader;
    TextView tvPodDesc;
    View descMore;
    private AlertDialog descDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mModuleID= getArguments().getInt(PODCAST_MODULE_ID);
        if (mCoreView == null) {
            mCoreView = inflater.inflate(R.layout.layout_fragment_podcasts, container, false);
            ButterKnife.bind(this, mCoreView);
            mLayoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false, 300);
            mMusicRecyclerView.setLayoutManager(mLayoutManager);
            mMusicRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            mMusicRecyclerView.enableLoadmore();
            mLoadMoreHolder = new LoadMoreHolder(getActivity(), mMusicRecyclerView);
            mMusicAdapter = new ResourceItemAdapter(getContext());
            mMusicAdapter.setCustomLoadMoreView(mLoadMoreHolder.getLoadMoreView());
            mMusicRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    // Load-more only runs when at least one full page is already shown. With 12
                    // items nothing is requested.
                    if (itemsCount >= PAGE_SIZE)
                        requestMusicList(true);
                }
            });
            DisplayMetrics dm=new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The adapter receives the list before it is attached, so the first layout sees an
            // empty list rather than no data.
            mMusicAdapter.setData(mMusicList);
            mMusicRecyclerView.setAdapter(mMusicAdapter);
            mMusicRecyclerView.setDefaultOnRefreshListener(this);

            // The header is inflated against the inner RecyclerView for its layout params but not
            // attached to it. setNormalHeader then places it at the top of the list.
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_podpackage_info,
                    mMusicRecyclerView.mRecyclerView, false);
            ivPodHeader=(ImageView) headerView.findViewById(R.id.iv_header_icon);
            tvPodDesc=(TextView)headerView.findViewById(R.id.tv_header_desc);
            descMore=headerView.findViewById(R.id.tv_header_more);
            descMore.setOnClickListener(this);
            mMusicRecyclerView.setNormalHeader(headerView);

            //触发刷新
            mCoreView.post(new Runnable() {
                @Override
                public void run() {
                    requestMusicList(false);
                }
            });
        }
        // Runs on every onCreateView. The URL is built from the module id, the image is fitted
        // into ivPodHeader, and photo_default is the placeholder.
        ImageHelper.loadImage(getContext(), "http://www.app-server.example/rest/android/course/getTRPICByModuleId?moduleId="+mModuleID,R.drawable.photo_default).fit().into(ivPodHeader);
        // Package info is requested only until a non-null result has been stored, so a failed or
        // null response is retried on the next onCreateView.
        if(mPodcastPackageInfo==null)
            getPackageBasicInfo();
        if (container != null) {
            if (container.indexOfChild(mCoreView) > -1) {
                container.removeView(mCoreView);
            }
        }

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return mCoreView;
    }

    private void showNetErrorView(){
        netErrorView.setVisibility(View.VISIBLE);
    }

    private void hideNetErrorView(){
        netErrorView.setVisibility(View.GONE);
    }

    /**
     * 请求专辑基本信息
     */
    private void getPackageBasicInfo(){
        // On success with a remark, it shows the remark and the "more" label. With an empty
        // remark, it shows placeholder text and hides the label. On error, it shows error text. A
        // null result changes nothing.
        AppObservable
                .bindActivity(getActivity(),
                        ApiManager.getInstance().getResourceService().getPodcastPackageDetail(""+mModuleID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PodcastPackageInfo>() {
                    @Override
                    public void call(PodcastPackageInfo podcastPackageInfo) {
                        if(podcastPackageInfo!=null){
                            mPodcastPackageInfo=podcastPackageInfo;
                            if(!TextUtils.isEmpty(podcastPackageInfo.getRemark())) {
                                tvPodDesc.setText(podcastPackageInfo.getRemark());
                                descMore.setVisibility(View.VISIBLE);
                            }
                            else {
                                tvPodDesc.setText("暂无简介");
                                descMore.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tvPodDesc.setText("错误");
                        descMore.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 异步请求专辑内的音频资源列表
     * @param loadMore 是否加载更多
     */
    private void requestMusicList(final boolean loadMore){
        // Every request shows the loading view and hides any earlier network error. The success
        // and error handlers both hide the loading view again.
        mLoadingView.setVisibility(View.VISIBLE);
        hideNetErrorView();
        // A refresh empties the list before the offset is taken, so it always requests from 0 and
        // re-enables load-more that an earlier short page switched off.
        if (!loadMore) {
            mMusicList.clear();
            mMusicRecyclerView.enableLoadmore();
        }
        mCurPageIndex=mMusicList.size();
        AppObservable
                .bindActivity(getActivity(),
                        ApiManager.getInstance().getResourceService().getPodcastList(""+mModuleID,
                                AppContext.getInstance().hasUserLogin() ? AppContext.getInstance().getUserInfo().getUserID() : "", PAGE_SIZE, mCurPageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BaseWrapperResponse.DataWrapper<ResourceWebType>, List<ResourceModel>>() {
                    @Override
                    public List<ResourceModel> call(BaseWrapperResponse.DataWrapper<ResourceWebType> resourceWebTypeDataWrapper) {
                        ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
                        if (resourceWebTypeDataWrapper != null && resourceWebTypeDataWrapper.getData() != null)
                            for (ResourceWebType web : resourceWebTypeDataWrapper.getData()) {
                                models.add(ResourceModel.fromWebType(web));
                            }
                        return models;
                    }
                })
                .subscribe(new Action1<List<ResourceModel>>() {
                    @Override
                    public void call(List<ResourceModel> resourceModels) {
                        if (loadMore)
                            mMusicList.addAll(resourceModels);
                        else {
                            // A refresh replaces the field with the mapped list object rather than
                            // copying into it. Later load-more calls append to that new list.
                            mMusicList = resourceModels;
                            // A short first page means there is nothing further. For example, 7
                            // items out of 20 switch load-more off.
                            if (mMusicList.size() < PAGE_SIZE) {
                                mMusicRecyclerView.disableLoadmore();

                            }
                            // The scroll to the top is posted so that it runs after the adapter
                            // update below has been laid out.
                            mMusicRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLayoutManager.scrollToPosition(0);
                                }
                            });

                        }
                        // A load-more that returns no items switches load-more off and tells the
                        // user there are no more resources.
                        if (loadMore && resourceModels.size() == 0) {  //加载更多时没有新数据
                            mMusicRecyclerView.disableLoadmore();
                            AlertMessage.show(getContext(), "暂时只有这些资源了哦");
                        }
                        // The adapter is given the current reference each time, because a refresh
                        // may have replaced mMusicList.
                        mMusicAdapter.setData(mMusicList);
                        mMusicAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The network-error view is shown only when no network is available, or
                        // when the error message contains "socket" or "net". Other errors only
                        // show the toast.
                        AlertMessage.show(getContext(), "请稍后重试");
                        mLoadingView.setVisibility(View.GONE);
                        if(!Tools.isNetworkAvailable(getContext())
                                ||(!TextUtils.isEmpty(throwable.getMessage())&&(throwable.getMessage().contains("socket")||throwable.getMessage().contains("net"))))
                        showNetErrorView();
                    }
                });
    }

    public void onEvent(TaskListChanged change){//延迟200毫秒后刷新列表
        // Redraws rows 200 ms after a download task change, rather than at once.
        mMusicRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMusicAdapter.notifyDataSetChanged();
            }
        },200);
    }

    public void onEvent(FavListChanged change) {
        mMusicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once. Progress is shown by mLoadingView while
        // requestMusicList runs.
        mMusicRecyclerView.setRefreshing(false);
        requestMusicList(false);
    }

    @Override
    public void onClick(View v) {
        // Only the "more" label in the header uses this listener. Nothing happens until the
        // activity is present and the package info has a non-empty remark.
        if(getActivity()==null||mPodcastPackageInfo==null||TextUtils.isEmpty(mPodcastPackageInfo.getRemark()))
            return;
        // The dialog is built once from the remark at that time and reused on later clicks.
        if(descDialog==null)
            descDialog=new AlertDialog.Builder(getActivity()).setTitle("")
                    .setMessage(mPodcastPackageInfo.getRemark())
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 退出
                        }
                    }).create();
        if(descDialog!=null&&!descDialog.isShowing())
        descDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes a dialog left open when the fragment detaches. Any exception thrown while
        // dismissing is ignored.
        try {
            if(descDialog!=null)
                descDialog.dismiss();
        }catch (Exception e){}

    }
}
