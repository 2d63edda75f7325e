/*
 * Binds the filter screen's tab layout, pager, drop-down menu and floating button to the
 * fragment's fields, and sends clicks on the floating button to switchMenu. unbind sets the four
 * fields back to null.
 */
package com.bridazo.afterwork.module.filter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class FilterFragment$$ViewBinder<T extends FilterFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.dropDownMenu, "field 'dropDownMenu'");
    target.dropDownMenu = finder.castView(view, R.id.dropDownMenu, "field 'dropDownMenu'");
    // The description names both the field and the click method; it is used in the error raised if
    // the view is missing.
    view = finder.findRequiredView(source, R.id.floating_action, "field 'floatingAction' and method 'switchMenu'");
    target.floatingAction = finder.castView(view, R.id.floating_action, "field 'floatingAction'");
    // DebouncingOnClickListener ignores clicks that come in quick succession, so rapid repeated
    // taps do not each toggle the menu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.switchMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.dropDownMenu = null;
    target.floatingAction = null;
  }
}
