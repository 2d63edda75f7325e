/*
 * Tests the profile-completion screen for a user who has just registered. The first test picks an
 * avatar through the image picker's result path and waits for the upload. It then fills name, sex,
 * company and position, taps next, and checks the values both in UserPreferences and on the
 * server. The second test swaps in a token the server rejects and checks that the screen stays
 * open with the server's message.
 */
package com.bridazo.afterwork.module.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.eventhub.backend.BackendServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoActivityTest {

    private UpdateInfoActivity update;

    /** A new user, signed in by registering, on the profile screen as registering opens it. */
    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        String phone = "134" + String.format("%08d", System.nanoTime() % 100000000);
        AfterWorkApi.sendSmsVerifyCode(phone);
        // Saves the registration result before the screen is built, so the screen opens with that
        // session. The second BackendServer.start() here is used only for its smsCode lookup.
        NetApi.register(phone, "pass01", BackendServer.start().smsCode(phone), null).data.save(null);
        update = Robolectric.buildActivity(UpdateInfoActivity.class, new Intent()).setup().get();
    }

    @Test
    public void theNewNameSexCompanyPositionAndAvatarAreStoredOnServerAndPhone() throws Exception {
        // A few bytes written to a temporary .jpg file serve as the picked photo.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        TestSession.tap(update.findViewById(R.id.image_portrait));
        // Tapping the portrait starts the picker for a result; its own intent is reused so the
        // reply matches that request.
        Intent pick = shadowOf(update).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(new ImageItem());
        images.get(0).path = photo.getPath();
        // The picker is built with the chosen image already in EXTRA_RESULT_ITEMS. Whatever result
        // code and intent it sets are then delivered back to the profile screen.
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class,
                pick.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images)).setup().get();
        shadowOf(update).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The avatar upload finishes in the background, so the test waits for a non-empty stored
        // URL before reading it.
        TestSession.waitFor(() -> UserPreferences.getNormalUrl() != null && !UserPreferences.getNormalUrl().isEmpty());
        assertTrue(UserPreferences.getNormalUrl().endsWith(".jpg"));

        ((EditText) update.findViewById(R.id.edit_realname)).setText("王芳");
        ((RadioButton) update.findViewById(R.id.radio_female)).setChecked(true);
        ((EditText) update.findViewById(R.id.edit_company)).setText("星海银行");
        ((EditText) update.findViewById(R.id.edit_position)).setText("软件工程师");
        // Next sends the form, and success finishes the screen.
        TestSession.tap(update.findViewById(R.id.btn_next));
        TestSession.waitFor(() -> update.isFinishing());
        assertEquals("王芳", UserPreferences.getRealName());
        // The female radio button is stored as sex 2, and the typed company is stored locally as
        // company id 3.
        assertEquals(2, UserPreferences.getSex());
        assertEquals(3, UserPreferences.getLastCompanyId());
        assertEquals("软件工程师", UserPreferences.getLastPositionName());

        // Reading the user back from the server confirms the values were sent, not only saved
        // locally, and that both sides hold the same avatar URL.
        UserDetail stored = AfterWorkApi.getUserInfo(UserPreferences.getUserId()).data;
        assertEquals("王芳", stored.realName);
        assertEquals(2, stored.sex);
        assertEquals("星海银行", stored.lastCompanyName);
        assertEquals(3, stored.lastPositionId);
        assertEquals(UserPreferences.getNormalUrl(), stored.avatar.normalUrl);
    }

    @Test
    public void aLapsedSessionShowsTheServersMessageAndKeepsTheScreen() {
        // A token the server does not accept makes the save fail with its session message as the
        // only toast.
        UserPreferences.setToken("lapsed");
        ((EditText) update.findViewById(R.id.edit_realname)).setText("王芳");
        TestSession.tap(update.findViewById(R.id.btn_next));
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
    }
}
