/*
 * Hosts three filter tabs in a pager: lecturers, activities and themes. It builds drop-down filter
 * menus for the first two from options fetched from the API. Picking a menu entry posts a
 * LecturerFilterEvent of type 2 or an ActiveFilterEvent of type 4, and the matching child fragment
 * picks it up to reload its list. The floating button opens the current tab's menu, or refetches
 * the options if they have not arrived; on the third tab the button is hidden and no menu exists.
 */
package com.bridazo.afterwork.module.filter;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.FilterSortOptions;
import com.bridazo.afterwork.library.base.LazyFragment;
import com.bridazo.afterwork.library.event.ActiveFilterEvent;
import com.bridazo.afterwork.library.event.LecturerFilterEvent;
import com.bridazo.afterwork.module.main.FragmentsStateAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterFragment extends LazyFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    @Bind(R.id.floating_action)
    FloatingActionButton floatingAction;

    /**
     * Menu views in tab order: index 0 is lecturers and index 1 is learning. The list is filled
     * only after the options load.
     */
    private List<View> menuViews = new ArrayList<>();
    private String[] tabTitles = new String[]{"", "", ""};
    ArrayList<Fragment> fragments;
    // 打开标签对应的下拉菜单并选中该标签
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold its tab index as an Integer; that index picks both
            // the menu and the tab.
            int index = (Integer) view.getTag();
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            dropDownMenu.switchMenu(menuViews.get(index));
            if (tab != null) {
                tab.select();
            }
        }
    };


    public static FilterFragment newInstance(boolean lazyLoad) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onLazyLoad(Bundle sis) {
        super.onLazyLoad(sis);
        setContentLayout(R.layout.fragment_filter);
        bindButterKnife(this);
        initTabs();
    }


    private void initTabs() {
        fragments = new ArrayList<>();
        // Types 2 and 4 here must match the types of the events posted from the menus, or the
        // child fragments ignore the filters.
        fragments.add(LecturerFilterFragment.newInstance(true, 2));
        fragments.add(ActiveFilterFragment.newInstance(true, 4));
        fragments.add(ThemeFilterFragment.newInstance(true));
        viewPager.setAdapter(new FragmentsStateAdapter(getFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 3 keeps every page loaded, not just the neighbours of the
        // current one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);

        loadFilterOptions();
    }

    private void loadFilterOptions() {
        new PoolAsyncTask<Void, Void, FilterSortOptions.FilterSortResponse>() {
            @Override
            protected FilterSortOptions.FilterSortResponse doInBackground(Void... params) {
                return AfterWorkApi.getFilterSort();
            }

            @Override
            protected void onPostExecute(FilterSortOptions.FilterSortResponse response) {
                super.onPostExecute(response);
                // On failure filterOptions stays null, which makes the floating button retry the
                // fetch.
                if (!NetworkErrorHandler.showErrorIfFailed(getActivity(), response)) {
                    filterOptions = response.data;
                    showFilterMenus(filterOptions);
                }
            }
        }.execute();
    }

    /**
     * Null until the first successful fetch; switchMenu uses this to choose between opening a menu
     * and refetching.
     */
    FilterSortOptions filterOptions;
    /**
     * Title of the course category picked in the left list. It is put in front of the right-list
     * choice in the activity filter key.
     */
    String selectedSort;

    private void showFilterMenus(final FilterSortOptions options) {
        // The lecturer menu lists the comma-separated entries of the first lecturer option only.
        // Example: "a,b" gives rows a and b, and an empty string still gives one empty row.
        View lecturerMenu = LayoutInflater.from(getActivity()).inflate(R.layout.common_single_list, null, false);
        final ListView listView = (ListView) lecturerMenu.findViewById(R.id.list);
        listView.setAdapter(new FilterAdapter(getActivity(), Arrays.asList(options.lecturer.get(0).list.split(","))));
        // The first row starts checked as the default choice.
        listView.setItemChecked(0, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 2 matches the lecturer list fragment created in initTabs.
                postEvent(new LecturerFilterEvent(2, ((FilterAdapter) listView.getAdapter()).getItems()
                        .get(position).equals("") ? "" : ((FilterAdapter) listView.getAdapter()).getItems().get(position)));
                dropDownMenu.closeMenu();
            }
        });

        View learningMenu = LayoutInflater.from(getActivity()).inflate(R.layout.common_double_list, null, false);
        final ListView leftList = (ListView) learningMenu.findViewById(R.id.left_list);
        final ListView rightList = (ListView) learningMenu.findViewById(R.id.right_list);
        leftList.setAdapter(new FilterLeftAdapter(getActivity(), options.course));
        leftList.setItemChecked(0, true);
        // Defaults to the first category, so a right-list pick works before any left-list click.
        selectedSort = options.course.get(0).title;
        rightList.setAdapter(new FilterAdapter(getActivity(), Arrays.asList(options.course.get(0).list.split(","))));
        rightList.setItemChecked(0, true);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old check so no stale right-list row stays marked. The right list is
                // then refilled from the same position in options.course.
                rightList.clearChoices();
                selectedSort = ((FilterLeftAdapter) leftList.getAdapter()).getItems().get(position).title.equals("") ?
                        "" : ((FilterLeftAdapter) leftList.getAdapter()).getItems().get(position).title;
                ((FilterAdapter) rightList.getAdapter()).setItems(Arrays.asList(options.course.get(position).list.split(",")));
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key is the category title, a comma, then the chosen entry. Example: title T
                // and entry x give "T,x", posted with type 4, which ActiveFilterFragment stores as
                // its keyword.
                postEvent(new ActiveFilterEvent(4, selectedSort + ","
                        + (((FilterAdapter) rightList.getAdapter()).getItems().get(position).equals("") ?
                        "" : ((FilterAdapter) rightList.getAdapter()).getItems().get(position))));
                dropDownMenu.closeMenu();
            }
        });

        // Added in tab order, so a tab position indexes straight into menuViews.
        menuViews.add(lecturerMenu);
        menuViews.add(learningMenu);
        dropDownMenu.setDropDownMenu(menuViews);

    }

    @OnClick(R.id.floating_action)
    void switchMenu() {
        // No options means no menus yet, so the fetch is retried instead. Tab 2 has no menu and is
        // skipped, which keeps the index within the two menu views.
        if (filterOptions != null) {
            if (tabLayout.getSelectedTabPosition() != 2)
                dropDownMenu.switchMenu(menuViews.get(tabLayout.getSelectedTabPosition()));
        } else loadFilterOptions();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Any open menu belongs to the previous tab, so it is closed on every tab change.
        dropDownMenu.closeMenu();
        if (tab.getPosition() == 2) {
            floatingAction.hide();
        } else {
            floatingAction.show();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The button icon follows the page: 0 shows the lecturer icon and 1 the ability icon. Page
        // 2 hides the button, so its icon is left alone.
        if (position != 2) {
            floatingAction.setImageResource(position == 0 ? R.drawable.ic_filter_lecturer : R.drawable.ic_filter_ability);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
