/*
 * Robolectric tests for the feed publish screen, run against a locally started backend. Every test
 * starts the same way: the backend is up, preferences are cleared, a session is signed in and a
 * fresh FeedPublishActivity is set up. A test types text, picks a picture through the second item
 * of the picture dialog, and answers the screen's requests with receiveResult. The filter step is
 * either a real ImageFilterActivity or an "image" extra. After tapping publish, the test checks
 * the toast and the result code, then reads the feed back through NetApi (myFeeds) or through the
 * published-feeds screen. pickFromGallery holds the gallery steps that several tests share.
 */
package com.bridazo.afterwork.module.feed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.imagepicker.ImageFilterActivity;
import com.bridazo.afterwork.module.activity.ScopeActivity;
import com.bridazo.afterwork.module.user.FeedOtherPublishedActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.SequenceInputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedPublishActivityTest {

    /**
     * Built anew in setUp for each test, so no test sees another's text, picture or finishing
     * state.
     */
    private FeedPublishActivity publish;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Preferences are cleared before the login, so the login's stored session is not wiped.
        // The activity is built only after both steps.
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
        publish = Robolectric.buildActivity(FeedPublishActivity.class, new Intent()).setup().get();
    }

    private FeedInfo[] myFeeds() {
        // Page 1, up to 50 published feeds of user id 2, with an empty third argument. Tests
        // compare its length before and after a publish, and they take element 0 as the newest
        // feed.
        return NetApi.getFeedList(2, FeedTimelineFragment.TYPE_PUBLISHED, "", 1, 50).data.feedInfos;
    }

    @Test
    public void aFeedWithAFilteredPictureIsUploadedPublishedAndLeadsTheList() throws Exception {
        // Only the tests that upload a picture wait for the user detail's upload token before they
        // pick one.
        TestSession.waitFor(() -> !TextUtils.isEmpty(UserDetail.get().uploadToken));
        ((EditText) publish.findViewById(R.id.edit_feed)).setText("周末爬山的照片");
        // The click opens a dialog. Item position 1 is the gallery entry, which the ACTION_PICK
        // check below confirms.
        publish.findViewById(R.id.root_publish_0).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 1);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40x30 RGB JPEG in the cache dir. The same 40 and 30 are asserted at the end on the
        // published picture, so the size must survive the filter and the upload.
        File photo = new File(publish.getCacheDir(), "gallery.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Answering the pick with the file Uri makes the publish screen start the filter screen
        // for a result, which the next line reads.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent filter = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The filter screen is built from the exact intent the publish screen started, so it gets
        // the same extras.
        ImageFilterActivity filterScreen = Robolectric.buildActivity(ImageFilterActivity.class, filter).setup().get();
        // performClick returns true only when a click listener is attached, so the assertion also
        // checks that gpu_image_9 is wired.
        assertTrue(filterScreen.findViewById(R.id.gpu_image_9).performClick()); // the vignette, built by hand
        filterScreen.findViewById(R.id.btn_save).performClick();
        // The filter screen's own result intent is handed back unchanged, as the framework would
        // deliver it.
        shadowOf(publish).receiveResult(filter, Activity.RESULT_OK, shadowOf(filterScreen).getResultIntent());
        // The scope screen is only checked to start. It is never answered, so the publish goes out
        // without any scope chosen here.
        publish.findViewById(R.id.btn_edit_scope).performClick();
        assertEquals(ScopeActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        publish.findViewById(R.id.btn_publish).performClick();
        // Publishing completes asynchronously. The toast and result code are read only once the
        // screen has called finish.
        TestSession.waitFor(publish::isFinishing);
        assertEquals(publish.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // Reads the feed back the way another screen shows it, for user id 2, the same id myFeeds
        // uses for the signed-in account.
        FeedOtherPublishedActivity screen = Robolectric.buildActivity(FeedOtherPublishedActivity.class,
                new Intent().putExtra(FeedOtherPublishedActivity.PARAM_USER_ID, 2L)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The list carries header views, so getAdapter returns a HeaderViewListAdapter. Unwrapping
        // it gives positions that start at the first feed.
        TimelineAdapter adapter = (TimelineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestSession.waitFor(() -> adapter.getCount() > 0);
        FeedInfo feed = adapter.getItem(0);
        assertEquals("周末爬山的照片", feed.textBody.content);
        assertEquals(1, feed.picBody.picCount);
        assertEquals(40, feed.picBody.pics[0].width);
        assertEquals(30, feed.picBody.pics[0].height);
        // The anonymous switch was never touched, so the feed must carry its author.
        assertFalse(feed.isAnonymous);
    }

    @Test
    public void anAnonymousFeedHidesItsAuthorAndStaysOffTheirPageForOthers() {
        ((EditText) publish.findViewById(R.id.edit_feed)).setText("匿名吐槽一下");
        ((SwitchCompat) publish.findViewById(R.id.switch_is_anonymous)).setChecked(true);
        publish.findViewById(R.id.btn_publish).performClick();
        TestSession.waitFor(publish::isFinishing);
        ListView list = (ListView) Robolectric.buildActivity(FeedOtherPublishedActivity.class,
                new Intent().putExtra(FeedOtherPublishedActivity.PARAM_USER_ID, 2L)).setup().get().findViewById(R.id.list);
        TimelineAdapter adapter = (TimelineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestSession.waitFor(() -> adapter.getCount() > 0);
        FeedInfo mine = adapter.getItem(0);
        assertEquals("匿名吐槽一下", mine.textBody.content);
        // Rendering row 0 shows that even on the author's own page the name view holds the
        // anonymous label, not the account name.
        View row = adapter.getView(0, null, list);
        assertEquals("匿名用户", ((TextView) row.findViewById(R.id.text_display_name)).getText().toString());

        // After switching to a second account, user 2's published list, as others see it, must not
        // contain the anonymous feed's id.
        TestSession.login("13800000002", "abc123");
        for (FeedInfo feed : myFeeds()) {
            assertTrue(feed.feedId != mine.feedId);
        }
    }

    @Test
    public void emptyContentShowsItsMessageAndPublishesNothing() {
        // Counted before the tap so the final check shows that no feed reached the server.
        int before = myFeeds().length;
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals(publish.getString(R.string.please_input_feed), ShadowToast.getTextOfLatestToast());
        // On the empty-text path the screen stays open, unlike a successful publish, which
        // finishes.
        assertFalse(publish.isFinishing());
        assertEquals(before, myFeeds().length);
    }

    /** Picks a picture from the gallery as the user does; answers the pick with the given picture and returns the filter screen's intent. */
    private Intent pickFromGallery(Uri picture) {
        // The same two taps as a user would make: open the picture dialog, then choose its gallery
        // item at position 1.
        publish.findViewById(R.id.root_publish_0).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 1);
        // The next activity started for a result is the pick. It is answered with the given
        // picture.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The filter intent is returned without being started, so a caller can either build the
        // filter screen from it or answer it directly.
        return shadowOf(publish).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aPictureThatItsProviderHandsOverInPartsIsUploadedWhole() throws Exception {
        TestSession.waitFor(() -> !TextUtils.isEmpty(UserDetail.get().uploadToken));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] bytes = jpeg.toByteArray();
        // The supplier returns a new SequenceInputStream on each open. Each one yields the first
        // 100 bytes, then the remaining bytes.length - 100, so every read covers the whole JPEG.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Only the stream's first part is ready at first, so available() tells less than the whole picture.
        shadowOf(publish.getContentResolver()).registerInputStreamSupplier(picture, () -> new SequenceInputStream(
                new ByteArrayInputStream(bytes, 0, 100), new ByteArrayInputStream(bytes, 100, bytes.length - 100)));
        ((EditText) publish.findViewById(R.id.edit_feed)).setText("一张分段读出的照片");
        // The filter screen answers with the picture it saved to the gallery.
        shadowOf(publish).receiveResult(pickFromGallery(picture), Activity.RESULT_OK, new Intent().putExtra("image", picture));
        // The picture is read only at publish time. A short read here would show up as a failed
        // upload or a wrong width below.
        publish.findViewById(R.id.btn_publish).performClick();
        TestSession.waitFor(publish::isFinishing);
        assertEquals(publish.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
        FeedInfo feed = myFeeds()[0];
        assertEquals("一张分段读出的照片", feed.textBody.content);
        // A width of 40 is only possible if all the bytes, not just the first 100, were decoded.
        assertEquals(40, feed.picBody.pics[0].width);
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheFilterScreen() {
        // The Uri points at a file that is never written, so opening it fails inside the filter
        // screen.
        Intent filter = pickFromGallery(Uri.fromFile(new File(publish.getCacheDir(), "deleted.jpg")));
        ImageFilterActivity filterScreen = Robolectric.buildActivity(ImageFilterActivity.class, filter).setup().get();
        // The screen finishes during setup, with the cancelled result checked below.
        assertTrue(filterScreen.isFinishing());
        assertEquals("图片无法打开", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filterScreen).getResultCode());
    }

    @Test
    public void aPictureGoneBeforePublishingFailsThePublish() throws Exception {
        File photo = new File(publish.getCacheDir(), "filtered.jpg");
        // Written before the picture is picked, so the pick and the filter steps see a real file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ((EditText) publish.findViewById(R.id.edit_feed)).setText("照片已被删除");
        shadowOf(publish).receiveResult(pickFromGallery(Uri.fromFile(photo)), Activity.RESULT_OK, new Intent().putExtra("image", Uri.fromFile(photo)));
        // Deleted after the filter result but before publishing. The assertTrue makes the test
        // stop if the delete did not happen.
        assertTrue(photo.delete());
        int before = myFeeds().length;
        publish.findViewById(R.id.btn_publish).performClick();
        // A failure leaves the screen open, so the wait is on the failure toast instead of on
        // finishing.
        TestSession.waitFor(() -> publish.getString(R.string.publish_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());
        // The count taken after the delete shows that the failed publish added no feed.
        assertEquals(before, myFeeds().length);
    }
}
