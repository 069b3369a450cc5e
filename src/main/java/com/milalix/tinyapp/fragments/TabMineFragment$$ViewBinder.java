/*
 * Connects the views of the "mine" tab layout to a TabMineFragment. For each view id, `bind` finds
 * the view in `source` and stores it in a field of the target, or attaches a click listener that
 * calls one of the target's handler methods, or does both. The fragment calls `bind` through
 * `ButterKnife.bind(this, mCoreView)` right after it inflates the layout, so every field is set
 * before any `update…View` method reads it. The group arrays at the end are filled in a fixed
 * order, and the fragment relies on that order by index. `unbind` clears the same fields.
 */
package com.milalix.tinyapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;

// Generated code from Butter Knife. Do not modify!
public class TabMineFragment$$ViewBinder<T extends com.milalix.tinyapp.fragments.TabMineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through `findRequiredView`. If the layout lacks one of these ids, binding
   * fails at once with an exception whose message includes the description string. No field is
   * left null to fail later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every id. Each view is stored before the next lookup replaces
    // it, so a field and its listener always refer to the same widget.
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    // `castView` casts the found view to the field's declared type. A widget of another class
    // fails here, and the message names the id and the field.
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.ll_login_area, "field 'mLoginButtonArea'");
    // A field declared as a plain View takes the found view as is, with no cast.
    target.mLoginButtonArea = view;
    view = finder.findRequiredView(source, R.id.user_nick, "field 'mUserNick'");
    target.mUserNick = finder.castView(view, R.id.user_nick, "field 'mUserNick'");
    // One id can feed both a field and a click method. The description names both, so a
    // missing-view error points at each use.
    view = finder.findRequiredView(source, R.id.user_birth, "field 'mUserBirth' and method 'changeUserBirth'");
    target.mUserBirth = finder.castView(view, R.id.user_birth, "field 'mUserBirth'");
    // The debouncing listener ignores a click that arrives before the previous debounced click has
    // been released. A quick double tap therefore runs `changeUserBirth` only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeUserBirth();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_nick_area, "field 'mNickContainer'");
    target.mNickContainer = view;
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'mUserAvatar' and method 'changeAvatar'");
    target.mUserAvatar = finder.castView(view, R.id.user_avatar, "field 'mUserAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeAvatar();
      }
    });
    // Whole container rows act as click targets here, not just a button inside them.
    view = finder.findRequiredView(source, R.id.ll_main_stores, "field 'mStoreContainer' and method 'gotoOfflineStore'");
    target.mStoreContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoOfflineStore();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_main_app_recomment, "field 'mRecommendAppsContainer' and method 'gotoRecommentAppList'");
    target.mRecommendAppsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoRecommentAppList();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_main_hot_activites, "field 'mHotActivitiesContainer' and method 'gotoHotActivitiesList'");
    target.mHotActivitiesContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoHotActivitiesList();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_hot_activity, "field 'mHotActivityPic' and method 'gotoWebviewActivity'");
    target.mHotActivityPic = finder.castView(view, R.id.iv_hot_activity, "field 'mHotActivityPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoWebviewActivity();
      }
    });
    // This view gets no listener. The fragment uses its visibility as a busy flag in
    // `updateUserBirth`.
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
    // The four age ids only get listeners at this point. Their field array is filled at the end,
    // and the shared handler tells the buttons apart by the tag set in `onCreateView`.
    view = finder.findRequiredView(source, R.id.user_age_all, "method 'onAgeButtonsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // `castParam` casts the clicked view to the handler's ToggleButton parameter. A view of
        // another type fails with a message naming `doClick` and `onAgeButtonsClick`.
        target.onAgeButtonsClick(finder.<ToggleButton>castParam(view, "doClick", 0, "onAgeButtonsClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.user_age_0, "method 'onAgeButtonsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAgeButtonsClick(finder.<ToggleButton>castParam(view, "doClick", 0, "onAgeButtonsClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.user_age_1, "method 'onAgeButtonsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAgeButtonsClick(finder.<ToggleButton>castParam(view, "doClick", 0, "onAgeButtonsClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.user_age_2, "method 'onAgeButtonsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAgeButtonsClick(finder.<ToggleButton>castParam(view, "doClick", 0, "onAgeButtonsClick", 0));
      }
    });
    // All four limit buttons call the same handler. The handler tells them apart by `getId()`, not
    // by tag.
    view = finder.findRequiredView(source, R.id.rb_limit_none, "method 'onVideoPlayLimitChanged'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onVideoPlayLimitChanged(finder.<RadioButton>castParam(view, "doClick", 0, "onVideoPlayLimitChanged", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rb_limit_30, "method 'onVideoPlayLimitChanged'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onVideoPlayLimitChanged(finder.<RadioButton>castParam(view, "doClick", 0, "onVideoPlayLimitChanged", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rb_limit_60, "method 'onVideoPlayLimitChanged'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onVideoPlayLimitChanged(finder.<RadioButton>castParam(view, "doClick", 0, "onVideoPlayLimitChanged", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rb_limit_120, "method 'onVideoPlayLimitChanged'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onVideoPlayLimitChanged(finder.<RadioButton>castParam(view, "doClick", 0, "onVideoPlayLimitChanged", 0));
      }
    });
    // From here until the arrays, the ids are click targets only and get no field.
    view = finder.findRequiredView(source, R.id.user_nick_edit, "method 'editNick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.editNick();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_regist, "method 'gotoRegist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoRegist();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_login, "method 'gotoLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoLogin();
      }
    });
    // The logout button also becomes `mLoginButtons[2]` below. It therefore both handles clicks
    // and is shown or hidden by `updateUserView`.
    view = finder.findRequiredView(source, R.id.bt_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_check_ver, "method 'checkVerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.checkVerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_main_discus, "method 'gotoDiscuss'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoDiscuss();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_feedback, "method 'gotoFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_contact_us, "method 'gotoAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoAbout();
      }
    });
    // The arrays look up views that were already found above. The order here is what the fragment
    // indexes by: login is 0, regist is 1, logout is 2, as toggled in `updateUserView`.
    target.mLoginButtons = ButterKnife.Finder.arrayOf(finder.<Button>findRequiredView(source, R.id.bt_login, "field 'mLoginButtons'"), finder.<Button>findRequiredView(source, R.id.bt_regist, "field 'mLoginButtons'"), finder.<Button>findRequiredView(source, R.id.bt_logout, "field 'mLoginButtons'"));
    // The index of each age button, 0 to 3, becomes its tag in `onCreateView`. That index is the
    // value passed to `setAgeParams`.
    target.mAgeButtons = ButterKnife.Finder.arrayOf(finder.<ToggleButton>findRequiredView(source, R.id.user_age_all, "field 'mAgeButtons'"), finder.<ToggleButton>findRequiredView(source, R.id.user_age_0, "field 'mAgeButtons'"), finder.<ToggleButton>findRequiredView(source, R.id.user_age_1, "field 'mAgeButtons'"), finder.<ToggleButton>findRequiredView(source, R.id.user_age_2, "field 'mAgeButtons'"));
    // Four goods slots. Their count sizes `mGoodsHolder` and caps how many offline goods
    // `updateOfflineStoreView` can show.
    target.mGoodsItemView = ButterKnife.Finder.arrayOf(finder.<View>findRequiredView(source, R.id.ll_goods_0, "field 'mGoodsItemView'"), finder.<View>findRequiredView(source, R.id.ll_goods_1, "field 'mGoodsItemView'"), finder.<View>findRequiredView(source, R.id.ll_goods_2, "field 'mGoodsItemView'"), finder.<View>findRequiredView(source, R.id.ll_goods_3, "field 'mGoodsItemView'"));
    target.mRecommendAppItemView = ButterKnife.Finder.arrayOf(finder.<View>findRequiredView(source, R.id.ll_app_0, "field 'mRecommendAppItemView'"), finder.<View>findRequiredView(source, R.id.ll_app_1, "field 'mRecommendAppItemView'"), finder.<View>findRequiredView(source, R.id.ll_app_2, "field 'mRecommendAppItemView'"), finder.<View>findRequiredView(source, R.id.ll_app_3, "field 'mRecommendAppItemView'"));
    // Index 0 means no limit. Indexes 1 to 3 match the stored `limitType` values 0 to 2 plus one,
    // which is how `onCreateView` restores the checked button.
    target.mPlayTimeLimitBtns = ButterKnife.Finder.arrayOf(finder.<RadioButton>findRequiredView(source, R.id.rb_limit_none, "field 'mPlayTimeLimitBtns'"), finder.<RadioButton>findRequiredView(source, R.id.rb_limit_30, "field 'mPlayTimeLimitBtns'"), finder.<RadioButton>findRequiredView(source, R.id.rb_limit_60, "field 'mPlayTimeLimitBtns'"), finder.<RadioButton>findRequiredView(source, R.id.rb_limit_120, "field 'mPlayTimeLimitBtns'"));
  }

  /**
   * Sets each field that `bind` filled back to null, so the target stops referencing the views.
   * The click listeners set in `bind` stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mLoginButtonArea = null;
    target.mUserNick = null;
    target.mUserBirth = null;
    target.mNickContainer = null;
    target.mUserAvatar = null;
    target.mStoreContainer = null;
    target.mRecommendAppsContainer = null;
    target.mHotActivitiesContainer = null;
    target.mHotActivityPic = null;
    target.mLoadingView = null;
    target.mLoginButtons = null;
    target.mAgeButtons = null;
    target.mGoodsItemView = null;
    target.mRecommendAppItemView = null;
    target.mPlayTimeLimitBtns = null;
  }
}
