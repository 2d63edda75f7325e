/*
 * A single test of the report screen. It opens the screen for target 3 with report type 0, checks
 * that a report without a reason is refused with a toast, then types a reason and waits for the
 * result dialog to read "举报成功".
 */
package com.bridazo.afterwork.module.common;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void aTargetIsReportedWithTheReasonTypedAndNotWithoutOne() {
        TestSession.login("13800000001", "abc123");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra(ReportActivity.EXTRA_TARGET_ID, 3L).putExtra(ReportActivity.EXTRA_REPORT_TYPE, 0)).setup().get();
        // The target id given as an intent extra must be what the screen holds.
        assertEquals(3L, report.targetId);
        report.findViewById(R.id.btn_report).performClick();
        // Without a reason the screen shows only the toast, and the test goes on without waiting.
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.edit_reason)).setText("发布虚假广告");
        report.findViewById(R.id.btn_report).performClick();
        // The wait also requires text_result in the dialog, so it holds out for the result dialog
        // rather than for whatever dialog is latest.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_result) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("举报成功", ((TextView) done.findViewById(R.id.text_result)).getText().toString());
    }
}
