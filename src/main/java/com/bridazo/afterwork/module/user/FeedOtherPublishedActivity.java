package com.bridazo.afterwork.module.user;

import android.os.Bundle;
import android.view.View;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.feed.FeedTimelineFragment;

/**
 * Hosts a FeedTimelineFragment for the user whose id is passed in PARAM_USER_ID.
 */
public class FeedOtherPublishedActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_USER_ID = "param_user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_other_published);

        // With no id extra this falls back to 0.
        long userId = getIntent().getLongExtra(PARAM_USER_ID, 0);
        FeedTimelineFragment timelineFragment = FeedTimelineFragment.newFeedTimelineFragment(
                userId, FeedTimelineFragment.TYPE_PUBLISHED, false, true);

        // Added with the class name as tag, so the fragment can be looked up later by that name,
        // as here: a recreated activity that got its fragment back from the saved state adds none.
        if (getSupportFragmentManager().findFragmentByTag(FeedTimelineFragment.class.getName()) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, timelineFragment,
                FeedTimelineFragment.class.getName()).commit();

        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the back button is wired to this listener.
        if (v.getId() != R.id.btn_back) {
            return;
        }

        finish();
    }
}
