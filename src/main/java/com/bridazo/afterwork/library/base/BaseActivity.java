package com.bridazo.afterwork.library.base;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bridazo.afterwork.library.event.ActiveSearchDelEvent;
import com.bridazo.afterwork.library.event.ActiveSearchEvent;
import com.bridazo.afterwork.library.event.NewCareerExpEvent;
import com.bridazo.afterwork.library.event.NewCompanyEvent;
import com.bridazo.afterwork.library.event.NewPositionEvent;
import com.bridazo.afterwork.library.event.PayFailEvent;
import com.bridazo.afterwork.library.event.PaySuccessEvent;
import com.bridazo.afterwork.library.event.UpdateCareerExpEvent;
import com.bridazo.afterwork.library.event.WithdrawEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: view binding, the event bus and the soft keyboard.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Hook for a screen to find and set up its views; nothing here.
     */
    protected void initView() {
    }

    /**
     * ButterKnife looks the views up in the current layout, so call this after setContentView.
     */
    public void bindButterKnife(Activity activity) {
        ButterKnife.bind(activity);
    }

    /**
     * Subscribes this screen to the bus; a second call does nothing.
     */
    public void registerEventBus() {
        // EventBus throws when the same object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        // Pair it with registerEventBus, for example in onDestroy, so the bus does not keep a
        // finished screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes events of both event families (library.event and library.volley_lib.event).
     */
    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public void hideKeyboard() {
        // The window token comes from the focused view, so with no focus there is nothing to hide.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // The bus handlers below do nothing; screens override the ones they need. Having them here
    // lets every screen register with the bus.

    @Subscribe
    public void onEvent(PaySuccessEvent event) {
    }

    /**
     * With no thread mode given, a handler runs on the posting thread. A handler that touches
     * views needs its event posted from the main thread.
     */
    @Subscribe
    public void onEvent(PayFailEvent event) {
    }

    @Subscribe
    public void onEvent(ActiveSearchEvent event) {
    }

    @Subscribe
    public void onEvent(ActiveSearchDelEvent event) {
    }

    @Subscribe
    public void onEvent(WithdrawEvent event) {
    }

    @Subscribe
    public void onEvent(NewPositionEvent event) {
    }

    @Subscribe
    public void onEvent(NewCompanyEvent event) {
    }

    @Subscribe
    public void onEvent(NewCareerExpEvent event) {
    }

    @Subscribe
    public void onEvent(UpdateCareerExpEvent event) {
    }
}
