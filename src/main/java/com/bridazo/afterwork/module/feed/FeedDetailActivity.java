/*
 * Shows one feed post with its comments and lets the user like it, comment, reply to other
 * comments, share, report or delete it. onCreate loads the first page of comments and then the
 * feed in one background task, and only a successful feed load lets initDetail build the screen.
 * The anonymous OnUpdateTask is the single route for comment data: updateBackground fetches off
 * the main thread into its own field, and updateUI later pushes that field into the adapter, so
 * callers run them in that order. The bottom area switches between an action bar and a comment
 * input bar.
 */
package com.bridazo.afterwork.module.feed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.base.BaseDialogFragment;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.module.common.ReportActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.FeedComment;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.bridazo.afterwork.network.model.feeds.PraiseResult;
import com.bridazo.afterwork.network.model.feeds.response.GetFeedCommentsData;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.utils.ShareUtils;
import com.bridazo.afterwork.widget.KeyboardDetectEditText;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 动态详情
 */
public class FeedDetailActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener
{
    // ***************************************************************************************************
    // 1. Constant Area, Contains Keyword, Argument, Request Code, etc.
    // ***************************************************************************************************
    public static final String PARAM_FEED_ID = "param_feed_id";
    /**
     * Base share address, handed to ShareUtils.share together with the feed id as a separate
     * string.
     */
    private static final String HOST = "http://share.example/feeds/s?";
    private static final String TITLE = "分享一条动态给你";
    /**
     * Page size for every comment request; with mPage fixed at 1, each refresh asks for the first
     * 20 comments.
     */
    static final int PER_PAGE = 20;

    // ***************************************************************************************************
    // 2. Variable Area, Contains Object, etc.
    // ***************************************************************************************************
    View mRootAction;


    /**
     * Comment input bar. onComment shows it in place of mRootAction, and showAction swaps the two
     * back.
     */
    View mRootComment;

    /**
     * Header label for the praise count, formatted with R.string.like_count in initList and again
     * after every like toggle.
     */
    TextView mLikeCount;

    TextView mCommentCount;

    /**
     * Like button whose left drawable shows the filled or outline icon, chosen from
     * mFeedInfo.isPraised.
     */
    TextView mIsLikeText;

    //无评论时显示
    TextView mNoCommentBtn;

    /**
     * Empty-state view, always toggled together with mNoCommentBtn in updateUI.
     */
    View mEmpty;

    /**
     * Only read in this class, so it stays 1 and refreshes always reload the first page.
     */
    private int mPage = 1;

    /**
     * Set in onCreate from the intent before any network call, because the comment fetch inside
     * the first background task reads it.
     */
    long mFeedId;// feed id

    /**
     * Null until the feed request in onCreate succeeds, so initDetail and every click handler that
     * reads it can only run after that.
     */
    private FeedInfo mFeedInfo; // feed info

    KeyboardDetectEditText mEditContent;

    /**
     * Created in initList and filled only through updateUI.
     */
    private FeedDetailAdapter mFeedDetailAdapter;

    /**
     * Comment being replied to. Null means a top-level comment: onItemClick sets it, and the
     * comment buttons clear it before opening the input bar.
     */
    private FeedComment mCurrentFeedComment;

