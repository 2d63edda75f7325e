/*
 * Shows one career experience card, a CardInfo passed in the launching Intent under "data", and
 * offers actions on it. onCreate sets the layout, registers for events, binds views, then fills
 * them from the card. That card stays in cardInfo and every later action reads it. Whether the
 * card belongs to the logged-in user decides the controls. On another user's card the edit bar is
 * hidden and, while the card is unverified, the more icon and ta_verify label lead to verifying
 * it. On the user's own card, the more menu offers set-default, plus verify while unverified.
 * Delete, verify and set-default each confirm in a dialog, then call AfterWorkApi inside a
 * LoadingDialogTask and report failures through NetworkErrorHandler.
 */
package com.bridazo.afterwork.module.user.career;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.NewCareerExpEvent;
import com.bridazo.afterwork.library.event.UpdateCareerExpEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

import org.greenrobot.eventbus.Subscribe;

public class CareerExpDetailActivity extends BaseActivity {

    @Bind(R.id.btn_title)
    TextView tv_title;
    @Bind(R.id.let_colleagues_verify)
    TextView verify;
    @Bind(R.id.iv_110)
    ImageView more;
    @Bind(R.id.company_info)
    TextView company_info;
    @Bind(R.id.position_info)
    TextView position_info;
    @Bind(R.id.time_info)
    TextView time_info;
    @Bind(R.id.exp_desc)
    TextView exp_desc;
    @Bind(R.id.edit_op)
    LinearLayout editOp;

