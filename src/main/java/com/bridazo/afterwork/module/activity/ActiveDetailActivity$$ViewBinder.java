/*
 * Connects ActiveDetailActivity's annotated view fields and click handlers to the views of its
 * inflated layout. bind looks up each view by resource id in the given source, casts it to the
 * field's declared type and stores it on the target. For the click-bound ids it also installs a
 * listener that calls the matching target method. unbind later clears the stored field references.
 * Every lookup here is required, so bind must run only after the layout has been set on the
 * activity.
 */
package com.bridazo.afterwork.module.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

/**
 * The type parameter is bounded by ActiveDetailActivity so that the target exposes the
 * package-visible view fields and handler methods that are assigned and called below; a subclass
 * of the activity can reuse the same binder.
 */
public class ActiveDetailActivity$$ViewBinder<T extends com.bridazo.afterwork.module.activity.ActiveDetailActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // One View local is reused for every lookup. findRequiredView fails with an error when the id
    // is absent from source, and the quoted description names the field or method in that error,
    // so a renamed layout id is reported by the field it was meant for.
    View view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    // castView converts the found view to the declared field type, here CustomSwipeToRefresh, and
    // reports the same description if the view in the layout has a different class.
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.iv_banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.iv_banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.lecturer_bg, "field 'lecturerBg'");
    target.lecturerBg = finder.castView(view, R.id.lecturer_bg, "field 'lecturerBg'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.iv_avatar, "field 'avatar'");
    // ll_theme serves as both a stored field and a click target, so it is found once and used for
    // both, and its description names both uses.
    view = finder.findRequiredView(source, R.id.ll_theme, "field 'theme' and method 'onTheme'");
    target.theme = finder.castView(view, R.id.ll_theme, "field 'theme'");
    // A debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap on the theme row opens the theme screen once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTheme();
      }
    });
    view = finder.findRequiredView(source, R.id.price_and_joined, "field 'priceAndJoined'");
    target.priceAndJoined = finder.castView(view, R.id.price_and_joined, "field 'priceAndJoined'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'activePrice'");
    target.activePrice = finder.castView(view, R.id.tv_price, "field 'activePrice'");
    view = finder.findRequiredView(source, R.id.vip_price, "field 'vipPrice'");
    target.vipPrice = finder.castView(view, R.id.vip_price, "field 'vipPrice'");
    view = finder.findRequiredView(source, R.id.tv_vip_price, "field 'tvVipPrice'");
    target.tvVipPrice = finder.castView(view, R.id.tv_vip_price, "field 'tvVipPrice'");
    view = finder.findRequiredView(source, R.id.tv_vip_discount_rate, "field 'tvVipDiscountRate'");
    target.tvVipDiscountRate = finder.castView(view, R.id.tv_vip_discount_rate, "field 'tvVipDiscountRate'");
    view = finder.findRequiredView(source, R.id.support_1m_privilege, "field 'support1mPrivilege'");
    target.support1mPrivilege = finder.castView(view, R.id.support_1m_privilege, "field 'support1mPrivilege'");
    view = finder.findRequiredView(source, R.id.support_enterprise_pay, "field 'supportEnterprisePay'");
    target.supportEnterprisePay = finder.castView(view, R.id.support_enterprise_pay, "field 'supportEnterprisePay'");
    view = finder.findRequiredView(source, R.id.join_limit, "field 'joinLimit'");
    target.joinLimit = finder.castView(view, R.id.join_limit, "field 'joinLimit'");
    view = finder.findRequiredView(source, R.id.has_joined_count, "field 'hasJoinedCount'");
    target.hasJoinedCount = finder.castView(view, R.id.has_joined_count, "field 'hasJoinedCount'");
    view = finder.findRequiredView(source, R.id.join_users, "field 'joinUsers'");
    target.joinUsers = finder.castView(view, R.id.join_users, "field 'joinUsers'");
    view = finder.findRequiredView(source, R.id.lecturer, "field 'lecturer'");
    target.lecturer = finder.castView(view, R.id.lecturer, "field 'lecturer'");
    view = finder.findRequiredView(source, R.id.ll_appraise, "field 'appraises'");
    target.appraises = finder.castView(view, R.id.ll_appraise, "field 'appraises'");
    view = finder.findRequiredView(source, R.id.appraise, "field 'appraise'");
    target.appraise = finder.castView(view, R.id.appraise, "field 'appraise'");
    view = finder.findRequiredView(source, R.id.theme_title, "field 'themeTitle'");
    target.themeTitle = finder.castView(view, R.id.theme_title, "field 'themeTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    // The like icon is both updated by the activity after a praise call and clicked to send one,
    // so the same view carries the field and the listener.
    view = finder.findRequiredView(source, R.id.iv_like, "field 'like' and method 'onLike'");
    target.like = finder.castView(view, R.id.iv_like, "field 'like'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLike();
      }
    });
    view = finder.findRequiredView(source, R.id.tag_view, "field 'tag'");
    target.tag = finder.castView(view, R.id.tag_view, "field 'tag'");
    view = finder.findRequiredView(source, R.id.tag_view_area, "field 'tagArea'");
    target.tagArea = finder.castView(view, R.id.tag_view_area, "field 'tagArea'");
    view = finder.findRequiredView(source, R.id.tv_timestamp, "field 'timestamp'");
    target.timestamp = finder.castView(view, R.id.tv_timestamp, "field 'timestamp'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'address'");
    target.address = finder.castView(view, R.id.tv_address, "field 'address'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'lecturerName'");
    target.lecturerName = finder.castView(view, R.id.tv_name, "field 'lecturerName'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'lecturerPosition'");
    target.lecturerPosition = finder.castView(view, R.id.tv_position, "field 'lecturerPosition'");
    // The join and training views are stored as well as clicked because their click handlers
    // decide what to do by reading the label currently shown on that same view.
    view = finder.findRequiredView(source, R.id.tv_join, "field 'join' and method 'onJoin'");
    target.join = finder.castView(view, R.id.tv_join, "field 'join'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJoin();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_training, "field 'training' and method 'onTraining'");
    target.training = finder.castView(view, R.id.tv_training, "field 'training'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTraining();
      }
    });
    // From here on the ids have click handlers only. Each view is still required to exist, but it
    // is not stored on the target, and it needs nothing cleared in unbind.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.see_more, "method 'onLecturer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLecturer();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_price, "method 'showVip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showVip();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_join_users, "method 'showJoinedUsers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showJoinedUsers();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_qr, "method 'showQr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showQr();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMore();
      }
    });
  }

  /**
   * Sets to null each field that bind assigned, so the activity stops holding its views after
   * unbinding. The click listeners installed in bind remain attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.refresh = null;
    target.banner = null;
    target.lecturerBg = null;
    target.avatar = null;
    target.theme = null;
    target.priceAndJoined = null;
    target.activePrice = null;
    target.vipPrice = null;
    target.tvVipPrice = null;
    target.tvVipDiscountRate = null;
    target.support1mPrivilege = null;
    target.supportEnterprisePay = null;
    target.joinLimit = null;
    target.hasJoinedCount = null;
    target.joinUsers = null;
    target.lecturer = null;
    target.appraises = null;
    target.appraise = null;
    target.themeTitle = null;
    target.title = null;
    target.like = null;
    target.tag = null;
    target.tagArea = null;
    target.timestamp = null;
    target.address = null;
    target.lecturerName = null;
    target.lecturerPosition = null;
    target.join = null;
    target.training = null;
  }
}
