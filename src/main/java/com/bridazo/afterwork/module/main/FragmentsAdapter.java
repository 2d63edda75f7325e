/*
 * Feeds a caller-supplied list of fragments to a ViewPager, one page per list entry in list order;
 * the main screen builds its three tabs through it.
 */
package com.bridazo.afterwork.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentsAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;

    public FragmentsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns the superclass answer, which treats every existing page as unchanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
