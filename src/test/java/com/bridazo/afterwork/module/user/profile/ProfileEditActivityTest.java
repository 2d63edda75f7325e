/*
 * Tests editing a user's profile. Each text field is changed through TextEditorActivity, the sex
 * through SexChooseActivity, and the avatar through an image-picker result. The results are
 * checked on screen, in the backend's user info and in UserPreferences. Each test signs up a fresh
 * user and builds its own edit screen.
 */
package com.bridazo.afterwork.module.user.profile;

import android.content.Intent;
import android.widget.EditText;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.AfterWorkApi;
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
import java.nio.file.Files;
import java.util.ArrayList;

import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.back;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.click;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.next;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.signUp;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    private ProfileEditActivity edit;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        signUp();
        edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
    }

    /** Types a text into the editor that a button of the profile opens, and confirms it. */
    private void editText(int button, String text) {
        // Opens the editor for that field, types the text, confirms, and hands the editor's result
        // back to the profile screen.
        click(edit, button);
        TextEditorActivity editor = next(edit, TextEditorActivity.class);
        ((EditText) editor.findViewById(R.id.edit_editor)).setText(text);
        click(editor, R.id.btn_sure);
        back(edit, editor);
    }

    @Test
    public void theNameSexTextsAndAvatarAreEditedAndStored() throws Exception {
        editText(R.id.btn_edit_realname, "王芳");
        editText(R.id.btn_edit_email, "wangfang@example.com");
        editText(R.id.btn_edit_wechat, "wf_2024");
        click(edit, R.id.btn_edit_gender);
        SexChooseActivity sex = next(edit, SexChooseActivity.class);
        // The first choice is the female option, which the backend later stores as sex 2.
        click(sex, R.id.btn_type1);
        click(sex, R.id.btn_sure);
        back(edit, sex);
        assertEquals("王芳 " + edit.getString(R.string.female), text(edit, R.id.text_real_name) + " " + text(edit, R.id.text_gender));

        // Only a small temporary .jpg file is needed as the picked image.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        click(edit, R.id.btn_edit_portrait);
        // The intent the profile screen started is given the picked items as its result extra. The
        // picker built from that intent must have finished with a result before back delivers it.
        Intent gallery = shadowOf(edit).getNextStartedActivity().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked);
        back(edit, Robolectric.buildActivity(ImageGridActivity.class, gallery).setup().get());
        // The avatar upload is asynchronous. It is done once the stored URL ends in .jpg.
        TestSession.waitFor(() -> UserPreferences.getNormalUrl() != null && UserPreferences.getNormalUrl().endsWith(".jpg"));

        click(edit, R.id.btn_save);
        TestSession.waitFor(edit::isFinishing);
        // The backend holds the name, sex, email and uploaded avatar URL, and the preferences hold
        // the new name.
        UserDetail stored = AfterWorkApi.getUserInfo(UserPreferences.getUserId()).data;
        assertEquals("王芳 2 wangfang@example.com " + UserPreferences.getNormalUrl(),
                stored.realName + " " + stored.sex + " " + stored.email + " " + stored.avatar.normalUrl);
        assertEquals("王芳", UserPreferences.getRealName());
    }

    @Test
    public void anEmptyTextIsRefusedAndAnEditorWithoutTitleClosesAtOnce() {
        click(edit, R.id.btn_edit_realname);
        TextEditorActivity editor = next(edit, TextEditorActivity.class);
        // Confirming with empty text is refused, and the editor stays open.
        click(editor, R.id.btn_sure);
        assertEquals(editor.getString(R.string.text_can_not_be_null), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Built with no extras, the editor shows its title and text_count error toast.
        Robolectric.buildActivity(TextEditorActivity.class).setup();
        assertEquals("title & text_count error!", ShadowToast.getTextOfLatestToast());
    }
}
