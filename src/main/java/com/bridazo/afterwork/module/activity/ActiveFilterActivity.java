/*
 * Lets the user choose category and fee filters from option lists fetched through NetApi, returns
 * the choice to the caller as one string and remembers it in the activity's preferences.
 * loadFilters fetches the options in the background, and installViews builds a grid of three
 * toggle cells per row for each group, pre-marking cells from the last saved string. Each cell's
 * tag holds its selected flag, and mIndexViews keeps all cells in build order, category cells
 * first, so onFilter can map indexes back to groups. The saved string has the form
 * &title|a,b&title|c, which installViews parses on the next visit.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.activity.response.ActiveFilterItems;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ActiveFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row height in dp, converted to pixels for each row.
     */
    static final int SIZE = 40;

    /**
     * ARGB colours for unselected and selected cell text.
     */
    static final int COLOR_UNCHECK = 0xff000000;

    static final int COLOR_CHECKED = 0xff30b3af;

    public static final String RESULT_FILTER = "result_filter";

    /**
     * Every cell of both groups in creation order; onFilter and onReset index into it.
     */
    ArrayList<View> mIndexViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_active);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);

        mIndexViews = new ArrayList<>();
        loadFilters();
    }

    private void loadFilters() {
        final LinearLayout category = (LinearLayout) findViewById(R.id.root_category);
        final LinearLayout fee = (LinearLayout) findViewById(R.id.root_fee);
        final View root = findViewById(R.id.main_root);
        final TextView group0 = (TextView) findViewById(R.id.group_0_type);
        final TextView group1 = (TextView) findViewById(R.id.group_1_type);
        new LoadingTask<Void, Void, ActiveFilterItems.Response>(getSupportFragmentManager()) {
            @Override
            protected ActiveFilterItems.Response doInBackground(Void... params) {
                return NetApi.getActiveFilters();
            }

            @Override
            protected void onPostExecute(ActiveFilterItems.Response response) {
                super.onPostExecute(response);
                // On a null or failed response nothing is installed, the main root is not made
                // visible, and the filter button stays inactive.
                if (response != null && response.isOK()) {
                    installViews(category, response.data.categoryItems);
                    installViews(fee, response.data.feeItems);
                    group0.setText(response.data.categoryItems.title);
                    group1.setText(response.data.feeItems.title);
                    root.setVisibility(View.VISIBLE);
                    // onFilter reads this, so filtering depends on a successful load; until then the
                    // filter button does nothing.
                    mActiveFilterItems = response.data;
                }
            }
        }.execute();
    }

    private void installViews(LinearLayout root, ActiveFilterItems.Items items) {
        final SharedPreferences perf = getPreferences(MODE_PRIVATE);
        String filter = perf.getString("filter", null);
        ArrayList<String> selected = null;
        if (!TextUtils.isEmpty(filter)) {
            selected = new ArrayList<>();
            // The saved string starts with '&', so the first piece is empty; it splits to a single
            // element and the length check skips it. For example "&Sports|Run,Swim&Fee|Free"
            // yields "", "Sports|Run,Swim" and "Fee|Free".
            String[] filters = filter.split("\\&");
            for (String f : filters) {
                L.d(f);
                String[] strArrays = f.split("\\|");
                String title = strArrays[0];
                // A group saved with nothing chosen, such as "Fee|", splits to just the title
                // because split drops trailing empty strings, so it adds nothing.
                if (title.equals(items.title) && strArrays.length > 1) {
                    L.d("title:" + items.title);
                    selected.addAll(Arrays.asList(strArrays[1].split(",")));
                }
            }
        }

        LinearLayout currentRoot = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        int i = 0;
        for (i = 0; i < items.items.length; i++) {
            if (currentRoot == null) {
                currentRoot = new LinearLayout(this);
                root.addView(currentRoot, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, SIZE));
                currentRoot.setOrientation(LinearLayout.HORIZONTAL);
                // A weight sum of 3 matches the three cells placed in each row.
                currentRoot.setWeightSum(3);
            }

            View view = inflater.inflate(R.layout.item_active_filter, currentRoot, false);
            // Tag true means selected; cells start selected and stay so when nothing was saved.
            view.setTag(true);
            ((TextView) view.findViewById(R.id.text)).setText(items.items[i]);
            currentRoot.addView(view);
            mIndexViews.add(view);
            view.setOnClickListener(mOnIndexClickListener);
            // Once any filter is saved, a cell not named for this group is shown unchecked, even
            // when the group has no entry in the saved string.
            if (selected != null) {
                if (!selected.contains(items.items[i])) {
                    view.setTag(false);
                    ((ViewGroup) view).getChildAt(1).setVisibility(View.GONE);
                    ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(COLOR_UNCHECK);
                } else {
                    ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(COLOR_CHECKED);
                }
            }

            // Columns 0 and 1 get a vertical divider after them; column 2 ends the row with a
            // horizontal divider. With 4 items, row one holds items 0 to 2, and row two holds item
            // 3 followed by a divider, with no closing horizontal line.
            if (((i % 3) + 1 != 3)) {
                View line = new View(this);
                line.setBackgroundColor(0xffeaeaea);
                currentRoot.addView(line, AppUtils.dpToPx(this, 1), ViewGroup.LayoutParams.MATCH_PARENT);
            }

            if ((i % 3) + 1 == 3) {
                currentRoot = null;
                View line = new View(this);
                line.setBackgroundColor(0xffeaeaea);
                root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 1));
            }
        }
    }

    View.OnClickListener mOnIndexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be a Boolean, as installViews and onReset set it; child 1 is shown only
            // while selected and child 0 is the label.
            boolean isSelected = (boolean) v.getTag();
            v.setTag(!isSelected);
            ((ViewGroup) v).getChildAt(1).setVisibility(isSelected ? View.GONE : View.VISIBLE);
            ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(isSelected ? COLOR_UNCHECK : COLOR_CHECKED);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_filter:
                if (mActiveFilterItems != null) onFilter();
                break;
            case R.id.btn_reset:
                onReset();
                break;
        }
    }

    ActiveFilterItems mActiveFilterItems;

    private void onFilter() {
        StringBuilder filter = new StringBuilder(String.format("&%s|", mActiveFilterItems.categoryItems.title));
        boolean isFirst = true;
        int i = 0;
        for (i = 0; i < mActiveFilterItems.categoryItems.items.length; i++) {
            // Category cells occupy indexes 0 to categoryItems.items.length - 1 of mIndexViews.
            if ((boolean) mIndexViews.get(i).getTag()) {
                if (!isFirst) filter.append(",");
                filter.append(((TextView) ((ViewGroup) mIndexViews.get(i)).getChildAt(0)).getText().toString());
                isFirst = false;
            }
        }
        filter.append(String.format("&%s|", mActiveFilterItems.feeItems.title));
        isFirst = true;
        // fee views follow the category views in mIndexViews
        int feeStart = mActiveFilterItems.categoryItems.items.length;
        // With 5 category and 3 fee items, the fee cells are indexes 5 to 7.
        for (i = feeStart; i < feeStart + mActiveFilterItems.feeItems.items.length; i++) {
            if ((boolean) mIndexViews.get(i).getTag()) {
                if (!isFirst) filter.append(",");
                filter.append(((TextView) ((ViewGroup) mIndexViews.get(i)).getChildAt(0)).getText().toString());
                isFirst = false;
            }
        }

        Intent result = new Intent();
        // A result looks like "&Sports|Run,Swim&Fee|" when no fee cell is selected.
        result.putExtra(RESULT_FILTER, filter.toString());
        setResult(RESULT_OK, result);
        // finish only schedules the close, so the preference write below still runs.
        finish();

        SharedPreferences.Editor perf = getPreferences(MODE_PRIVATE).edit();
        perf.putString("filter", filter.toString());
        // commit writes synchronously on this thread; the saved string seeds installViews next
        // time.
        perf.commit();
    }

    private void onReset() {
        // Marks every cell selected and shows its child 1; text colour is not changed here.
        for (int i = 0; i < mIndexViews.size(); i++) {
            mIndexViews.get(i).setTag(true);
            ((ViewGroup) mIndexViews.get(i)).getChildAt(1).setVisibility(View.VISIBLE);
        }
    }
}
