/*
 * Robolectric tests for the publishing flow across three screens. ActivityPublishActivity takes
 * name, type and tags. ActivitySetupActivity takes time, place, people limit, fee and description.
 * ActivityImageEditActivity takes scope and banner image. through() clicks a button and builds the
 * screen it started, back() returns that screen's result code and intent to its starter, and
 * started() waits until a screen starts the next one. The results are checked on the server
 * through NetApi or on an opened detail screen, and missing or malformed input is checked to stop
 * each step.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.imagepicker.ImageFilterActivity;
import com.bridazo.afterwork.module.user.profile.TextEditorActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.widget.TagView;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static com.bridazo.afterwork.module.activity.ActivityDetailActivityTest.open;
import static com.bridazo.afterwork.module.activity.ActivityDetailActivityTest.tap;
import static com.bridazo.afterwork.module.activity.ActivityDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPublishActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started and the stored preferences cleared before each test.
        BackendServer.start();
        UserPreferences.clear();
    }

    /** The screen that a click on the view starts, as started. */
    private static <T extends Activity> T through(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        // peekNextStartedActivity leaves the intent queued, so back() can later take the same
        // intent with getNextStartedActivity and pass it to receiveResult. Calling through() twice
        // without back() in between would reuse the earlier intent.
        return Robolectric.buildActivity(screen, shadowOf(from).peekNextStartedActivity()).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity from, Activity screen) {
        // Idling first lets work posted by the sub-screen's last click set its result before it is
        // read.
        ShadowLooper.idleMainLooper();
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Waits for the screen to start the next one. */
    private static Intent started(final Activity from) {
        // The next screen is started only after asynchronous work, so the test polls for it. The
        // intent stays queued.
        TestSession.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    private static ActivityInfo info(long activeId) {
        return NetApi.getActivityInfo(activeId).data;
    }

    @Test
    public void aMemberPublishesAnActivityStepByStepAndItsDetailShowsIt() throws Exception {
        TestSession.login("13800000001", "abc123");
        ActivityPublishActivity publish = Robolectric.buildActivity(ActivityPublishActivity.class).setup().get();
        // Each field is edited on its own screen: set the value, confirm, then hand the result
        // back to the publish screen.
        TextEditorActivity name = through(publish, R.id.btn_edit_activity_name, TextEditorActivity.class);
        ((EditText) name.findViewById(R.id.edit_editor)).setText("周末读书会");
        name.findViewById(R.id.btn_sure).performClick();
        back(publish, name);
        ActivityTypeChooseActivity type = through(publish, R.id.btn_edit_activity_type, ActivityTypeChooseActivity.class);
        // The first type button's label is the type text checked on the publish screen and later
        // on the detail page.
        type.findViewById(R.id.btn_type1).performClick();
        type.findViewById(R.id.btn_sure).performClick();
        back(publish, type);
        TagEditActivity tags = through(publish, R.id.btn_edit_activity_tag, TagEditActivity.class);
        ((ViewGroup) tags.findViewById(R.id.tag_view_source)).getChildAt(0).performClick();
        ((EditText) tags.findViewById(R.id.edit_tag)).setText("读书");
        tags.findViewById(R.id.btn_tag).performClick();
        tags.findViewById(R.id.btn_sure).performClick();
        back(publish, tags);
        assertEquals("分享会", text(publish, R.id.text_activity_type));
        // After name, type and tags pass the checks, next creates the activity and starts the
        // setup screen.
        publish.findViewById(R.id.btn_next).performClick();

        ActivitySetupActivity setup = Robolectric.buildActivity(ActivitySetupActivity.class, started(publish)).setup().get();
        // The setup screen's intent carries the new activity's id, which the test keeps to read
        // the activity back at the end.
        long id = setup.getIntent().getLongExtra("active_id", 0);
        TimeSetupActivity time = through(setup, R.id.btn_edit_activity_time, TimeSetupActivity.class);
        time.findViewById(R.id.btn_edit_activity_time).performClick();
        // The time screen's button opens a date dialog and then a time dialog, and each needs the
        // looper idled before it is showing.
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so these values together with the time below give
        // the start time shown on the detail page.
        date.updateDate(2031, 0, 15);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(10, 30);
        clock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        time.findViewById(R.id.btn_sure).performClick();
        back(setup, time);
        PoiSearchActivity place = through(setup, R.id.btn_edit_activity_loc, PoiSearchActivity.class);
        ((EditText) place.findViewById(R.id.edit_key)).setText("国贸大厦");
        // Idling after the key is typed lets the search results fill the list, and the first
        // result is picked.
        ShadowLooper.idleMainLooper();
        ((ListView) place.findViewById(R.id.list)).performItemClick(null, 0, 0);
        back(setup, place);
        PeopleLimitSetupActivity limit = through(setup, R.id.btn_people_count_limit, PeopleLimitSetupActivity.class);
        // The limit option index_1 is chosen, which the detail page later shows as a limit of 10.
        limit.findViewById(R.id.index_1).performClick();
        limit.findViewById(R.id.btn_sure).performClick();
        back(setup, limit);
        FeeActivity fee = through(setup, R.id.btn_activity_fee, FeeActivity.class);
        // Option index_2 takes an amount. 12.5 comes back on the detail page as 12.50, the fee
        // being kept in hundredths.
        fee.findViewById(R.id.index_2).performClick();
        ((EditText) fee.findViewById(R.id.edit_fee)).setText("12.5");
        fee.findViewById(R.id.btn_sure).performClick();
        back(setup, fee);
        ((EditText) setup.findViewById(R.id.edit_description)).setText("带一本书来交换");
        // Next saves the setup and starts the image screen.
        setup.findViewById(R.id.btn_next).performClick();

        ActivityImageEditActivity image = Robolectric.buildActivity(ActivityImageEditActivity.class, started(setup)).setup().get();
        ScopeActivity scope = through(image, R.id.btn_edit_activity_area, ScopeActivity.class);
        // The scope screen is confirmed unchanged, which the detail page later shows as open to
        // everyone.
        scope.findViewById(R.id.btn_sure).performClick();
        back(image, scope);
        image.findViewById(R.id.btn_change_picture).performClick();
        // Item 1 of the change-picture menu starts a picker, whose result is a file written into
        // the external cache dir.
        tap(1);
        File picked = new File(image.getExternalCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 1242 by 597 bitmap is written as a JPEG at quality 90 to return as the picked
            // image.
            Bitmap.createBitmap(1242, 597, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(image).receiveResult(shadowOf(image).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(image).getNextStartedActivity();
        // The screen then starts a crop that names its output through EXTRA_OUTPUT. Moving the
        // picked file to that path and returning OK makes it start the filter screen.
        assertTrue(picked.renameTo(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())));
        shadowOf(image).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Peeked, so back() can take this same intent from the queue.
        ImageFilterActivity filter = Robolectric.buildActivity(ImageFilterActivity.class, shadowOf(image).peekNextStartedActivity()).setup().get();
        filter.findViewById(R.id.btn_save).performClick();
        back(image, filter);
        image.findViewById(R.id.btn_done).performClick();
        TestSession.waitFor(image::isFinishing);
        // Done saves the banner and finishes the image screen. Idling then lets the publish and
        // setup screens finish too.
        ShadowLooper.idleMainLooper();
        assertTrue(publish.isFinishing() && setup.isFinishing());

        ActivityDetailActivity detail = open(id);
        assertEquals("周末读书会", text(detail, R.id.text_display_name));
        assertEquals("分享会", text(detail, R.id.active_tag));
        assertEquals("2031-01-15 10:30", text(detail, R.id.text_time));
        assertEquals("国贸大厦", text(detail, R.id.text_address));
        assertEquals("限10人", text(detail, R.id.text_count_limit));
        assertEquals("12.50元", text(detail, R.id.text_fee));
        assertEquals("所有人", text(detail, R.id.text_area));
        // The tags show on the detail page's pager in the order they were added.
        assertEquals(Arrays.asList("互联网", "读书"), ((TagView) detail.findViewById(R.id.view_pager).findViewById(R.id.tag_view)).getCurrentTags());
        assertEquals("带一本书来交换", info(id).desc);
        // A non-empty banner url shows the picture was uploaded and set.
        assertFalse(info(id).banner.normalUrl.isEmpty());
    }

    @Test
    public void missingInputShowsItsMessageAndSendsNothing() {
        TestSession.login("13800000001", "abc123");
        // The number of listed activities is taken first, so the later count proves the refused
        // steps created nothing.
        int published = NetApi.getActivies(2, 2, 0, null, null, 1, 1000).data.activeInfos.length;
        ActivityPublishActivity publish = Robolectric.buildActivity(ActivityPublishActivity.class).setup().get();
        publish.findViewById(R.id.btn_next).performClick();
        // Next checks the name first and then the type, each with its own toast, and creates
        // nothing while either is missing.
        assertEquals("活动名称不能为空", ShadowToast.getTextOfLatestToast());
        TextEditorActivity name = through(publish, R.id.btn_edit_activity_name, TextEditorActivity.class);
        ((EditText) name.findViewById(R.id.edit_editor)).setText("没有类型的活动");
        name.findViewById(R.id.btn_sure).performClick();
        back(publish, name);
        publish.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择活动类型", ShadowToast.getTextOfLatestToast());
        assertEquals(published, NetApi.getActivies(2, 2, 0, null, null, 1, 1000).data.activeInfos.length);

        long id = NetApi.newActive("待设置的活动", "", 1).data.activeId;
        // The setup screen is built directly with an id and type id 1, leaving time, place and fee
        // unset.
        ActivitySetupActivity setup = Robolectric.buildActivity(ActivitySetupActivity.class,
                new Intent().putExtra("active_id", id).putExtra("active_type_id", 1)).setup().get();
        setup.findViewById(R.id.btn_next).performClick();
        assertEquals("请设置时间", ShadowToast.getTextOfLatestToast());
        TimeSetupActivity time = through(setup, R.id.btn_edit_activity_time, TimeSetupActivity.class);
        time.findViewById(R.id.btn_sure).performClick();
        // Confirming the time screen without picking anything is refused as not later than now,
        // and the screen stays open.
        assertEquals("时间不能早于现在", ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());
        // A time one day (86,400,000 ms) ahead is handed back by hand, so the next check moves on
        // to the place.
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(TimeSetupActivity.PARAM_RESULT_TIME, System.currentTimeMillis() + 86400000L));
        setup.findViewById(R.id.btn_next).performClick();
        assertEquals("请设置地点", ShadowToast.getTextOfLatestToast());
        setup.findViewById(R.id.btn_edit_activity_loc).performClick();
        // A place result needs only name and address extras here.
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", "国贸").putExtra("address", "北京国贸"));
        setup.findViewById(R.id.btn_next).performClick();
        assertEquals("请设置费用", ShadowToast.getTextOfLatestToast());
        FeeActivity fee = through(setup, R.id.btn_activity_fee, FeeActivity.class);
        fee.findViewById(R.id.index_2).performClick();
        fee.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入费用", ShadowToast.getTextOfLatestToast());
        // The charged fee option without an amount is refused, and the fee screen stays open.
        assertFalse(fee.isFinishing());
        // None of the setup was sent, since the start time on the server is still null.
        assertNull(info(id).startAt);

        ActivityImageEditActivity image = Robolectric.buildActivity(ActivityImageEditActivity.class,
                new Intent().putExtra(ActivityImageEditActivity.PARAM_ACTIVE_ID, id)).setup().get();
        image.findViewById(R.id.btn_done).performClick();
        // Done without a picture is refused, and no banner reaches the server.
        assertEquals("请选择活动图片", ShadowToast.getTextOfLatestToast());
        assertTrue(info(id).banner.normalUrl.isEmpty());
    }

    @Test
    public void aChargedFeeIsTakenToTheHundredthAndALoneDotAsksForOne() {
        FeeActivity fee = Robolectric.buildActivity(FeeActivity.class).setup().get();
        fee.findViewById(R.id.index_2).performClick();
        ((EditText) fee.findViewById(R.id.edit_fee)).setText(".");
        fee.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入费用", ShadowToast.getTextOfLatestToast());
        ((EditText) fee.findViewById(R.id.edit_fee)).setText("2.10");
        fee.findViewById(R.id.btn_sure).performClick();
        assertEquals(210, shadowOf(fee).getResultIntent().getIntExtra(FeeActivity.RESULT_FEE, 0));
    }

    @Test
    public void anEditThatChangesOnlyTheScopeSendsIt() {
        TestSession.login("13800000001", "abc123");
        long id = NetApi.newActive("改范围的活动", "", 1).data.activeId;
        ActivityImageEditActivity image = Robolectric.buildActivity(ActivityImageEditActivity.class, new Intent()
                .putExtra(ActivityImageEditActivity.PARAM_ACTIVE_ID, id).putExtra(ActivityImageEditActivity.PARAM_EDIT, info(id))).setup().get();
        ScopeActivity scope = through(image, R.id.btn_edit_activity_area, ScopeActivity.class);
        scope.findViewById(R.id.btn_sure).performClick();
        back(image, scope);
        image.findViewById(R.id.btn_done).performClick();
        TestSession.waitFor(image::isFinishing);
        assertEquals("所有人", info(id).activeScopeName);
    }
}
