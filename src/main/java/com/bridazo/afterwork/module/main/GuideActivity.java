/*
 * Shows a four-page onboarding pager over a fixed background and keeps a dot indicator in step
 * with the selected page. It leaves through finishGuide, which the last page's fragment calls when
 * tapped. When opened with the is_app_intro extra it simply closes again; otherwise it clears the
 * guide flag and moves on to the main screen or login, depending on login state.
 */
package com.bridazo.afterwork.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.AppPreferences;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.widget.BackgroundViewPager;
import com.bridazo.afterwork.widget.GuideDotView;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private boolean fromIntro = false;
    BackgroundViewPager pager;
    private GuideDotView dotView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        fromIntro = getIntent().getBooleanExtra("is_app_intro", false);
        dotView = (GuideDotView) findViewById(R.id.guide_dot);
        pager = (BackgroundViewPager) findViewById(R.id.view_pager_guide);
        pager.setBackgroundResource(R.drawable.welcome);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Only position 3, the fourth and last page, gets the flag that lets a tap end the
                // guide.
                return GuideFragment.newInstance(position == 3);
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        // A limit of 4 with only four pages keeps every guide fragment alive while swiping.
        pager.setOffscreenPageLimit(4);
        pager.addOnPageChangeListener(this);
    }

    @Override

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        dotView.setIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void finishGuide() {
        // Replaying the intro leaves the guide flag untouched and returns to whatever screen
        // opened it.
        if (fromIntro) {
            finish();
            return;
        }
        AppPreferences.setShouldShowGuide(false);
        startActivity(new Intent(this, UserPreferences.isLoggedIn() ?
                TalenkrMainActivity.class : LoginActivity.class));
        finish();
    }
}
