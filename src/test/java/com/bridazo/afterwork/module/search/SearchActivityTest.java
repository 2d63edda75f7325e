/*
 * Drives the search screen under Robolectric against a local backend, with a freshly signed-in
 * user. setUp starts the backend, clears stored preferences, signs in, then builds the activity
 * and keeps its result list. searchFor types a key and fires the keyboard's search action.
 * openFirst waits until a given adapter is the one the list shows and has rows, then taps row 0
 * and returns the intent that tap started. The tests rely on this: a tab's results only count once
 * its adapter is attached to the shared list.
 */
package com.bridazo.afterwork.module.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.activity.ActivityAdapter;
import com.bridazo.afterwork.module.activity.ActivityDetailActivity;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.module.user.CompanyInfoAdapter;
import com.bridazo.afterwork.network.model.company.CompanyInfo;
import com.bridazo.afterwork.network.model.users.User;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInAsNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Both fields are rebuilt in setUp, so no test sees another test's screen.
     */
    private SearchActivity search;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The backend starts and preferences are cleared before sign-in, so the new user is the
        // only stored session when the activity is built.
        BackendServer.start();
        UserPreferences.clear();
        signInAsNewUser();
        search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        list = (ListView) search.findViewById(R.id.list);
    }

    /** Types the key and presses the keyboard's search key. */
    private void searchFor(String key) {
        EditText edit = (EditText) search.findViewById(R.id.edit_search);
        edit.setText(key);
        // The search runs from the editor-action path, so setting the text alone is not enough to
        // start it.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The next screen a tap on the first result opens, once results of the given list came. */
    private Intent openFirst(ListAdapter results) {
        // The list is shared by all tabs, so the identity check matters as well as the count.
        // Otherwise the tap could land on the previous tab's rows while the new search is still in
        // flight.
        TestSession.waitFor(() -> list.getAdapter() == results && results.getCount() > 0);
        // No row view is passed; the list's item-click handling alone decides which screen opens.
        list.performItemClick(null, 0, 0);
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void companiesActivitiesAndUsersAreFoundByKeywordAndOpened() {
        searchFor("星海");
        // The tapped company must be the adapter's first item, and it is passed whole as a
        // serializable extra.
        Intent company = openFirst(search.mCompanyResultAdapter);
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        String name = ((CompanyInfo) company.getSerializableExtra(CompanyDetailActivity.PARAM_COMPANY_INFO)).name;
        assertEquals(search.mCompanyResultAdapter.getItem(0).name, name);
        assertTrue(name.contains("星海"));

        // Changing the tab searches again for the text in the box.
        ((EditText) search.findViewById(R.id.edit_search)).setText("下午茶");
        // The text is set without firing the search key; clicking the tab radio is what searches
        // again with it.
        search.findViewById(R.id.radio_activity).performClick();
        Intent activity = openFirst(search.mActivityAdapter);
        assertEquals(ActivityDetailActivity.class.getName(), activity.getComponent().getClassName());
        // The active's id travels as a long extra, and 0 is the fallback if it is missing.
        assertEquals(1001, activity.getLongExtra(ActivityDetailActivity.PARAM_ACTIVE_ID, 0));

        ((EditText) search.findViewById(R.id.edit_search)).setText("李娜");
        search.findViewById(R.id.radio_user).performClick();
        Intent user = openFirst(search.mUserResultAdapter);
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The user screen gets the whole User object under the "PARAM_USER" key.
        assertEquals(3, ((User) user.getSerializableExtra("PARAM_USER")).userId);
    }

    @Test
    public void anEmptyKeyIsRefusedAndNoMatchShowsTheEmptyView() {
        // An empty key opens a dialog with a prompt and never reaches the backend, so the company
        // adapter stays at 0.
        searchFor("");
        assertEquals("请输入搜索内容", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_result)).getText().toString());
        assertEquals(0, search.mCompanyResultAdapter.getCount());

        // A one-character key is searched first so that the list holds more than one row. The
        // later count of 0 then proves the list was emptied, not merely never filled.
        searchFor("星");
        TestSession.waitFor(() -> search.mCompanyResultAdapter.getCount() > 1);
        searchFor("没有这家公司");
        TestSession.waitFor(() -> search.mCompanyResultAdapter.getCount() == 0);
        // With no match the screen shows its empty view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
    }
}