    /**
     * Shared by pull-to-refresh, the initial load, comment submit and comment delete. Each of them
     * runs updateBackground on a worker thread and updateUI afterwards on the main thread.
     */
    private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask()
    {
        // Hand-off from updateBackground to updateUI; it holds the last fetch result until it is
        // rendered.
        GetFeedCommentsData mGetCommentsData;

        @Override
        public void onUpdateStart()
        {
        }

        @Override
        public void updateBackground()
        {
            // Cleared first so a failed or non-OK request leaves null, which updateUI shows as the
            // empty state instead of stale comments.
            mGetCommentsData = null;
            GetFeedCommentsData.Response response = NetApi.getCommentList(mFeedId, mPage, PER_PAGE);
            if (response != null && response.isOK()) {
                mGetCommentsData = response.data;
            }
        }

        @Override
        public void updateUI()
        {
            // A null result, a null array and a zero-length array all show the empty state.
            if (mGetCommentsData == null || mGetCommentsData.comments == null || mGetCommentsData.comments.length == 0)
            {
                mNoCommentBtn.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.VISIBLE);
                // Passing null clears the adapter, so deleting the last comment empties the list.
                mFeedDetailAdapter.setFeedComments(null);
            }
            else
            {
                mNoCommentBtn.setVisibility(View.GONE);
                mEmpty.setVisibility(View.GONE);
                mFeedDetailAdapter.setFeedComments(mGetCommentsData.comments);
            }
        }
    };

    // ***************************************************************************************************
    // 3. Life Cycle Area, According to Time Sequence
    // ***************************************************************************************************

    /**
     * 动态详情
     * @param savedInstanceState 保存状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        // A missing extra yields 0, which is treated as an invalid feed and closes the screen.
        final long id = getIntent().getLongExtra(PARAM_FEED_ID, 0);
        if (id == 0)//单纯的校验id
        {
            Toast.makeText(this, "无效的动态", Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            mFeedId = id;
            // 根据id请求网络
            new LoadingTask<Void, Void, FeedInfo.Response>(getSupportFragmentManager())
            {

                //后台网络操作
                @Override
                protected FeedInfo.Response doInBackground(Void... params)
                {

                    // Comments are fetched first in the same background pass. The result waits in
                    // the task's field until initDetail calls updateUI.
                    mOnUpdateTask.updateBackground();
                    return NetApi.getFeedInfo(id);
                }

                @Override
                protected void onPostExecute(FeedInfo.Response feedInfoResponse)
                {
                    super.onPostExecute(feedInfoResponse);
                    // A null or non-OK feed response closes the screen, and the already fetched
                    // comments are never shown.
                    if (feedInfoResponse != null && feedInfoResponse.isOK())
                    {
                        mFeedInfo = feedInfoResponse.data;
                        initDetail();
                    }
                    else
                    {
                        Toast.makeText(FeedDetailActivity.this, "无效的动态", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
                    .execute();
        }
    }

    /**
     * 初始化feed详情
     */
    private void initDetail()
    {
        // Must run first: it creates mFeedDetailAdapter and fills the header that updateUI and the
        // handlers rely on.
        initList();
        mEditContent = (KeyboardDetectEditText) findViewById(R.id.edit_content);
        mEditContent.setOnKeyPreImeListener(new KeyboardDetectEditText.OnKeyPreImeListener()
        {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event)
            {
                // Only a back-key press goes to showAction. Returning true consumes it, so back
                // closes the input bar and keyboard instead of reaching the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        showAction();
                        return true;
                    }
                }
                return false;
            }
        });

        //评论
        mRootAction = findViewById(R.id.root_action);
        mRootComment = findViewById(R.id.root_comment);

        mIsLikeText = (TextView) findViewById(R.id.text_is_like);
        mNoCommentBtn = (TextView) findViewById(R.id.btn_no_comment);
        mNoCommentBtn.setOnClickListener(this);
        mEmpty = findViewById(R.id.empty);
        // Initial like icon, matching the server's isPraised flag.
        if (mFeedInfo.isPraised)
        {
            mIsLikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_like_a, 0, 0, 0);
        }
        else
        {
            mIsLikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_like, 0, 0, 0);
        }

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
        findViewById(R.id.btn_like).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // Renders the comments preloaded in onCreate. It must come after mNoCommentBtn and mEmpty
        // are looked up above.
        mOnUpdateTask.updateUI();
    }

    /**
     * 初始化列表
     */
    private void initList()
    {
        PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.list);
        mFeedDetailAdapter = new FeedDetailAdapter();

        // The header holds the feed body and counters and scrolls with the comment list.
        View headerView = getLayoutInflater().inflate(R.layout.layout_feed_detail_header, null, false);
        mLikeCount = (TextView) headerView.findViewById(R.id.text_like_count);
        mCommentCount = (TextView) headerView.findViewById(R.id.text_comment_count);
        mLikeCount.setText(String.format(getString(R.string.like_count), mFeedInfo.praiseCount));
        mLikeCount.setOnClickListener(this);

        // The comment count is set once from the feed data and is not updated after a submit or
        // delete.
        mCommentCount.setText(String.format(getString(R.string.comment_count), mFeedInfo.commentCount));

        // Binds the feed into the header with the same helper the timeline uses.
        TimelineItemViewBindHelper.ViewHolder holder =
                TimelineItemViewBindHelper.newViewHolder(headerView);
        TimelineItemViewBindHelper.bindView(mFeedInfo, holder);
        // Anonymous feeds get no portrait click, so the author's profile cannot be opened from
        // them.
        if (!mFeedInfo.isAnonymous)
        {
            holder.portrait.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    User user = mFeedInfo.user;
                    Intent intent = new Intent(FeedDetailActivity.this, UserInfoActivity.class);
                    intent.putExtra(UserInfoActivity.PARAM_USER, user);
                    startActivity(intent);
                }
            });
        }


        // Added as non-selectable with no data. This shifts item positions by the header count,
        // which the click handlers subtract.
        list.addHeaderView(headerView, null, false);
        list.setAdapter(mFeedDetailAdapter);
        // Pull-to-refresh reuses the same fetch-then-render task as the rest of the screen.
        list.setOnUpdateTask(mOnUpdateTask);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Any scroll state change closes the comment input and keyboard.
                showAction();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    // ***************************************************************************************************
    // 6. Event Response Function Area
    // ***************************************************************************************************
    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.btn_back:// 返回
                finish();
                break;
            case R.id.btn_more://更多
                // The feed author gets a share/delete menu; everyone else gets share/report.
                if (UserDetail.get().userId == mFeedInfo.user.userId)
                {
                    MoreDialog.newMoreDialog(getResources().getStringArray(R.array.delete), mDeleteClickListener).show(getSupportFragmentManager(), "delete");
                }
                else
                {
                    MoreDialog.newMoreDialog(getResources().getStringArray(R.array.report), mOnReportClickListener).show(getSupportFragmentManager(), "report");
                }
                break;
            case R.id.btn_like://点赞
                onLike();
                break;
            case R.id.btn_comment://评论
                // The comment button always starts a top-level comment, dropping any earlier reply
                // target.
                mCurrentFeedComment = null;
                onComment();
                break;
            case R.id.btn_share://分享
                onShare();
                break;
            case R.id.btn_submit://发布评论
                onSubmit();
                break;
            // Tapping the like count opens the list of likers for this feed.
            case R.id.text_like_count:
                Intent intent = new Intent(FeedDetailActivity.this, FeedLikeActivity.class);
                intent.putExtra(PARAM_FEED_ID, mFeedInfo.feedId);
                startActivity(intent);
                break;
            // The empty-state button behaves like the comment button.
            case R.id.btn_no_comment:
                mCurrentFeedComment = null;
                onComment();
            default:
                break;
        }
    }

    /**
     * Owner's menu: item 0 shares, any other index asks to delete the feed.
     */
    DialogInterface.OnClickListener mDeleteClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == 0)//分享
            {
                onShare();
            }
            else
            {
                onDelete();
            }
        }
    };

    /**
     * Non-owner's menu: item 0 shares, any other index opens the report screen.
     */
    DialogInterface.OnClickListener mOnReportClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == 0)//分享
            {
                onShare();
            }
            else
            {
                onReport();
            }
        }
    };

    private void onShare()
    {
        // Shares the feed's text content under TITLE, with "logo", HOST and the feed id as the
        // remaining arguments.
        ShareUtils.share(this, ShareUtils.getInstance(), TITLE, mFeedInfo.textBody.content, "logo", HOST, String.valueOf(mFeedId));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears listeners registered on the shared ShareUtils instance so they do not outlive
        // this screen.
        ShareUtils.getInstance().getConfig().cleanListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result to the sharing SSO handler registered for this request code;
        // other codes are ignored.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Simple list dialog. The items travel in the fragment arguments, while the click listener is
     * kept only in a field set by newMoreDialog.
     */
    public static class MoreDialog extends BaseDialogFragment
    {
        private DialogInterface.OnClickListener mOnClickListener;

        public static MoreDialog newMoreDialog(String[] items, DialogInterface.OnClickListener clickListener)
        {
            MoreDialog moreDialog = new MoreDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArray("items", items);
            moreDialog.setArguments(bundle);
            moreDialog.setClickListener(clickListener);
            return moreDialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Reads back the items stored by newMoreDialog; the index of the tapped item goes to
            // mOnClickListener.
            String[] items = getArguments().getStringArray("items");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setItems(items, mOnClickListener);
            return builder.create();
        }

        public void setClickListener(DialogInterface.OnClickListener clickListener)
        {
            mOnClickListener = clickListener;
        }
    }

    private void onDelete()
    {
        // Asks for confirmation before deleting; the request itself runs in deleteFeed.
        DeleteDialog deleteDialog = new DeleteDialog();
        deleteDialog.show(getSupportFragmentManager(), DeleteDialog.class.getName());
    }

    public static class DeleteDialog extends BaseDialogFragment
    {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The positive button casts the host activity, so this dialog only works when shown
            // from FeedDetailActivity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hint)
                    .setMessage(R.string.sure_to_delete_feed)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ((FeedDetailActivity) getActivity()).deleteFeed();
                        }
                    });
            return builder.create();
        }
    }

    private void onReport()
    {
        Intent intent = new Intent(FeedDetailActivity.this, ReportActivity.class);
        // Sends the feed id as the report target.
        intent.putExtra(ReportActivity.EXTRA_TARGET_ID, mFeedInfo.feedId);
        intent.putExtra(ReportActivity.EXTRA_REPORT_TYPE, 0);
        startActivity(intent);
    }

    private void onLike()
    {
        new LoadingTask<Void, Void, PraiseResult.Response>(getSupportFragmentManager())
        {
            @Override
            protected PraiseResult.Response doInBackground(Void... params)
            {
                // Sends the opposite of the current state: an unliked feed asks for like, a liked
                // one asks for unlike.
                return NetApi.doFeedsPraise(mFeedInfo.feedId, !mFeedInfo.isPraised);
            }

            @Override
            protected void onPostExecute(PraiseResult.Response response)
            {
                super.onPostExecute(response);
                L.d("response is:" + (response == null));
                if (response == null || !response.isOK())
                {
                    ResultDialog.showResultDialog(FeedDetailActivity.this, getString(R.string.do_praise_failed), false, false);
                    return;
                }
                // Adopts the server's state and count rather than flipping the local values, so
                // the UI follows what the server recorded.
                mFeedInfo.isPraised = response.data.isPraised;
                mFeedInfo.praiseCount = response.data.praiseCount;
                mLikeCount.setText(String.format(getString(R.string.like_count), mFeedInfo.praiseCount));
                // Only a like shows the success dialog; an unlike just switches the icon back.
                if (response.data.isPraised)
                {
                    mIsLikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_like_a, 0, 0, 0);
                    ResultDialog.showResultDialog(FeedDetailActivity.this, getString(R.string.do_praise_success), true, false);

                }
                else
                {
                    mIsLikeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_like, 0, 0, 0);
                }

            }
        }
                .execute();
    }

    private void onComment()
    {
        if (mCurrentFeedComment != null)
        {
            // When replying, the hint uses R.string.reply_to with the target's nickname; otherwise
            // the hint is cleared.
            mEditContent.setHint(String.format(getString(R.string.reply_to), mCurrentFeedComment.user.nickName));
        }
        else
        {
            mEditContent.setHint("");
        }
        mRootComment.setVisibility(View.VISIBLE);
        mRootAction.setVisibility(View.GONE);
        mEditContent.setFocusable(true);
        mEditContent.requestFocus();
        // Opens the keyboard 100 ms later so the focus request above has taken effect first.
        mEditContent.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditContent, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    private void showAction()
    {
        // Acts only while the input bar is open, so repeated scroll events do nothing once the
        // action bar is back.
        if (mRootAction.getVisibility() != View.VISIBLE)
        {
            mRootAction.setVisibility(View.VISIBLE);
            mRootComment.setVisibility(View.GONE);
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
        }
    }

    private void onSubmit()
    {
        final String content = mEditContent.getText().toString();
        // Blocks empty input before any network call.
        if (TextUtils.isEmpty(content))
        {
            Toast.makeText(this, R.string.input_some_thing, Toast.LENGTH_SHORT).show();
            return;
        }
        new LoadingTask<Void, Void, Boolean>(getSupportFragmentManager())
        {
            @Override
            protected Boolean doInBackground(Void... params)
            {
                // The reply target's user id goes as the last argument; 0 marks a top-level
                // comment.
                ApiResponse.ObjectResponse response = NetApi.doComment(mFeedInfo.feedId, content, mCurrentFeedComment == null ? 0 : mCurrentFeedComment.user.userId);
                if (response != null && response.isOK())
                {
                    // On success the list is refetched in the same background pass, so
                    // onPostExecute can render it right away.
                    mOnUpdateTask.updateBackground();
                    return true;
                }
                else
                {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                if (result)
                {
                    // Clears the input, renders the refreshed comments, and then returns to the
                    // action bar.
                    mEditContent.setText("");
                    mOnUpdateTask.updateUI();
                    showAction();
                }
                else
                {
                    // A null or non-OK comment response shows the network-failure dialog and keeps
                    // the typed text.
                    ResultDialog.showResultDialog(FeedDetailActivity.this, getString(R.string.network_failed), false, false);
                }
            }
        }
                .execute();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Converts the list position to an adapter index; with one header, position 1 maps to
        // comment 0.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        final FeedComment feedComment = mFeedDetailAdapter.getFeedComment(index);
        long userId = UserDetail.get().userId;
        // A long press acts only on the user's own comments and returns true to consume the event;
        // otherwise it returns false.
        if (feedComment.user.userId == userId)
        {
            DeleteCommentDialog deleteCommentDialog = DeleteCommentDialog.newDeleteCommentDialog(feedComment.commentId);
            deleteCommentDialog.show(getSupportFragmentManager(), DeleteCommentDialog.class.getName());
            return true;
        }
        return false;
    }

    public static class DeleteCommentDialog extends BaseDialogFragment
    {

        /**
         * The comment id is stored in the arguments and read back when the dialog is built.
         */
        static DeleteCommentDialog newDeleteCommentDialog(long id)
        {
            DeleteCommentDialog deleteCommentDialog = new DeleteCommentDialog();
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            deleteCommentDialog.setArguments(bundle);
            return deleteCommentDialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Reads the comment id saved by newDeleteCommentDialog and passes it to the host's
            // deleteComment on confirm.
            final long id = getArguments().getLong("id");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hint)
                    .setMessage(R.string.sure_to_delete_comment)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ((FeedDetailActivity) getActivity()).deleteComment(id);
                        }
                    });
            return builder.create();
        }
    }

    private void deleteComment(final long commentId)
    {
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager())
        {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params)
            {
                // A successful delete is followed by a background refetch. On failure the response
                // is replaced by null, so onPostExecute skips the refresh and shows nothing.
                ApiResponse.ObjectResponse response = NetApi.deleteFeedComment(mFeedInfo.feedId, commentId);
                if (response != null && response.isOK())
                {
                    //后台更新下
                    mOnUpdateTask.updateBackground();
                }
                else
                {
                    response = null;
                }
                return response;
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response)
            {
                super.onPostExecute(response);
                if (response != null && response.isOK())
                {
                    mOnUpdateTask.updateUI();
                }
            }
        }
                .execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Same header offset as onItemLongClick.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        final FeedComment feedComment = mFeedDetailAdapter.getFeedComment(index);
        long userId = UserDetail.get().userId;
        // Tapping your own comment offers to delete it; tapping anyone else's opens the input bar
        // as a reply to them.
        if (feedComment.user.userId == userId)
        {
            DeleteCommentDialog deleteCommentDialog = DeleteCommentDialog.newDeleteCommentDialog(feedComment.commentId);
            deleteCommentDialog.show(getSupportFragmentManager(), DeleteCommentDialog.class.getName());
        }
        else
        {
            mCurrentFeedComment = feedComment;
            onComment();
        }
    }

    private void deleteFeed()
    {
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager())
        {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params)
            {
                // The screen closes as soon as this request returns, whatever its result.
                return NetApi.deleteFeed(mFeedInfo.feedId);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response)
            {
                super.onPostExecute(response);
                finish();
            }
        }
                .execute();
    }
}
