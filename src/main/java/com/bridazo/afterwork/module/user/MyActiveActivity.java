/*
 * Shows the user's activity lists as four swipeable tabs, each a MyActiveFragment with lazy
 * loading on and its own list type. onCreate inflates the layout, binds the views and only then
 * runs setupViews, since the bound fields are null before bind.
 */
package com.bridazo.afterwork.module.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.custom.systembarlibrary.SystemBarHelper;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.module.main.FragmentsStateAdapter;

import java.util.ArrayList;

public class MyActiveActivity extends AppCompatActivity {
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.toolBar)
    Toolbar toolBar;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_active);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * Titles pair with the fragments in setupViews by position, so a tab that is added or moved
     * must change both lists in the same order.
     */
    String tabTitles[] = {"我参与的", "我收藏的", "我企业的", "历史活动"};
    ArrayList<Fragment> fragments;

    private void setupViews() {
        setSupportActionBar(toolBar);
        SystemBarHelper.setStatusBarColor(this, "#f3f2f2");
        fragments = new ArrayList<>();
        // List types 5 to 8 go to the tabs in title order; each fragment sends its type with every
        // list request.
        fragments.add(MyActiveFragment.newInstance(true,5));
        fragments.add(MyActiveFragment.newInstance(true,6));
        fragments.add(MyActiveFragment.newInstance(true,7));
        fragments.add(MyActiveFragment.newInstance(true,8));
        viewPager.setAdapter(new FragmentsStateAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 4 is more than the three other pages, so no tab is torn down when the user
        // swipes away from it.
        viewPager.setOffscreenPageLimit(4);
    }

    @OnClick(R.id.bar_back)
    void back() {
        finish();
    }

}
