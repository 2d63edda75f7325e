/*
 * Uploads three generated JPEGs as the first test user and publishes them as a single feed. It
 * then opens the published-feed list for user 2, taps the second picture, and runs the preview
 * screen from the intent that tap started. It checks the "n of 3" title when starting and after
 * paging, and that tapping the picture hides and then shows the navigation bar. The preview is
 * driven only by the intent the feed list builds, so this also checks which picture the preview
 * opens on.
 */
package com.bridazo.afterwork.module.common;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.user.FeedOtherPublishedActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.feeds.ImageInfo;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void theFeedsPicturesArePagedFromTheOneTapped() throws Exception {
        TestSession.login("13800000001", "abc123");
        StringBuilder keys = new StringBuilder(), sizes = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Image i is 20*i by 10*i pixels, so the three uploads are 20x10, 40x20 and 60x30.
            ImageIO.write(new BufferedImage(20 * i, 10 * i, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            ImageInfo image = NetApi.uploadImage(jpeg.toByteArray());
            // Both lists are built with a leading comma and sent that way. Each size entry is the
            // width and height the upload reported, written as width|height, for example
            // ",20|10,40|20,60|30" if the upload reports the generated sizes.
            keys.append(',').append(image.key);
            sizes.append(',').append(image.width).append('|').append(image.height);
        }
        assertTrue(NetApi.publishFeed("三张照片", false, keys.toString(), sizes.toString()).isOK());
        FeedOtherPublishedActivity feeds = Robolectric.buildActivity(FeedOtherPublishedActivity.class,
                new Intent().putExtra(FeedOtherPublishedActivity.PARAM_USER_ID, 2L)).setup().get();
        ListView list = (ListView) feeds.findViewById(R.id.list);
        // The list wraps its adapter in a HeaderViewListAdapter, so the test waits on the wrapped
        // adapter's count for the first data row.
        TestSession.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Lets the list lay out its rows before a child is read.
        ShadowLooper.idleMainLooper();
        // Children are indexed from the first visible position, so subtracting it from the header
        // count gives the first data row. For example, with one header and first visible position
        // 0, that is child 1. The test expects the new feed to be that first row.
        ViewGroup pictures = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.multi_imageview);
        assertEquals(3, pictures.getChildCount());
        // Tapping index 1 is why the preview must open on "2 of 3".
        pictures.getChildAt(1).performClick();
        Intent intent = shadowOf(feeds).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        TextView title = (TextView) preview.findViewById(R.id.title);
        assertEquals("2 of 3", title.getText().toString());
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The title updates through the pager's page change, which needs the looper to run.
        ShadowLooper.idleMainLooper();
        assertEquals("3 of 3", title.getText().toString());
        // Each tap on the picture toggles nav_bar, first to GONE and then back to VISIBLE.
        TestSession.tap(preview.findViewById(R.id.picture));
        assertEquals(View.GONE, preview.findViewById(R.id.nav_bar).getVisibility());
        TestSession.tap(preview.findViewById(R.id.picture));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.nav_bar).getVisibility());
    }
}
