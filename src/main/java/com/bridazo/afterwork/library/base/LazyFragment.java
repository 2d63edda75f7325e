/*
 * In initViews it either calls onLazyLoad at once or installs an empty FrameLayout as the root and
 * waits for setUserVisibleHint(true). The loaded and visible flags record whether content exists
 * and whether onVisible was last reported. The final lifecycle overrides forward to the onLazy
 * hooks only once the fragment is loaded. setContentLayout and setRootView place content inside
 * the placeholder when one is attached.
 */
package com.bridazo.afterwork.library.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment that defers building its content until it becomes visible to the user,
 * unless lazy loading is switched off through its arguments.
 */
public class LazyFragment extends BaseFragment {

    /**
     * Set once onLazyLoad has run. It is cleared in onDestroyView, so a recreated view loads
     * again.
     */
    private boolean loaded = false;

    private boolean lazyLoad = true;

    private FrameLayout lazyContainer;

    /**
     * Keeps the initViews bundle so that a later onLazyLoad, triggered from setUserVisibleHint,
     * still receives it.
     */
    private Bundle savedState;

    /**
     * Guards against reporting onVisible or onInvisible twice when both the hint and onStart or
     * onStop fire.
     */
    private boolean visible = false;

    @Override
    @Deprecated
    protected final void initViews(Bundle savedInstanceState) {

        super.initViews(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument key keeps the default of true.
            lazyLoad = bundle.getBoolean("intent_boolean_lazyLoad", lazyLoad);
        }

        if (lazyLoad) {
            // When the fragment is already visible at creation, it loads at once and installs no
            // placeholder.
            if (getUserVisibleHint() && !loaded) {
                loaded = true;
                savedState = savedInstanceState;
                onLazyLoad(savedState);
            } else {
                savedState = savedInstanceState;
                // The placeholder fills its parent, and later content is added inside it.
                lazyContainer = new FrameLayout(LazyFragment.this.getAppContext());
                lazyContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                super.setRootView(lazyContainer);
            }
        } else {
            loaded = true;
            onLazyLoad(savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Because onResume skips onLazyResume while unloaded, the first load here calls it
        // explicitly. Example: an unloaded fragment that gets hint true loads, resumes, and then
        // hears onVisible in the same call.
        if (isVisibleToUser && !loaded && getRootView() != null) {
            loaded = true;
            onLazyLoad(savedState);
            onLazyResume();
        }
        if (loaded && getRootView() != null) {
            if (isVisibleToUser) {
                visible = true;
                onVisible();
            } else {
                visible = false;
                onInvisible();
            }
        }
    }

    @Override
    @Deprecated
    public final void onStart() {
        super.onStart();
        // Only a loaded fragment whose hint is visible reports visibility changes on start and
        // stop.
        if (loaded && !visible && getUserVisibleHint()) {
            visible = true;
            onVisible();
        }
    }

    @Override
    @Deprecated
    public final void onStop() {
        super.onStop();
        if (loaded && visible && getUserVisibleHint()) {
            visible = false;
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    protected void onLazyLoad(Bundle savedInstanceState) {

    }

    protected void onLazyResume() {

    }

    protected void onLazyPause() {

    }

    protected void onLazyDestroyView() {

    }


    @Override
    public void setContentLayout(int layoutResID) {

        // The layout is inflated into the attached placeholder, replacing its earlier children;
        // otherwise the base class handles it.
        if (lazyLoad && getRootView() != null && getRootView().getParent() != null) {
            lazyContainer.removeAllViews();
            View view = inflater.inflate(layoutResID, lazyContainer, false);
            lazyContainer.addView(view);
        } else {
            super.setContentLayout(layoutResID);
        }
    }

    @Override
    public void setRootView(View rootView) {

        if (lazyLoad && getRootView() != null && getRootView().getParent() != null) {
            lazyContainer.removeAllViews();
            lazyContainer.addView(rootView);
        } else {
            super.setRootView(rootView);
        }
    }

    @Override
    @Deprecated
    public final void onResume() {
        super.onResume();
        if (loaded) {
            onLazyResume();
        }
    }

    @Override
    @Deprecated
    public final void onPause() {
        super.onPause();
        if (loaded) {
            onLazyPause();
        }
    }

    @Override
    @Deprecated
    public final void onDestroyView() {
        super.onDestroyView();
        if (loaded) {
            onLazyDestroyView();
        }
        loaded = false;
    }
}
