/*
 * Launch screen that either shows a stored, still-valid advert for a countdown or waits a fixed
 * delay, then moves on to the guide, login or main screen. showSplashAd reads the advert list
 * saved by the main screen, picks one at random and loads its picture. The countdown started
 * through the image target drives goToNextScreen, while a tap on the picture opens the advert's
 * target instead. Without usable adverts, scheduleNextScreen posts the same navigation after a
 * delay. Every route ends the activity with finish, and onDestroy cancels the pending timer and
 * callbacks.
 */
package com.bridazo.afterwork.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.app.AppPreferences;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.network.model.activity.OpenAdInfo;
import com.bridazo.afterwork.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity extends BaseActivity {
    Handler handler;
    CountDownTimer countDownTimer;
    @Bind(R.id.splash)
    ImageView mSplash;
    @Bind(R.id.jump)
    TextView mJump;

    @OnClick(R.id.jump)
    void jump() {
        goToNextScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        bindButterKnife(this);
        showSplashAd();
        // Clears any click handler on the picture until startCountdown attaches the advert
        // handler, so tapping it opens nothing before then.
        mSplash.setOnClickListener(null);
    }

    private void showSplashAd() {
        String json = AppPreferences.getSplashInfo();
        // No stored advert list means no advert: navigation is simply scheduled after the fixed
        // delay.
        if (!TextUtils.isEmpty(json)) {
            List<OpenAdInfo> openAdInfos = new Gson().fromJson(json, new TypeToken<List<OpenAdInfo>>() {
            }.getType());
            final List<OpenAdInfo> list = new ArrayList<>();
            // Only ads that have not expired yet
            for (OpenAdInfo adInfo : openAdInfos) {
                if (AppUtils.parseDateTimeMillis(adInfo.endAt) > System.currentTimeMillis()) {
                    list.add(adInfo);
                }
            }
            if (list.size() > 0) {
                Random random = new Random();
                // nextInt(size) yields 0 to size - 1, so with three valid adverts index is 0, 1 or
                // 2, each equally likely.
                final int index = random.nextInt(list.size());
                // Skips the image request once the activity is already finishing.
                if (!isFinishing()) {
                    Glide.with(this)
                            .load("http://7xiztb.com2.z0.glb.qiniucdn.com/" + list.get(index).picKey)
                            .placeholder(R.drawable.launch)
                            .error(R.drawable.launch)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                @Override
                                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
                                              com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> anim) {
                                    // The skip label appears only once the picture has loaded;
                                    // until then the timer still runs and can navigate on its own.
                                    mJump.setVisibility(View.VISIBLE);
                                    mSplash.setImageDrawable(drawable);
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    startCountdown(list.get(index));
                                }
                            });
                }
            } else {
                scheduleNextScreen();
            }
        } else {
            scheduleNextScreen();
        }
    }

    private void startCountdown(final OpenAdInfo openAdInfo) {
        // The ad's target starts again with the screen; the countdown already running goes on.
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(3 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time rounds down to whole seconds plus one, so 2990 ms shows 3,
                // 1990 ms shows 2 and 990 ms shows 1; onFinish shows 1 as well.
                mJump.setText(String.format(getString(R.string.jump_s),
                        millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                mJump.setText(String.format(getString(R.string.jump_s), 1));
                goToNextScreen();
            }
        };
        countDownTimer.start();
        mSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown first so its onFinish cannot start a second screen after
                // this one.
                countDownTimer.cancel();
                // The guide and login checks run in the same order as in goToNextScreen, so the
                // advert target opens only for a logged-in user who has already seen the guide.
                if (AppPreferences.shouldShowGuide()) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                } else if (!UserPreferences.isLoggedIn()) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else if (openAdInfo != null && !TextUtils.isEmpty(openAdInfo.url)) {
                    // "normal_<id>" opens an activity detail, anything else is opened as a web page
                    String[] urlKey = openAdInfo.url.split("_");
                    Intent mainIntent = new Intent(SplashActivity.this, TalenkrMainActivity.class);
                    // For "normal_42" the split gives ["normal", "42"] and detail 42 opens; the
                    // main screen comes first in the array so it sits beneath the opened page.
                    switch (urlKey[0]) {
                        case "normal":
                            Intent detailActivity = new Intent(SplashActivity.this, ActiveDetailActivity.class);
                            detailActivity.putExtra("param_id", Long.parseLong(urlKey[1]));
                            startActivities(new Intent[]{mainIntent, detailActivity});
                            break;
                        default:
                            Intent webIntent = new Intent(SplashActivity.this, WebViewActivity.class);
                            webIntent.putExtra("param_url", openAdInfo.url);
                            startActivities(new Intent[]{mainIntent, webIntent});
                            break;
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, TalenkrMainActivity.class));
                }
                finish();
            }
        });
        // Replaces the click handler set by the binder, so a skip now cancels the timer before
        // navigating.
        mJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                goToNextScreen();
            }
        });
    }

    private void scheduleNextScreen() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNextScreen();
            }
        }, AppPreferences.shouldShowGuide() ? 2000 : 3000);
    }

    private void goToNextScreen() {
        // Guide first, then login, then the main screen; finish removes the splash from the back
        // stack.
        if (AppPreferences.shouldShowGuide()) {
            startActivity(new Intent(this, GuideActivity.class));
        } else if (!UserPreferences.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, TalenkrMainActivity.class));
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed navigation and cancels the countdown so neither starts a screen
        // after this one is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