    /**
     * Set by showCardInfo from the "data" extra and stays null if that extra is missing. delete,
     * edit, verify and toMore all dereference it.
     */
    private CardInfo cardInfo;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_exp);
        // Registration is paired with unregisterEventBus in onDestroy, so the UpdateCareerExpEvent
        // subscriber only receives events while this activity exists.
        registerEventBus();
        // Must run before showCardInfo, because the @Bind fields are null until ButterKnife fills
        // them.
        bindButterKnife(this);
        showCardInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * CareerExpEditActivity posts UpdateCareerExpEvent after a successful save. Finishing here
     * keeps this screen from showing the card's old values.
     */
    @Subscribe
    public void onEvent(UpdateCareerExpEvent event) {
        super.onEvent(event);
        finish();
    }

    private void showCardInfo() {
        // The assignment sits inside the condition. Without the extra, every view keeps its layout
        // defaults.
        if(null != (cardInfo = (CardInfo) getIntent().getSerializableExtra("data"))) {
            // A card without a user object clears the title rather than failing.
            tv_title.setText(cardInfo.user != null ? cardInfo.user.realName : null);
            company_info.setText(cardInfo.companyName);
            position_info.setText(cardInfo.positionName);
            // Both dates are checked, but an empty fromDate blanks the line even if toDate is set.
            // With a fromDate and an empty toDate, the line reads as the formatted start, " - ",
            // and the up_to_now string. With both dates set, it shows both formatted dates.
            if (TextUtils.isEmpty(cardInfo.fromDate)) {
                time_info.setText("");
            } else {
                if (TextUtils.isEmpty(cardInfo.toDate)) {
                    time_info.setText(String.format("%s - %s", AppUtils.formatYearMonth(cardInfo.fromDate), getString(R.string.up_to_now)));
                } else {
                    time_info.setText(String.format("%s - %s", AppUtils.formatYearMonth(cardInfo.fromDate), AppUtils.formatYearMonth(cardInfo.toDate)));
                }
            }
            exp_desc.setText(cardInfo.reason);
            // The label is made visible for every card. Its text and icon are chosen by the owner
            // and verification checks below.
            verify.setVisibility(View.VISIBLE);

            // The owner is user.userId when a user object is present, otherwise targetUserId. That
            // value is compared with the logged-in id from UserPreferences.
            if((cardInfo.user != null ? cardInfo.user.userId : cardInfo.targetUserId) != UserPreferences.getUserId()) {
                editOp.setVisibility(View.GONE);
                // isVerified 0 means unverified. Any other value is treated as verified.
                if(cardInfo.isVerified == 0) {
                    more.setVisibility(View.VISIBLE);
                    verify.setText(getResources().getString(R.string.ta_verify));
                }
                else {
                    more.setVisibility(View.INVISIBLE);
                    // Clearing the label also makes verify() a no-op on later taps, because an
                    // empty label matches neither string it checks.
                    verify.setText("");
                    verify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_career, 0, 0, 0);
                }
            }else {
                // On the user's own unverified card the label keeps its layout text, and the more
                // icon keeps its layout visibility.
                if(cardInfo.isVerified != 0)
                {
                    verify.setText("");
                    verify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_career, 0, 0, 0);
                }
            }
        }
    }

    @OnClick(R.id.btn_delete)
    void delete() {
        // Only the positive button leads to deleteCard. The null negative listener just dismisses
        // the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.sure_to_delete).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCard();
            }
        }).create().show();
    }

    private void deleteCard() {
        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                // Runs on the task's background thread and deletes by cardInfo.cardId.
                return AfterWorkApi.deleteCard(cardInfo.cardId);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse objectResponse) {
                super.onPostExecute(objectResponse);
                // Continues only when showErrorIfFailed returns false. In the other case that call
                // has already dealt with the failed response.
                if (!NetworkErrorHandler.showErrorIfFailed(CareerExpDetailActivity.this, objectResponse)) {
                    // NewCareerExpEvent is posted on the event bus before the success dialog. The
                    // result dialog is shown with both flags true, unlike setDefaultExp.
                    postEvent(new NewCareerExpEvent());
                    ResultDialog.showResultDialog(CareerExpDetailActivity.this, getString(R.string.delete_success), true, true);
                }
            }
        }.execute();
    }

    @OnClick(R.id.btn_edit)
    void edit() {
        // A verified card asks for confirmation with edit_verify_hint before opening the editor.
        // An unverified card opens it directly.
        if(cardInfo.isVerified != 0)
        {
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.hint)).setMessage(getResources().getString(R.string.edit_verify_hint)).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openEditor();
                }
            }).setNegativeButton(R.string.cancel, null).create().show();
        }
        else
            openEditor();
    }

    private void openEditor() {
        Intent intent = new Intent(CareerExpDetailActivity.this, CareerExpEditActivity.class);
        // The editor reads this same "data" key in its own showCardInfo.
        intent.putExtra("data", cardInfo);
        startActivity(intent);
    }

    @OnClick(R.id.let_colleagues_verify)
    void verify() {
        // Dispatches on the label's current text, which showCardInfo and requestTaVerify set. Text
        // matching let_us_verify opens ColleaguesAuthActivity, text matching ta_verify asks to
        // verify, and any other text does nothing.
        if(verify.getText().toString().equals(getResources().getString(R.string.let_us_verify))) {
            Intent intent = new Intent(this, ColleaguesAuthActivity.class);
            intent.putExtra("data", cardInfo);
            startActivity(intent);
        }
        else if(verify.getText().toString().equals(getResources().getString(R.string.ta_verify))){
            confirmTaVerify();
        }
    }

    @OnClick(R.id.iv_110)
    void toMore() {
        // Uses the same owner test as showCardInfo, and picks one of three menus. The user's own
        // unverified card gets career_edit_verify: item 0 runs verify, item 1 sets default. The
        // user's own verified card gets career_edit: item 0 sets default. Any other user's card
        // gets career_ta_verify: item 0 asks to verify. Indices without a case do nothing.
        if((cardInfo.user != null ? cardInfo.user.userId : cardInfo.targetUserId) == UserPreferences.getUserId()) {
            if(cardInfo.isVerified == 0)
            {
                new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.career_edit_verify), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // This calls the label dispatcher, so the result depends on the
                                // verify label's current text, not on this menu item alone.
                                verify();
                                break;
                            case 1:
                                confirmSetDefault();
                                break;
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
            }
            else {
                new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.career_edit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                confirmSetDefault();
                                break;
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
            }
        }else
        {
            new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.career_ta_verify), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            confirmTaVerify();
                            break;
                    }
                }
            }).setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    private void confirmTaVerify() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.hint)).setMessage(getResources().getString(R.string.ta_verify_hint)).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestTaVerify();
            }
        }).setNegativeButton(R.string.cancel, null).create().show();
    }

    private void requestTaVerify() {
        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                // Asks the server to verify the card by cardInfo.cardId on the background thread.
                return AfterWorkApi.verifyCard(cardInfo.cardId);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse objectResponse) {
                super.onPostExecute(objectResponse);
                if (!NetworkErrorHandler.showErrorIfFailed(CareerExpDetailActivity.this, objectResponse)) {
                    // On success the label is switched to the same icon-only verified look
                    // showCardInfo uses, and the more icon is hidden.
                    verify.setText("");
                    verify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_career, 0, 0, 0);
                    more.setVisibility(View.INVISIBLE);
                }
            }
        }.execute();
    }

    private void confirmSetDefault() {
        new AlertDialog.Builder(CareerExpDetailActivity.this)
                .setTitle(R.string.hint)
                .setMessage(R.string.set_default_exp_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDefaultExp();
                    }
                })
                .create()
                .show();
    }

    private void setDefaultExp() {
        // The card id travels as the task's Long argument. For example, execute(42L) arrives as
        // params[0] and is sent as the string "42".
        new LoadingDialogTask<Long, Void, ApiResponse.ObjectResponse>(this) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Long... params) {
                return AfterWorkApi.setDefaultCard(String.valueOf(params[0]));
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse objectResponse) {
                super.onPostExecute(objectResponse);
                if (!NetworkErrorHandler.showErrorIfFailed(CareerExpDetailActivity.this,
                        objectResponse)) {
                    // Unlike the delete result dialog, the last flag here is false.
                    ResultDialog.showResultDialog(CareerExpDetailActivity.this,
                            getString(R.string.success_set_default_exp), true,
                            false);
                }
            }
        }.execute(cardInfo.cardId);
    }
}
