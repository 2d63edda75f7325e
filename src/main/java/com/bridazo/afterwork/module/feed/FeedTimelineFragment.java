/*
 * Shows a paged feed timeline in a pull-to-refresh list, filled by TimelineAdapter from
 * NetApi.getFeedList. Pull-down reloads page 1 and replaces the list, while pull-up asks for the
 * next page and appends it; both tasks share mPage, mUserId, mType and the group filter. When the
 * activity is created the adapter first tries a file cache keyed by this class's name, and it only
 * starts a network refresh when that load finds no entries. A group filter panel, built from the
 * logged-in user's groups, re-runs the pull-down task under a loading dialog.
 */
package com.bridazo.afterwork.module.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseFragment;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.module.search.SearchActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.bridazo.afterwork.network.model.feeds.response.GetFeedListData;
import com.bridazo.afterwork.network.model.users.Group;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;

public class FeedTimelineFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Request code for the publish screen; only a RESULT_OK reply with this code triggers a
	 * refresh in onActivityResult.
	 */
	private static final int REQ_PUBLISH = 1000;

	/**
	 * These values go unchanged into getFeedList as the type; TYPE_ALL is the default when no type
	 * argument is given.
	 */
	public static final int TYPE_ALL = 1;
	public static final int TYPE_PUBLISHED = 2;
	public static final int TYPE_COMMENT = 3;

	private LinearLayout mRootIndex;
	/**
	 * Selected group id, where 1 means no group filter: getGroup then sends an empty string and
	 * the title shows all_trends. Results are saved to the cache only in this state.
	 */
	int mFilterGroup;
	private PullToRefreshListView mListView;
	private TimelineAdapter mTimelineAdapter;
	/**
	 * Page index shared by both list tasks, starting at 1; pull-down resets it to 1 and pull-up
	 * moves it forward one page at a time.
	 */
	private int mPage = 1;

	private int PER_PAGE = 10;
	private int mType;
	private long mUserId;
	private TextView mTitle;
	private boolean mHideNav;
	private ImageView mArrow;
	private boolean mEnableCache;


	/**
	 * The bundle keys here must match the ones read back in onCreate, or the defaults are used
	 * there instead.
	 */
	public static FeedTimelineFragment newFeedTimelineFragment(long userId, int type, boolean enableCache, boolean hideNavigationBar) {
		FeedTimelineFragment fragment = new FeedTimelineFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		bundle.putInt("type", type);
		bundle.putBoolean("hide_nav_bar", hideNavigationBar);
		bundle.putBoolean("cache_enable", enableCache);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFilterGroup = 1;
		mTimelineAdapter = new TimelineAdapter(this);
		// Missing arguments are treated as an empty bundle, so every field falls back to its
		// default: the logged-in user's id, TYPE_ALL, navigation bar shown and cache enabled.
		Bundle arguments = getArguments();
		if (arguments == null) {
			arguments = new Bundle();
		}
		mUserId = arguments.getLong("user_id", UserDetail.get().userId);
		mType = arguments.getInt("type", TYPE_ALL);
		mHideNav = arguments.getBoolean("hide_nav_bar", false);
		mEnableCache = arguments.getBoolean("cache_enable", true);
	}

	/**
	 * Adds one row per group of the logged-in user to mRootIndex, so onCreateView must have run
	 * first. A group with id 1 is labelled all_trends instead of its own name.
	 */
	private void buildGroups() {
		UserDetail loginInfo = UserDetail.get();
		for (int i = 0; i < loginInfo.groups.length; i++) {
			final Group group = loginInfo.groups[i];
			View groupView = LayoutInflater.from(getActivity()).inflate(R.layout.item_feed_group, mRootIndex, false);
			mRootIndex.addView(groupView, new LinearLayout.LayoutParams(ViewGroup
					.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Touching the panel background closes it; returning true consumes the touch so it
			// does not reach views underneath.
			mRootIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideFilters();
					return true;
				}
			});
			TextView text = (TextView) groupView.findViewById(R.id.text);
			if (group.id == 1) {
				text.setText(R.string.all_trends);
			} else {
				text.setText(group.name);
			}
			groupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFilter(group.name, group.id);
				}
			});
		}
	}

	/**
	 * Runs both halves of the pull-down task directly inside a LoadingTask, so the list is
	 * reloaded from page 1 with the new group. For example, picking group 5 sets mFilterGroup to
	 * 5, getGroup returns "5" and the list is replaced.
	 */
	private void switchFilter(String name, long id) {
		mFilterGroup = (int) id;
		String title = name;
		if (id == 1) {
			title = getString(R.string.all_trends);
		}

		mTitle.setText(title);
		hideFilters();
		new LoadingTask<Void, Void, Void>(getFragmentManager(), String.format(getString(R.string.switch_to), title)) {

			@Override
			protected Void doInBackground(Void... params) {
				mPullDownTask.updateBackground();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				mPullDownTask.updateUI();
			}
		}.execute();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_trends, container, false);
		mListView = (PullToRefreshListView) root.findViewById(R.id.list);
		mListView.setAdapter(mTimelineAdapter);
		mListView.setupLastUpdateTime(FeedTimelineFragment.class.getName());
        mListView.setOnUpdateTask(mPullDownTask);
		mListView.setOnPullUpUpdateTask(mPullUpTask);
		mListView.setOnItemClickListener(this);
		mTitle = (TextView) root.findViewById(R.id.title);

		root.findViewById(R.id.btn_publish).setOnClickListener(this);
		root.findViewById(R.id.btn_search).setOnClickListener(this);
		root.findViewById(R.id.btn_filter).setOnClickListener(this);
		if (mHideNav) {
			root.findViewById(R.id.top_bar).setVisibility(View.GONE);
		}

		mRootIndex = (LinearLayout) root.findViewById(R.id.root_index);
		mArrow = (ImageView) root.findViewById(R.id.image_arrow);

		return root;
	}

	/**
	 * updateBackground fetches and updateUI applies the result; mResponse carries the response
	 * from the first step to the second.
	 */
	private RefreshableListView.OnUpdateTask mPullDownTask = new RefreshableListView.OnPullUpUpdateTask() {
		GetFeedListData.Response mResponse;
		@Override
		public void onUpdateStart() {

		}

		@Override
		public void updateBackground() {
			mPage = 1;
			mResponse = NetApi.getFeedList(mUserId, mType, getGroup(), mPage, PER_PAGE);
		}

		@Override
		public void updateUI() {
			// A null, failed or feed-less response leaves the list as it was.
			if (mResponse != null && mResponse.isOK() && mResponse.data.feedInfos != null) {
				mTimelineAdapter.setFeedInfos(mResponse.data.feedInfos);
				// Only the unfiltered timeline is written, so a cached file never holds a single
				// group's feeds.
				if (mEnableCache && mFilterGroup == 1) {
					mTimelineAdapter.saveAsync(getActivity().getApplicationContext(), FeedTimelineFragment.class.getName());
				}
			}
		}
	};

	/**
	 * Maps the filter to the request parameter: group 1 gives "" and group 7 gives "7".
	 */
	private String getGroup() {
		if (mFilterGroup == 1) {
			return "";
		} else {
			return String.valueOf(mFilterGroup);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With the cache enabled, the network refresh starts only when loading finds no cached
		// entries; otherwise the cached list is shown as it is.
		if (mEnableCache) {
			mTimelineAdapter.loadAsync(getActivity().getApplicationContext(), FeedTimelineFragment.class.getName(), new OnAsyncLoadCompleteListener() {
				@Override
				public void onComplete(boolean hasCache) {
					if (!hasCache) {
						mListView.startUpdateImmediate();
					}
				}
			});
		} else {
			mListView.startUpdateImmediate();
		}

		// With the navigation bar hidden, the group panel is never filled.
		if (!mHideNav) {
			buildGroups();
		}
	}

	/**
	 * Fetches the page after mPage and appends it to the list without clearing it.
	 */
	RefreshableListView.OnPullUpUpdateTask mPullUpTask = new RefreshableListView.OnPullUpUpdateTask() {
		GetFeedListData.Response mResponse;

		@Override
		public void onUpdateStart() {
		}

		@Override
		public void updateBackground() {
			// The page is incremented before the request and stepped back in updateUI on failure, so
			// the next pull-up asks for the same page again.
			mPage++;
			mResponse = NetApi.getFeedList(mUserId, mType, getGroup(), mPage, PER_PAGE);
		}

		@Override
		public void updateUI() {
			if (mResponse != null && mResponse.isOK() && mResponse.data.feedInfos != null) {
				mTimelineAdapter.addFeedInfos(mResponse.data.feedInfos, false);
				if (mEnableCache && mFilterGroup == 1) {
					mTimelineAdapter.saveAsync(getActivity().getApplicationContext(), FeedTimelineFragment.class.getName());
				}
			} else {
				mPage--;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views, so they are subtracted to get the adapter index.
		FeedInfo item = mTimelineAdapter.getItem(position - ((ListView) parent).getHeaderViewsCount());
		Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
		intent.putExtra(FeedDetailActivity.PARAM_FEED_ID, item.feedId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_publish:
				Intent intent = new Intent(getActivity(), FeedPublishActivity.class);
				startActivityForResult(intent, REQ_PUBLISH);
				break;
			case R.id.btn_filter:
				// Toggles the filter panel: it hides with slide_in and the arrow rotates down, or
				// it shows with slide_out and the arrow rotates up.
				if (mRootIndex.getVisibility() == View.VISIBLE) {
					mRootIndex.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in));
					mRootIndex.setVisibility(View.GONE);
					mArrow.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_down));
				} else {
					mRootIndex.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out));
					mRootIndex.setVisibility(View.VISIBLE);
					mArrow.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_up));
				}
				break;
			case R.id.btn_search:
				Intent intent1 = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent1);
				break;
		}
	}

	/**
	 * Same hiding branch as the filter button, but it does nothing when the panel is already
	 * hidden.
	 */
	private void hideFilters() {
		if (mRootIndex.getVisibility() == View.VISIBLE) {
			mRootIndex.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in));
			mRootIndex.setVisibility(View.GONE);
			mArrow.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_down));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_PUBLISH) {
				// A successful publish reloads page 1 so the new post appears at the top.
				mListView.startUpdateImmediate();
			}
		}
	}
}
