/*
 * Butter Knife view binder for UserInfoActivity. bind looks up each required view by id, casts it
 * to the field's type and stores it in the matching package-private field of the activity. Five of
 * those views also get debouncing click listeners that call the activity's handler methods: back,
 * more, name, following count and fans count. unbind clears the same sixteen fields. bind must run
 * before the activity touches any bound field; UserInfoActivity calls ButterKnife.bind in onCreate
 * right after setContentView.
 */
package com.bridazo.afterwork.module.meme;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.widget.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches, the activity here. The quoted description names the
   * field, and the handler method where there is one, in the error Butter Knife raises when the id
   * is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is attached to the view found just
    // before it.
    View view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click from a bound view
    // is still being dispatched, so a double tap does not run onBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_title, "field 'btnTitle'");
    target.btnTitle = finder.castView(view, R.id.btn_title, "field 'btnTitle'");
    // The more button is still bound and clickable when the activity hides it for the user's own
    // profile; a hidden view simply receives no taps.
    view = finder.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'more'");
    target.btnMore = finder.castView(view, R.id.btn_more, "field 'btnMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.more();
      }
    });
    view = finder.findRequiredView(source, R.id.image_portrait, "field 'portrait'");
    target.portrait = finder.castView(view, R.id.image_portrait, "field 'portrait'");
    // The name text doubles as a button that opens the VIP page through onVip.
    view = finder.findRequiredView(source, R.id.text_real_and_nick_name, "field 'realAndNickName' and method 'onVip'");
    target.realAndNickName = finder.castView(view, R.id.text_real_and_nick_name, "field 'realAndNickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVip();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.iv_sex, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'ivVip'");
    target.ivVip = finder.castView(view, R.id.iv_vip, "field 'ivVip'");
    view = finder.findRequiredView(source, R.id.iv_enterprise, "field 'ivEnterprise'");
    target.ivEnterprise = finder.castView(view, R.id.iv_enterprise, "field 'ivEnterprise'");
    view = finder.findRequiredView(source, R.id.text_company_and_position, "field 'companyAndPosition'");
    target.companyAndPosition = finder.castView(view, R.id.text_company_and_position, "field 'companyAndPosition'");
    // The following and fans counters are clickable labels. Each forwards to a handler that opens
    // the follow list with a different list type.
    view = finder.findRequiredView(source, R.id.text_following_count, "field 'mFollowCount' and method 'onFollowing'");
    target.mFollowCount = finder.castView(view, R.id.text_following_count, "field 'mFollowCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFollowing();
      }
    });
    view = finder.findRequiredView(source, R.id.text_fans_count, "field 'mFansCount' and method 'onFollowed'");
    target.mFansCount = finder.castView(view, R.id.text_fans_count, "field 'mFansCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFollowed();
      }
    });
    // Both RecyclerViews are only bound here; the activity sets their layout managers and adapters
    // after the profile loads.
    view = finder.findRequiredView(source, R.id.list_card, "field 'card'");
    target.card = finder.castView(view, R.id.list_card, "field 'card'");
    view = finder.findRequiredView(source, R.id.list_active, "field 'active'");
    target.active = finder.castView(view, R.id.list_active, "field 'active'");
    view = finder.findRequiredView(source, R.id.floating_action, "field 'floatingActionButton'");
    target.floatingActionButton = finder.castView(view, R.id.floating_action, "field 'floatingActionButton'");
  }

  /**
   * Sets every field bind assigned back to null so the activity no longer references its views.
   * Listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.appbar = null;
    target.toolbar = null;
    target.btnBack = null;
    target.btnTitle = null;
    target.btnMore = null;
    target.portrait = null;
    target.realAndNickName = null;
    target.ivSex = null;
    target.ivVip = null;
    target.ivEnterprise = null;
    target.companyAndPosition = null;
    target.mFollowCount = null;
    target.mFansCount = null;
    target.card = null;
    target.active = null;
    target.floatingActionButton = null;
  }
}
