/*
 * Hosts the three main tabs in a ViewPager driven by a bottom navigation bar, and starts the app's
 * background work. onCreate binds views, then refreshes the stored splash adverts in the
 * background, builds the pages, connects to the RongIM chat service on a separate thread and
 * starts NoticeService, in that order. Once the chat connection succeeds, registerUnreadListener
 * posts unread-count changes as sticky events. Navigation taps and page swipes update each other,
 * and Back leaves this screen in place.
 */
package com.bridazo.afterwork.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import butterknife.Bind;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.AppPreferences;
import com.bridazo.afterwork.app.TalenkrApp;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.base.NoticeService;
import com.bridazo.afterwork.library.event.MsgUnReadEvent;
import com.bridazo.afterwork.module.activity.ActiveFragment;
import com.bridazo.afterwork.module.filter.FilterFragment;
import com.bridazo.afterwork.module.message.chat.GroupInfoCache;
import com.bridazo.afterwork.module.message.chat.UserInfoCache;
import com.bridazo.afterwork.module.user.UserFragment;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.activity.response.GetOpenAdData;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class TalenkrMainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener {
    @Bind(R.id.bnv)
    BottomNavigationView bnv;
    @Bind(R.id.content)
    ViewPager viewPager;
    ArrayList<Fragment> fragments;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindButterKnife(this);
        loadSplashAds();
        setupPages();
        connectRongIM();
        startService(new Intent(this, NoticeService.class));
    }

    private void loadSplashAds() {
        // Fetches the advert list off the main thread; the result is stored for SplashActivity to
        // read on a later launch.
        new PoolAsyncTask<Void, Void, GetOpenAdData.GetOpenAdDataType>() {
            @Override
            protected GetOpenAdData.GetOpenAdDataType doInBackground(Void... arg0) {
                return AfterWorkApi.getOpenAdList();
            }

            @Override
            protected void onPostExecute(GetOpenAdData.GetOpenAdDataType getOpenAdDataType) {
                super.onPostExecute(getOpenAdDataType);
                // The stored list is replaced only when the whole response chain is present and
                // reports success; otherwise the earlier list stays as it was.
                if (getOpenAdDataType != null
                        && getOpenAdDataType.isOK()
                        && getOpenAdDataType.data != null
                        && getOpenAdDataType.data.openAdInfos != null) {
                    AppPreferences.saveSplashInfo(getOpenAdDataType.data.openAdInfos);
                }
            }
        }.execute();
    }

    private void setupPages() {
        fragments = new ArrayList<>();
        // Page order must match the bottom menu order, since onPageSelected checks the menu item
        // at the same position.
        fragments.add(ActiveFragment.newInstance(true));
        fragments.add(FilterFragment.newInstance(false));
        fragments.add(UserFragment.newInstance(false));
        viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 3 keeps all tab fragments alive when switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        bnv.setOnNavigationItemSelectedListener(this);
    }

    private void connectRongIM() {
        new Thread() {
            @Override
            public void run() {
                // Any exception from the process check or the connect call is printed and
                // otherwise ignored, so the screen stays usable without chat.
                try {
                    // Connect only from the main process
                    if (getApplicationInfo().packageName.equals(TalenkrApp.getProcessName(getApplicationContext()))) {
                        RongIM.connect(UserPreferences.getChatToken(), new RongIMClient.ConnectCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The success value is cast to String and passed along, where it
                                // only triggers listener registration.
                                onConnectSuccess((String) o);
                            }

                            @Override
                            public void onTokenIncorrect() {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }

                            public void onConnectSuccess(String t) {
                                registerUnreadListener();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void registerUnreadListener() {
        handler = new Handler();
        // Registration runs 500 ms after a successful connection; onDestroy removes it if the
        // screen goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only private and group conversations count toward the unread total.
                final Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
                RongIM.setUserInfoProvider(UserInfoCache.getInstance(), true);
                RongIM.setGroupInfoProvider(GroupInfoCache.getInstance(), true);
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                    @Override
                    public void onMessageIncreased(int count) {
                        // A sticky post keeps the latest count, so subscribers that register later
                        // still receive it.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new MsgUnReadEvent(count));
                    }
                }, types);
            }
        }, 500);
    }

    // Sends the app to the home screen instead of closing this activity
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The activity is neither finished nor passed to super.onBackPressed, so it remains on its
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.active:
                // Passing false switches tabs without the sliding animation; ids outside the three
                // tabs leave the page unchanged.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.filter:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.user:
                viewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
        // Returning true lets the bar show the tapped item as selected.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bar in step when the user swipes; position indexes the menu directly.
        bnv.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
