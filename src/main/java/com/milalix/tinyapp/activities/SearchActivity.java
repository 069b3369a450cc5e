/*
 * Runs a paged resource search. A query from the text field, sent by the search button or the
 * keyboard's search action, is recorded in the shared search history. searchByKey then requests
 * one page of PAGE_SIZE results, offset by how many are already held, maps the response to
 * ResourceModel objects and switches between the history panel and the result list. Scrolling to
 * the end asks for the next page through the load-more listener. The isRequesting flag keeps a
 * single request in flight, and EventBus favorite and task events redraw the list.
 */
package com.milalix.tinyapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.adpters.ResourceItemAdapter;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.FavListChanged;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.types.BaseWrapperResponse;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.models.web.ResourceWebType;
import com.milalix.tinyapp.utils.LoadMoreHolder;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.milalix.tinyapp.widgets.DividerItemDecoration;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity {

    /**
     * Intent extra key for the media type sent with each search; a missing or empty value falls
     * back to "mp3".
     */
    public static final String DATA_SEARCH_TYPE = "searchType";

    /**
     * Serves both as the page size requested and as a threshold: a fresh search returning fewer
     * items disables load-more, and the load-more listener ignores calls when fewer items are
     * shown.
     */
    private static final int PAGE_SIZE = 20;

    @Bind(R.id.et_search)
    EditText mSearchView;

    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;

    @Bind(R.id.ll_history)
    LinearLayout mHistoryContainer;

    @Bind(R.id.ll_container_history)
    View mHistoryCoreView;

    @Bind(R.id.ll_container_results)
    View mResultCoreView;

    @Bind(R.id.rv_search_result)
    UltimateRecyclerView mResultRecycler;

    private RecyclerView.LayoutManager mLayoutManager;
    private ResourceItemAdapter mMusicAdapter;
    private LoadMoreHolder mLoadMoreHolder;

    private String searchType;
    /**
     * Set when a request starts and cleared in both the success and error callbacks; while it is
     * set, searchByKey returns at once, so repeated load-more triggers are dropped.
     */
    private boolean isRequesting = false;

    /**
     * Offset sent with the next request, equal to the number of results already held; after two
     * full pages it is 40.
     */
    private int mPageIndex = 0;
    /**
     * Replaced by the mapped list on a fresh search and appended to on load-more; the adapter is
     * given this list after every response.
     */
    private List<ResourceModel> mSearchResult = new ArrayList<>();

    /**
     * Tapping a history entry only fills the text field; the search itself still needs the button
     * or the keyboard action.
     */
    private View.OnClickListener mHisClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSearchView.setText(((TextView) v).getText());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding needs the inflated layout, so it must follow setContentView.
        ButterKnife.bind(this);
        showTitleBack();
        searchType = getIntent().getStringExtra(DATA_SEARCH_TYPE);
        if (TextUtils.isEmpty(searchType)) {
            searchType = "mp3";
        }
        if ("mp3,mp4".equals("mp3")) {
            setTitle("mp3".equals(searchType) ?"音频搜索":"视频搜索");
        } else {
            setTitle("搜索");
        }

        mHistoryContainer.setVisibility(View.VISIBLE);

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchText();
                    return true;
                }
                return false;
            }
        });

        initListView();
        initSearchHistory();

        // Registration lets the onEvent methods below receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListView() {
        mMusicAdapter = new ResourceItemAdapter(this);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mResultRecycler.setLayoutManager(mLayoutManager);
        mResultRecycler.mSwipeRefreshLayout = null;
        mResultRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mResultRecycler.enableLoadmore();
        mLoadMoreHolder = new LoadMoreHolder(this, mResultRecycler);
        mMusicAdapter.setCustomLoadMoreView(mLoadMoreHolder.getLoadMoreView());
        mResultRecycler.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Another page is fetched only when at least one full page is shown, so with 12
                // results no request is made. The query is read from the field again at this
                // point, so text edited after the first search changes the query used for the next
                // page.
                if (itemsCount >= PAGE_SIZE)
                    searchByKey(mSearchView.getText().toString(), true);
            }
        });
        mResultRecycler.setAdapter(mMusicAdapter);
    }

    private void initSearchHistory() {
        // Cleared first so rebuilding does not duplicate rows.
        mHistoryContainer.removeAllViews();
        // addSearchHis inserts each entry at index 0, so the last stored entry ends up at the top.
        for (String s : AppContext.getInstance().getSearchHistory()) {
            addSearchHis(s);
        }
    }

    private void addSearchHis(String key) {
        // 5 dp converted to pixels for the current screen density.
        int padding = Tools.getPixelByDip(this, 5);
        TextView tv = new TextView(this);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(mHisClickListener);
        tv.setText(key);
        tv.setTextColor(0xffb7b8ba);
        mHistoryContainer.addView(tv, 0);
    }

    void searchByKey(String key, final boolean loadMore) {
        if (isRequesting)
            return;
        // A fresh search empties the held results and re-enables load-more, which an earlier short
        // or empty page may have turned off.
        if (!loadMore) {
            mSearchResult.clear();
            mResultRecycler.enableLoadmore();
        }
        // For a fresh search this is 0 because the list was just cleared.
        mPageIndex = mSearchResult.size();
        isRequesting = true;
        showLoadingDialog();
        // The request runs on the io scheduler; the map and subscribe callbacks run after
        // observeOn, on the main thread, so the view and field updates below happen there.
        AppObservable.bindActivity(this, ApiManager.getInstance().getResourceService()
                .searchResourceList(ApiManager.RESOURCE_CATEGORY, key, searchType, PAGE_SIZE, mPageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BaseWrapperResponse<ResourceWebType>, List<ResourceModel>>() {
                    @Override
                    public List<ResourceModel> call(BaseWrapperResponse<ResourceWebType> musicWebTypeBaseResponseModel) {
                        ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
                        // A null response or null data wrapper yields an empty list, which the
                        // subscriber treats as "no results" rather than as an error.
                        if (musicWebTypeBaseResponseModel != null
                                && musicWebTypeBaseResponseModel.getData() != null) {
                            for (ResourceWebType web : musicWebTypeBaseResponseModel.getData()
                                    .getData()) {
                                models.add(ResourceModel.fromWebType(web));
                            }
                        }
                        return models;
                    }
                })
                .subscribe(new Action1<List<ResourceModel>>() {
                    @Override
                    public void call(List<ResourceModel> resourceModels) {
                        if (loadMore) {
                            mSearchResult.addAll(resourceModels);
                        } else {
                            // A fresh search replaces the list outright; with 7 results, fewer
                            // than 20, load-more is switched off at once.
                            mSearchResult = resourceModels;
                            if (mSearchResult.size() < PAGE_SIZE)
                                mResultRecycler.disableLoadmore();
                            // Posted so the scroll runs after the adapter update below has been
                            // applied, returning the view to the top of the new results.
                            mResultRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLayoutManager.scrollToPosition(0);
                                }
                            });
                        }
                        // An empty extra page ends paging and tells the user there is nothing
                        // more.
                        if (loadMore && resourceModels.size() == 0) {
                            mResultRecycler.disableLoadmore();
                            AlertMessage.show(SearchActivity.this, "暂时只有这些资源了哦");
                        }
                        // With nothing held, the history panel is shown again instead of an empty
                        // result list.
                        if (mSearchResult.size() == 0) {
                            AlertMessage.show(SearchActivity.this, "没用搜索到资源");
                            mHistoryCoreView.setVisibility(View.VISIBLE);
                            mResultCoreView.setVisibility(View.GONE);
                        } else {
                            mHistoryCoreView.setVisibility(View.GONE);
                            mResultCoreView.setVisibility(View.VISIBLE);
                        }
                        mMusicAdapter.setData(mSearchResult);
                        mMusicAdapter.notifyDataSetChanged();
                        // The flag and the dialog are reset only after the adapter has the new
                        // data.
                        isRequesting = false;
                        hideLoadingDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the held results and visible panels stay as they were;
                        // resetting the flag lets a retry go through.
                        AlertMessage.show(SearchActivity.this, "请稍后重试");
                        isRequesting = false;
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }


    @OnClick(R.id.tv_clear_history)
    void clearHistory() {
        // Clears both the stored history and the rows already on screen.
        AppContext.getInstance().clearSearchHistory();
        mHistoryContainer.removeAllViews();
    }

    @OnClick(R.id.iv_search)
    void searchText() {
        if (TextUtils.isEmpty(mSearchView.getText())) {
            AlertMessage.show(this, "请输入内容再搜索哦");
        } else {
            String key = mSearchView.getText().toString();
            // The check runs before addSearchHistory, so it sees the old history; a repeated key
            // adds no second row, though addSearchHistory is still called for every search.
            if (!AppContext.getInstance().getSearchHistory().contains(key)) {
                addSearchHis(key);
            }
            AppContext.getInstance().addSearchHistory(key);
            MobclickAgent.onEvent(this, "resourceSearch");
            // false marks a fresh search, which clears the held results and starts again from
            // offset 0.
            searchByKey(key, false);
        }
    }

    /**
     * Redraws every row when favorites change; the event's content is not used.
     */
    public void onEvent(FavListChanged favListChanged) {
        mMusicAdapter.notifyDataSetChanged();
    }

    /**
     * Task-list changes likewise trigger a full redraw.
     */
    public void onEvent(TaskListChanged change) {
        mMusicAdapter.notifyDataSetChanged();
    }
}
