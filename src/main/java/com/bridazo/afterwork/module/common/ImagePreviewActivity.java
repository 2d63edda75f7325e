/*
 * Shows a swipeable full-screen gallery of the pictures passed in the launching intent, starting
 * at a chosen index, with an "n of total" title and a share button for the picture on screen. The
 * pager adapter creates one ImagePreviewFragment per picture. Those fragments call back into
 * toggleNavBar when the image is tapped, and into the postponed enter transition once the starting
 * picture has loaded. currentIndex is the state the share button reads, and onPageSelected keeps
 * it in step with the pager.
 */
package com.bridazo.afterwork.module.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.model.feeds.Picture;
import com.bridazo.afterwork.utils.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    ViewPager viewPager;
    ImagePreviewPagerAdapter pagerAdapter;
    int imageCount;
    int defaultIndex;
    int currentIndex;
    View navBar;
    TextView titleView;
    ArrayList<Picture> pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // The extra is expected to hold the picture list, and it must be present before the pager
        // is set up, since imageCount and the adapter count both come from it.
        pictures = (ArrayList<Picture>)getIntent().getSerializableExtra("param_image_urls");
        defaultIndex = getIntent().getIntExtra("param_image_default_index", 0);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ImagePreviewPagerAdapter();
        imageCount = pictures.size();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(defaultIndex);
        // Read back from the pager rather than copied from defaultIndex, because the pager clamps
        // the index to its page range: asking for item 9 of 5 pictures lands on item 4. The page
        // listener is attached only afterwards, so onPageSelected does not fire for this first
        // page.
        currentIndex = viewPager.getCurrentItem();
        titleView = (TextView)findViewById(R.id.title);
        viewPager.setOnPageChangeListener(this);
        navBar = findViewById(R.id.nav_bar);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When redirectIfGuest returns true the click stops here, before any share board
                // is built.
                if (AppUtils.redirectIfGuest(v.getContext())) {
                    return;
                }
                // Shares the picture at currentIndex, adding the host prefix to keys that do not
                // start with "http", as the adapter does. The board is centred, with circular
                // items, no cancel button and white colours.
                new ShareAction(ImagePreviewActivity.this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.QQ)
                        .withMedia(new UMImage(ImagePreviewActivity.this, pictures.get(currentIndex).picKey.startsWith("http") ? pictures.get(currentIndex).picKey :
                                "http://cdn.example/" + pictures.get(currentIndex).picKey))
                        .open(new ShareBoardConfig().setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
                                .setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
                                .setCancelButtonVisibility(false)
                                .setShareboardBackgroundColor(Color.WHITE)
                                .setIndicatorColor(Color.WHITE, Color.WHITE));
            }
        });
        // This only sets the "n of total" title; titleView must already be bound,
        // which is why it runs last. Example: item 0 of 5 shows "1 of 5".
        updateTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share API so that a share handed off to another app can
        // finish its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void updateTitle() {
        // Reads the pager's current item rather than currentIndex, so the title matches the page
        // shown.
        titleView.setText(String.format("%d of %d", viewPager.getCurrentItem() + 1, imageCount));
    }


    public void toggleNavBar() {

        // Any state other than VISIBLE (GONE or INVISIBLE) counts as hidden and slides the bar in;
        // a visible bar slides out and is set to GONE so it takes no layout space.
        if (navBar.getVisibility() != View.VISIBLE) {
            navBar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_prev_title_slide_in));
            navBar.setVisibility(View.VISIBLE);
        } else {
            navBar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_prev_title_slide_out));
            navBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with the page so that the share button acts on the picture on
        // screen.
        currentIndex = position;
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        toggleNavBar();
    }

    /**
     * Builds one ImagePreviewFragment per picture; as a FragmentStatePagerAdapter it may destroy
     * off-screen fragments and create them again through getItem.
     */
    private class ImagePreviewPagerAdapter extends FragmentStatePagerAdapter {
        public ImagePreviewPagerAdapter() {
            super(ImagePreviewActivity.this.getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        /**
         * Only the page at defaultIndex is flagged as initially shown, so only that fragment
         * resumes the postponed enter transition.
         */
        @Override
        public Fragment getItem(int i) {
            // Picture keys without an http scheme are relative to the image host
            return ImagePreviewFragment.newInstance(pictures.get(i).picKey.startsWith("http") ? pictures.get(i).picKey :
                            "http://cdn.example/" + pictures.get(i).picKey,
                    i == defaultIndex);
        }
    }
}
