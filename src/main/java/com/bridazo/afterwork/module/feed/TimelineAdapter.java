/*
 * Holds the in-memory list of FeedInfo rows for the timeline and binds each row through
 * TimelineItemViewBindHelper, adding like, comment, share and portrait click handlers. Each
 * clickable view carries its FeedInfo or User in its tag, so one listener per action serves all
 * rows. The list can be replaced or appended to, saved as Gson JSON to a file in the app's files
 * directory, or loaded back from that file on a pool task. The hosting fragment supplies the
 * activity, fragment manager and strings.
 */
package com.bridazo.afterwork.module.feed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.bridazo.afterwork.network.model.feeds.PraiseResult;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.utils.ShareUtils;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

class TimelineAdapter extends BaseAdapter {
	/**
	 * Share title and base address passed to ShareUtils together with the feed text and the feed
	 * id.
	 */
	String TITLE = "分享一条动态给你";
	String HOST = "http://www.feedshare.example/feeds/s?";

	private Fragment mFragment;
	View.OnClickListener mOnShareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the FeedInfo that getView stored on the share view.
			FeedInfo feedInfo = (FeedInfo) v.getTag();
			ShareUtils.share(mFragment.getActivity(), ShareUtils.getInstance(), TITLE, feedInfo.textBody.content, "logo", HOST, String.valueOf(feedInfo.feedId));
		}
	};
	View.OnClickListener mOnLikeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final FeedInfo feedInfo = (FeedInfo) v.getTag();
			// A feed that is already praised opens its detail screen instead of sending a second
			// praise; otherwise the praise request is sent with true.
			if (feedInfo.isPraised) {
				Intent intent = new Intent(mFragment.getActivity(), FeedDetailActivity.class);
				intent.putExtra(FeedDetailActivity.PARAM_FEED_ID, feedInfo.feedId);
				mFragment.startActivity(intent);
			} else {
				new LoadingTask<Void, Void, PraiseResult.Response>(mFragment.getFragmentManager()) {
					@Override
					protected PraiseResult.Response doInBackground(Void... params) {
						return NetApi.doFeedsPraise(feedInfo.feedId, true);
					}

					@Override
					protected void onPostExecute(PraiseResult.Response response) {
						super.onPostExecute(response);
						L.d("response is:" + (response == null));
						if (response != null && response.isOK()) {
							// On success the row's FeedInfo is updated in place with the server's
							// count and the list is rebound; on failure the item stays unchanged
							// and a failure dialog is shown.
							feedInfo.isPraised = true;
							feedInfo.praiseCount = response.data.praiseCount;
							notifyDataSetChanged();
							ResultDialog.showResultDialog(mFragment.getActivity(), mFragment.getString(R.string.do_praise_success), true, false);
						} else {
							ResultDialog.showResultDialog(mFragment.getActivity(), mFragment.getString(R.string.do_praise_failed), false, false);
						}
					}
				}.execute();
			}
		}
	};
	View.OnClickListener mCommentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FeedInfo feedInfo = (FeedInfo) v.getTag();
			Intent intent = new Intent(mFragment.getActivity(), FeedDetailActivity.class);
			intent.putExtra(FeedDetailActivity.PARAM_FEED_ID, feedInfo.feedId);
			mFragment.startActivity(intent);
		}
	};
	private ArrayList<FeedInfo> mFeedInfos;
	View.OnClickListener mOnPortraitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			User user = (User) v.getTag();
			Intent intent = new Intent(mFragment.getActivity(), UserInfoActivity.class);
			intent.putExtra(UserInfoActivity.PARAM_USER, user);
			mFragment.startActivity(intent);
		}
	};

	/**
	 * Writes the whole current list as JSON in doInBackground, overwriting the file named key in
	 * the app's files directory. IOExceptions are only printed, so callers get no report of
	 * failure.
	 */
	public void saveAsync(final Context context, final String key) {
		new PoolAsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					FileWriter writer = new FileWriter(new File(context.getFilesDir(), key));
					Gson gson = new Gson();
					String json = gson.toJson(mFeedInfos);
					writer.write(json);
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Reads the cached list for key; a missing, unreadable or malformed file yields null and
	 * reports no cache.
	 */
	public void loadAsync(final Context context, final String key, final OnAsyncLoadCompleteListener listener) {
		new PoolAsyncTask<Void, Void, ArrayList<FeedInfo>>() {

			@Override
			protected ArrayList<FeedInfo> doInBackground(Void... params) {
				try {
					FileReader reader = new FileReader(new File(context.getFilesDir(), key));
					Gson gson = new Gson();
					ArrayList<FeedInfo> localDatas = gson.fromJson(reader, new TypeToken<ArrayList<FeedInfo>>() {
					}.getType());
					reader.close();
					return localDatas;
				} catch (IOException | JsonParseException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<FeedInfo> localDatas) {
				// An empty list counts as no cache. Cached items are added to the current list
				// without clearing it first.
				if (localDatas != null && localDatas.size() > 0) {
					mFeedInfos.addAll(localDatas);
					notifyDataSetChanged();
					listener.onComplete(true);
				} else {
					listener.onComplete(false);
				}
			}
		}.execute();
	}

	public TimelineAdapter(Fragment fragment) {
		this.mFragment = fragment;
		mFeedInfos = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mFeedInfos.size();
	}

	@Override
	public FeedInfo getItem(int position) {
		return mFeedInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimelineItemViewBindHelper.ViewHolder holder;
		// A recycled row keeps its ViewHolder in its tag, so views are only looked up once per
		// inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trends, parent, false);
			holder = TimelineItemViewBindHelper.newViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TimelineItemViewBindHelper.ViewHolder) convertView.getTag();
		}

		FeedInfo feedInfo = mFeedInfos.get(position);
		// Anonymous feeds get no portrait click, so their author's profile cannot be opened.
		if (feedInfo.isAnonymous) {
			holder.portrait.setOnClickListener(null);
		} else
			holder.portrait.setOnClickListener(mOnPortraitClickListener);
		TimelineItemViewBindHelper.bindView(feedInfo, holder);
		holder.portrait.setTag(feedInfo.user);

		TextView likeCountText = (TextView) convertView.findViewById(R.id.text_like_count);
		TextView commentCountText = (TextView) convertView.findViewById(R.id.text_comment_count);

		likeCountText.setText(String.valueOf(feedInfo.praiseCount));
		// The like icon shows whether the current user has praised this feed.
		if (feedInfo.isPraised)
			likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_like_a, 0, 0, 0);
		else
			likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_like, 0, 0, 0);
		View rootLike = convertView.findViewById(R.id.root_like_count);
		rootLike.setTag(feedInfo);
		rootLike.setOnClickListener(mOnLikeClickListener);
		View rootComment = convertView.findViewById(R.id.root_comment_count);
		rootComment.setTag(feedInfo);
		rootComment.setOnClickListener(mCommentClickListener);
		commentCountText.setText(String.valueOf(feedInfo.commentCount));
		commentCountText.setTag(feedInfo);
		View rootShare = convertView.findViewById(R.id.root_share);
		rootShare.setTag(feedInfo);
		rootShare.setOnClickListener(mOnShareClickListener);
		return convertView;
	}

	public void setFeedInfos(FeedInfo[] feedInfos) {
		addFeedInfos(feedInfos, true);
	}

	/**
	 * With isClear true the list is replaced, otherwise it is appended to; for example, 10 rows
	 * plus 10 added with false gives 20. feedInfos must not be null.
	 */
	public void addFeedInfos(FeedInfo[] feedInfos, boolean isClear) {
		if (isClear)
			mFeedInfos.clear();
		mFeedInfos.addAll(Arrays.asList(feedInfos));
		this.notifyDataSetChanged();
	}
}
