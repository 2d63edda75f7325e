/*
 * Switches the main screen between four fixed tab fragments inside one container view. Each
 * fragment is created the first time its tab is selected and is added with its class name as its
 * tag. Later switches only hide the current fragment and show the chosen one, so a fragment stays
 * in the manager, with its state, once it has been shown. The index passed to
 * setCurrentFragmentIndex is a position in FRAGMENT_CLASSES.
 */
package com.bridazo.afterwork.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bridazo.afterwork.module.activity.ActivityFragment;
import com.bridazo.afterwork.module.feed.FeedTimelineFragment;
import com.bridazo.afterwork.module.message.notification.NotificationFragment;
import com.bridazo.afterwork.module.user.UserFragment;

public class FragmentHost {
    public static final String TAG = null;

    /**
     * The order here defines tab indexes 0 to 3; an index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] FRAGMENT_CLASSES = {
            FeedTimelineFragment.class,
            ActivityFragment.class,
            NotificationFragment.class,
            UserFragment.class
    };

    private int mResourceID;
    private FragmentManager mManager;
    private Fragment[] mFragments;
    private Fragment mCurrentFragment;

    public FragmentHost(FragmentManager manager, int resourceID) {
        mResourceID = resourceID;
        mManager = manager;
        mFragments = new Fragment[FRAGMENT_CLASSES.length];
    }

    public void setCurrentFragmentIndex(int index) {
        // Selecting the tab already shown starts no transaction. Example: showing 2 and then 0
        // hides the notification fragment and adds the feed fragment; going back to 2 only shows
        // it again.
        if (mCurrentFragment == null || mCurrentFragment != mFragments[index]) {
            FragmentTransaction ft = mManager.beginTransaction();
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment);
            }
            if (mFragments[index] == null) {
                mFragments[index] = getFragment(index);
                ft.add(mResourceID, mFragments[index], FRAGMENT_CLASSES[index].getName());
            } else {
                ft.show(mFragments[index]);
            }
            mCurrentFragment = mFragments[index];
            ft.commit();
        }
    }

    /**
     * Creates the fragment by reflection through its no-argument constructor; on failure it prints
     * the stack trace and returns null.
     */
    private Fragment getFragment(int index) {
        try {
            mFragments[index] = (Fragment)FRAGMENT_CLASSES[index].newInstance();
            return mFragments[index];
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
