/*
 * Puts the views of an inflated ActiveFragment layout into the fragment's fields and hooks the
 * chat and search buttons to the fragment's handlers. bind looks up each id through the Finder on
 * the given source, casts the view to the field's type and assigns it. unbind later clears those
 * fields so the fragment no longer holds the views. bind has to run after the layout exists,
 * because every lookup here is required.
 */
package com.bridazo.afterwork.module.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bridazo.afterwork.R;

public class ActiveFragment$$ViewBinder<T extends ActiveFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing, and the quoted description names the field
        // in the message, so a layout without any of these ids fails at bind time.
        view = (View) finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
        target.mRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.refresh, "field 'mRefresh'");
        view = (View) finder.findRequiredView(source, R.id.ll_banner, "field 'llBanner'");
        target.llBanner = (LinearLayout) finder.castView(view, R.id.ll_banner, "field 'llBanner'");
        view = (View) finder.findRequiredView(source, R.id.convenientBanner, "field 'banner'");
        target.banner = (ConvenientBanner) finder.castView(view, R.id.convenientBanner, "field 'banner'");
        view = (View) finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (RecyclerView) finder.castView(view, R.id.list, "field 'mListView'");
        // The one btn_chat lookup serves both the chat field and its click listener.
        view = (View) finder.findRequiredView(source, R.id.btn_chat, "field 'chat' and method 'chat'");
        target.chat = (ImageView) finder.castView(view, R.id.btn_chat, "field 'chat'");
        // DebouncingOnClickListener ignores further clicks until the current one has been released
        // on the next main-thread pass, so a fast double tap starts only one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chat();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.red_point, "field 'redPoint'");
        target.redPoint = (ImageView) finder.castView(view, R.id.red_point, "field 'redPoint'");
        // btn_search gets only a listener and no field, so unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.btn_search, "method 'search'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.search();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the six fields are nulled; the listeners set in bind are left on their views.
        target.mRefresh = null;
        target.llBanner = null;
        target.banner = null;
        target.mListView = null;
        target.chat = null;
        target.redPoint = null;
    }
}
