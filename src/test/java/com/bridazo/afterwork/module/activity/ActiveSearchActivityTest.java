/*
 * Tests the active search screen and holds helpers that other tests share. Tests use those helpers
 * to find and tap rows by their shown text, and to edit the backend's records in place through
 * reflection. A test that changes records restores them in a finally block. The tests search
 * actives by keyword, search lecturers from a hot tag and load a further page of results.
 */
package com.bridazo.afterwork.module.activity;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.SearchItem;
import com.eventhub.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    /** The shown text view with this text under the root, or null. */
    public static TextView shown(View root, String text) {
        // isShown needs this view and every ancestor to be visible and the view to be attached, so
        // text on hidden parts is passed over.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        // Children are searched depth first and in order, and the first match wins; a view that is
        // no group ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row (or other clickable) that shows this text. */
    public static void tap(View root, String text) {
        View view = shown(root, text);
        // Climbs parents until one has a click listener, so the tap reaches the row rather than
        // its label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The server's records of one kind ("actives", "lecturers", "themes") by id; a test that changes them puts them back. */
    @SuppressWarnings("unchecked")
    public static Map<Long, JsonObject> records(String kind) throws Exception {
        // The server's actives field holds an object whose fields are the per-kind maps; the map
        // returned is the live one, so changes reach the server's answers.
        Field area = BackendServer.class.getDeclaredField("actives");
        area.setAccessible(true);
        Object actives = area.get(BackendServer.start());
        Field records = actives.getClass().getDeclaredField(kind);
        records.setAccessible(true);
        return (Map<Long, JsonObject>) records.get(actives);
    }

    /** Adds copies of a record under the ids from first to last, with the id under its key. */
    public static void copies(Map<Long, JsonObject> records, long of, String key, long first, long last) {
        for (long id = first; id <= last; id++) {
            // deepCopy keeps each copy apart from its source; for example, copying 201 with key
            // active_id from 301 to 310 adds ten records, with active_id 301 to 310.
            JsonObject copy = records.get(of).deepCopy();
            copy.addProperty(key, id);
            records.put(id, copy);
        }
    }

    /** Scrolls a loaded list to its end as the user does, and lets it come to rest. */
    public static void scrollToEnd(RecyclerView list) {
        ScrollView scroller = (ScrollView) list.getChildAt(0);
        // Scrolling to the top first makes the second scroll a real change even when the view
        // already sat at its end.
        scroller.scrollTo(0, 0);
        scroller.scrollTo(0, scroller.getChildAt(0).getHeight());
        // 100 ms of looper time lets scroll callbacks and a posted load run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static ActiveSearchActivity open() {
        final ActiveSearchActivity search = Robolectric.buildActivity(ActiveSearchActivity.class).setup().get();
        TestSession.waitFor(() -> search.searchContentAdapter.getData().size() > 0);
        return search;
    }

    private static void search(ActiveSearchActivity search, String keyword) {
        // The search box carries the id btn_search; the keyword is sent with the IME search
        // action, as the keyboard's search key does.
        EditText edit = (EditText) search.findViewById(R.id.btn_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String groups(ActiveSearchActivity search) {
        StringBuilder labels = new StringBuilder();
        for (SearchItem item : search.searchContentAdapter.getData()) {
            // Only header items add their label, each followed by a semicolon: two headers give
            // "热门搜索;历史搜索;".
            labels.append(item.isHeader ? item.header + ";" : "");
        }
        return labels.toString();
    }

    @Test
    public void activesAreSearchedByKeywordWhichIsKeptAsAPastSearchUntilCleared() {
        TestSession.login("13800000001", "abc123");
        final ActiveSearchActivity search = open();
        assertNotNull(shown(search.list, "领导力"));

        search(search, "沟通");
        // Results come from the server, so the wait is for the list to switch to activeAdapter.
        TestSession.waitFor(() -> search.list.getAdapter() == search.activeAdapter);
        assertEquals(1, search.activeAdapter.getData().size());
        tap(search.list, "高效沟通的艺术");
        assertEquals(201L, shadowOf(search).getNextStartedActivity().getLongExtra("param_id", 0));

        ((EditText) search.findViewById(R.id.btn_search)).setText("");
        // Emptying the box switches back to the suggestions at once, with no wait.
        assertSame(search.searchContentAdapter, search.list.getAdapter());
        final ActiveSearchActivity again = open();
        // The new screen also shows the history group, since the keyword was kept.
        assertEquals("热门搜索;历史搜索;", groups(again));
        tap(again.list, "清空");
        TestSession.waitFor(() -> "热门搜索;".equals(groups(again)));
    }

    @Test
    public void lecturersAreSearchedFromAHotSearchTag() {
        final ActiveSearchActivity search = open();
        ((AppCompatSpinner) search.findViewById(R.id.spinner)).setSelection(1);
        TestSession.waitFor(() -> shown(search.list, "王磊") != null);
        tap(search.list, "王磊");
        // Tapping the tag fills the box with its text and searches lecturers, which switches the
        // list to lecturerAdapter.
        TestSession.waitFor(() -> search.list.getAdapter() == search.lecturerAdapter);
        assertEquals("王磊", ((EditText) search.findViewById(R.id.btn_search)).getText().toString());
        assertEquals(1, search.lecturerAdapter.getData().size());
        tap(search.list, "王磊");
        assertEquals(1L, shadowOf(search).getNextStartedActivity().getLongExtra("param_id", 0));
    }

    @Test
    public void theEndOfTheResultsShownLoadsTheirNextPageAfterTheSpinnerIsSwitched() throws Exception {
        Map<Long, JsonObject> actives = records("actives");
        // Ten copies of 201 make 11 matches, one more than the first page of 10.
        copies(actives, 201, "active_id", 301, 310);
        try {
            final ActiveSearchActivity search = open();
            search(search, "沟通");
            TestSession.waitFor(() -> search.activeAdapter.getData().size() == 10);
            ((AppCompatSpinner) search.findViewById(R.id.spinner)).setSelection(1);
            // The spinner is switched after the results show; the list must keep activeAdapter and
            // still load the keyword's next page.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            scrollToEnd(search.list);
            TestSession.waitFor(() -> search.activeAdapter.getData().size() == 11);
            assertSame(search.activeAdapter, search.list.getAdapter());
        } finally {
            // Removing every id above 300 takes the copies out again, even when an assertion
            // failed.
            actives.keySet().removeIf(id -> id > 300);
        }
    }
}
