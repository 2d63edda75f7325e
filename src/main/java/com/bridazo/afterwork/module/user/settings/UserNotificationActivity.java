/*
 * Shows and edits three notification switches whose state is kept on the server. onCreate wires
 * the switches and starts loadSettings, and every later toggle runs saveSettings, which sends all
 * three states at once. Each successful reply, whether from a load or a save, is stored in
 * settings and drawn by showSettings. The switches therefore end up matching what the server
 * returned.
 */
package com.bridazo.afterwork.module.user.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.settings.NoticeSettings;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class UserNotificationActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    SwitchCompat noticeSwitch;
    SwitchCompat pickSwitch;
    SwitchCompat verifySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notification);

        findViewById(R.id.btn_back).setOnClickListener(this);

        noticeSwitch = (SwitchCompat) findViewById(R.id.switch_notice);
        verifySwitch = (SwitchCompat) findViewById(R.id.switch_verify_require);
        pickSwitch = (SwitchCompat) findViewById(R.id.switch_pick);

        // The listeners are attached before the first load returns, so a toggle made while loading
        // already triggers a save.
        noticeSwitch.setOnCheckedChangeListener(this);
        pickSwitch.setOnCheckedChangeListener(this);
        verifySwitch.setOnCheckedChangeListener(this);

        loadSettings();
    }

    private void loadSettings() {
        new LoadingDialogTask<Void, Void, NoticeSettings.NoticeSettingsType>(this) {

            @Override
            protected NoticeSettings.NoticeSettingsType doInBackground(Void... params) {
                return AfterWorkApi.getAlertSettings();
            }

            @Override
            protected void onPostExecute(NoticeSettings.NoticeSettingsType result) {
                super.onPostExecute(result);
                if (NetworkErrorHandler.showErrorIfFailed(UserNotificationActivity.this, result)) {
                    return;
                }
                // settings is replaced only on success. On failure the switches keep whatever
                // state they already had.
                settings = result.data;
                showSettings();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change on any switch saves all three. buttonView and isChecked are not used, because
        // saveSettings reads the switches directly.
        saveSettings();
    }

    /**
     * Holds the last settings returned by the server; it stays null until the first successful
     * load or save.
     */
    NoticeSettings settings;

    // Listeners are detached while the switches are updated so that no save is triggered.
    private void showSettings() {
        noticeSwitch.setOnCheckedChangeListener(null);
        verifySwitch.setOnCheckedChangeListener(null);
        pickSwitch.setOnCheckedChangeListener(null);

        // Only the value 1 counts as on; 0 or any other value leaves the switch off.
        if (settings.noticeAlert == 1) {
            noticeSwitch.setChecked(true);
        } else {
            noticeSwitch.setChecked(false);
        }

        if (settings.verifyRequireNotice == 1) {
            verifySwitch.setChecked(true);
        } else {
            verifySwitch.setChecked(false);
        }

        if (settings.pickNotice == 1) {
            pickSwitch.setChecked(true);
        } else {
            pickSwitch.setChecked(false);
        }

        noticeSwitch.setOnCheckedChangeListener(this);
        verifySwitch.setOnCheckedChangeListener(this);
        pickSwitch.setOnCheckedChangeListener(this);
    }

    private void saveSettings() {
        new LoadingDialogTask<Void, Void, NoticeSettings.NoticeSettingsType>(this) {

            @Override
            protected NoticeSettings.NoticeSettingsType doInBackground(Void... params) {
                // The arguments go in the order notice, pick, verify, which differs from the order
                // showSettings uses. For example, notice on, pick off and verify on sends 1, 0, 1.
                return AfterWorkApi.setAlertSettings(noticeSwitch.isChecked() ? 1 : 0, pickSwitch.isChecked() ? 1 : 0, verifySwitch.isChecked() ? 1 : 0);
            }

            @Override
            protected void onPostExecute(NoticeSettings.NoticeSettingsType result) {
                super.onPostExecute(result);
                // When a save fails, settings and the switches are left as they are, so a switch
                // can show a state the server did not accept.
                if (NetworkErrorHandler.showErrorIfFailed(UserNotificationActivity.this, result)) {
                    return;
                }
                settings = result.data;
                showSettings();
            }
        }.execute();
    }
}
