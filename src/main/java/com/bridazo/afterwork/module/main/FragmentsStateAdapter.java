/*
 * Serves a caller-supplied fragment list to a ViewPager as pages, and pairs each position with a
 * title from a parallel array that a tab strip can read through getPageTitle.
 */
package com.bridazo.afterwork.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentsStateAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private List<String> titles;

    public FragmentsStateAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        // Arrays.asList wraps the array as a fixed-size list backed by it; titles must hold at
        // least as many entries as fragments, or getPageTitle fails for the extra pages.
        this.titles = Arrays.asList(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
