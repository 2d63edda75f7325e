/*
 * Shows the comments of the activity passed in the arguments and lets the user post a comment or a
 * reply, or delete their own comments. The list's update task fetches comments in updateBackground
 * and hands them to the adapter in updateUI. Posting and deleting run on LoadingTask workers.
 * These call updateBackground after a successful request and updateUI in onPostExecute, so the
 * list reloads through the same path. Tapping another user's comment stores it as the reply
 * target, and hideKeyboard clears it. Tapping or long-pressing one's own comment opens
 * DeleteCommentDialog, which calls back into this fragment as its target fragment.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseDialogFragment;
import com.bridazo.afterwork.library.base.BaseFragment;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityCommentInfo;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.activity.response.GetActivityCommentListData;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.widget.KeyboardDetectEditText;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;

public class ActivityCommentFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Page size sent with each comment list request.
     */
    private static final int PER_PAGE = 20;

    PullToRefreshListView mPullToRefreshListView;
    ActivityInfo mActivityInfo;
    ActivityCommentAdapter mActivityCommentAdapter;
    KeyboardDetectEditText mEditContent;
    /**
     * The comment being replied to, or null when writing a top-level comment. showEdit sets it and
     * hideKeyboard clears it.
     */
    ActivityCommentInfo mCurrentActivityCommentInfo;
    /**
     * Page number sent by the update task; it starts at 1.
     */
    int mPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be supplied as a Serializable under the "data" argument. Its activeId
        // keys every request in this class.
        mActivityInfo = (ActivityInfo) getArguments().getSerializable("data");
        mActivityCommentAdapter = new ActivityCommentAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already built the list by now, so the first load starts as soon as the
        // host activity exists.
        mPullToRefreshListView.startUpdateImmediate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_comments, container, false);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        mEditContent = (KeyboardDetectEditText) view.findViewById(R.id.edit_content);
        mEditContent.setOnKeyPreImeListener(new KeyboardDetectEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // A back key press while the field has focus drops the reply state and text.
                // Returning false lets the key event continue to be handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        });

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mPullToRefreshListView.setAdapter(mActivityCommentAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnItemLongClickListener(this);
        mPullToRefreshListView.setOnUpdateTask(mOnUpdateTask);
        return view;
    }

    /**
     * Resets the composer: drops the reply target, clears the text and the reply hint, and moves
     * focus to the list.
     */
    private void hideKeyboard() {
        mCurrentActivityCommentInfo = null;
        mEditContent.clearFocus();
        mEditContent.setText("");
        mEditContent.setHint("");
        mPullToRefreshListView.requestFocus();
    }

    /**
     * updateBackground runs off the main thread and updateUI runs on it. The result passes between
     * them in mGetActivityCommentListData, so updateUI only applies what the most recent
     * updateBackground stored.
     */
    RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {
        GetActivityCommentListData mGetActivityCommentListData;

        @Override
        public void onUpdateStart() {

        }

        @Override
        public void updateBackground() {
            // The field is cleared first, so a failed request leaves null. updateUI then keeps the
            // current rows instead of re-applying an earlier result.
            mGetActivityCommentListData = null;
            GetActivityCommentListData.Response rsp = NetApi.getActivityCommentList(mActivityInfo.activeId, mPage, PER_PAGE);
            if (rsp != null && rsp.isOK()) {
                mGetActivityCommentListData = rsp.data;
            }
        }

        @Override
        public void updateUI() {
            // Replaces the adapter's comments with the fetched page rather than appending to them.
            if (mGetActivityCommentListData != null) {
                mActivityCommentAdapter.setActivityCommentInfos(mGetActivityCommentListData.commentInfos);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted to get the
        // adapter index. With one header, tapping list position 3 reads comment 2.
        int realPosition = position - ((ListView) parent).getHeaderViewsCount();
        ActivityCommentInfo info = mActivityCommentAdapter.getItem(realPosition);
        // The user's own comment opens the delete confirmation; anyone else's comment starts a
        // reply to it.
        if (info.user.userId == UserDetail.get().userId) {
            DeleteCommentDialog.newDeleteCommentDialog(this, info.commentId).show(getFragmentManager(), DeleteCommentDialog.class.getName());
        } else {
            showEdit(info);
        }
    }

    private void showEdit(final ActivityCommentInfo info) {
        mCurrentActivityCommentInfo = info;
        // reply_to is a format string filled with the target's nickname.
        mEditContent.setHint(String.format(getString(R.string.reply_to), info.user.nickName));
        mEditContent.requestFocus();
        // The soft keyboard is requested 100 ms after the focus request rather than at once.
        mEditContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditContent, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                onSubmit();
                break;
        }
    }

    private void onSubmit() {
        final String content = mEditContent.getText().toString();
        // Empty text is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), R.string.content_can_not_be_null, Toast.LENGTH_SHORT).show();
        } else {
            new LoadingTask<Void, Void, Boolean>(getFragmentManager()) {

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Sends the reply target's userId, or 0 for a top-level comment. The adapter
                    // uses the same 0 value to mean no target.
                    ApiResponse.ObjectResponse rsp = NetApi.doCommentActivity(
                            mActivityInfo.activeId,
                            mCurrentActivityCommentInfo == null ? 0 : mCurrentActivityCommentInfo.userId,
                            content);
                    if (rsp != null && rsp.isOK()) {
                        // The list is reloaded on this worker thread right after posting, so
                        // onPostExecute only has to apply it through updateUI.
                        mOnUpdateTask.updateBackground();
                        return true;
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean response) {
                    super.onPostExecute(response);
                    if (response) {
                        mOnUpdateTask.updateUI();
                        // The reply state and text are cleared only after a successful post. On
                        // failure the typed text stays, so it can be sent again.
                        hideKeyboard();
                        // hideKeyboard only moves focus, so the soft keyboard is dismissed
                        // explicitly here.
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
                    } else {
                        ResultDialog.showResultDialog(getActivity(), getString(R.string.network_failed), false, false);
                    }
                }
            }.execute();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int realPosition = position - ((ListView) parent).getHeaderViewsCount();
        ActivityCommentInfo info = mActivityCommentAdapter.getItem(realPosition);
        // On the user's own comment, the delete dialog opens and returning true consumes the long
        // press. On other users' comments, false leaves the press unconsumed.
        if (info.user.userId == UserDetail.get().userId) {
            DeleteCommentDialog.newDeleteCommentDialog(this, info.commentId).show(getFragmentManager(), DeleteCommentDialog.class.getName());
            return true;
        }
        return false;
    }

    /**
     * Deletes a comment, then reloads the list the same way onSubmit does. Nothing is shown when
     * the delete fails.
     */
    private void deleteComment(final long commentId) {
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getFragmentManager()) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                ApiResponse.ObjectResponse rsp = NetApi.delActiveComment(mActivityInfo.activeId, commentId);
                if (rsp != null && rsp.isOK()) {
                    mOnUpdateTask.updateBackground();
                } else {
                    // A failed response becomes null, so the check in onPostExecute skips the
                    // refresh.
                    rsp = null;
                }
                return rsp;
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                if (response != null && response.isOK()) {
                    mOnUpdateTask.updateUI();
                }
            }
        }.execute();
    }

    public static class DeleteCommentDialog extends BaseDialogFragment {
        /**
         * Stores the comment id in the arguments and sets this fragment as the target with request
         * code 1000. Because both are kept with the dialog fragment, it can still call
         * deleteComment after being recreated.
         */
        static DeleteCommentDialog newDeleteCommentDialog(Fragment target, long commentId) {
            DeleteCommentDialog dialog = new DeleteCommentDialog();
            Bundle args = new Bundle();
            args.putLong("id", commentId);
            dialog.setArguments(args);
            dialog.setTargetFragment(target, 1000);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The id is read outside the listener so the click handler can capture it.
            final long id = getArguments().getLong("id");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hint)
                    .setMessage(R.string.sure_to_delete_comment)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        // Cancel only dismisses the dialog. Confirming casts the target fragment
                        // to ActivityCommentFragment, so the dialog must only be created with that
                        // class as its target.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((ActivityCommentFragment) getTargetFragment()).deleteComment(id);
                        }
                    });
            return builder.create();
        }
    }
}
