/*
 * Shows a group chat's details and lets the user browse its members or leave the group. onCreate
 * reads the group id from the launching intent and sets up a five-column member grid. It then
 * binds the views and loads the group info behind a loading dialog; a successful load fills the
 * title, member count, name and grid. Tapping a member opens their profile, and "all members"
 * opens GroupUserListActivity for the same group. Leaving asks for confirmation, removes the user
 * on the server, then deletes the local group conversation and finishes with RESULT_OK.
 */
package com.bridazo.afterwork.module.message.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.base.ClickableListAdapter;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.message.ChatGroupInfo;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * @description 群聊详情
 */
public class ChatGroupDetailActivity extends BaseActivity implements ClickableListAdapter.OnItemClickListener{

    @Bind(R.id.tv_group_name)
    TextView groupName;
    @Bind(R.id.group_people_count)
    TextView groupPeopleCount;
    @Bind(R.id.btn_title)
    TextView tvTitle;

    RecyclerView recyclerView;
    /**
     * Read from the "param_group_id" extra and used by every request below; it is null if the
     * extra is missing.
     */
    String groupId;

    /**
     * Stays null until fetchGroupInfo succeeds. The grid adapter is only created after that, so
     * onItemClick can rely on it being set.
     */
    ChatGroupInfo groupInfo;

    @OnClick(R.id.btn_back)
    void toBack(){
       finish();
    }


    @OnClick(R.id.rl_group_all)
    void allGroup(){
        Intent intent=new Intent(ChatGroupDetailActivity.this, GroupUserListActivity.class);
        // Same extra key that loadGroupId reads, so the member list opens for this group.
        intent.putExtra("param_group_id",groupId);
        startActivity(intent);
    }

    @OnClick(R.id.rl_group_exit)
    void exitGroup(){
        // A confirmation dialog; the negative button has no listener and just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setMessage(getResources().getString(R.string.exit_group_hint))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitGroup();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * The local conversation is removed only when the server reports success; on failure the error
     * is shown and the activity stays open.
     */
    private void quitGroup() {
        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... objects) {
                return AfterWorkApi.removeFromGroupChat(groupId);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                if (NetworkErrorHandler.showErrorIfFailed(ChatGroupDetailActivity.this, response)) {
                    return;
                }
                removeGroupConversation();
            }
        }.execute();
    }

    private void removeGroupConversation() {
        // Only the success callback sets the result and finishes, so the caller sees RESULT_OK
        // just when both the server call and the local removal succeeded.
        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback value is cast to Boolean, but handleSuccess does not look at it.
                handleSuccess((Boolean) o);
            }

            public void handleSuccess(Boolean aBoolean) {
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_group_detail);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);

        // Five members per row, rows stacked vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(gridLayoutManager);

        // These steps run in order: views bound first so bindGroupInfo can use the fields, and the
        // id loaded before the fetch whose background task reads it.
        bindButterKnife(this);
        loadGroupId();
        fetchGroupInfo();
    }

    private void fetchGroupInfo() {
        new LoadingDialogTask<Void, Void, ChatGroupInfo.ChatGroupInfoType>(this) {
            @Override
            protected ChatGroupInfo.ChatGroupInfoType doInBackground(Void... params) {
                return AfterWorkApi.getGroupChatInfo(groupId);
            }

            @Override
            protected void onPostExecute(ChatGroupInfo.ChatGroupInfoType response) {
                super.onPostExecute(response);
                  if(NetworkErrorHandler.showErrorIfFailed(ChatGroupDetailActivity.this, response)){
                      return;
                  }
                groupInfo=response.data;
                bindGroupInfo();
            }
        }.execute();
    }

    private void bindGroupInfo() {
        tvTitle.setText(groupInfo.name);
        // Example: a memberCount of 12 is passed as the string "12" into the group_all format.
        groupPeopleCount.setText(String.format(getString(R.string.group_all), String.valueOf(groupInfo.memberCount)));
        groupName.setText(groupInfo.name);
        // A new adapter is built on each bind, holding the same joinUsers list that onItemClick
        // indexes into.
        GroupPersonnelAdapter gridAdapter=new GroupPersonnelAdapter();
        gridAdapter.setItems(groupInfo.joinUsers);
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(this);
    }

    private void loadGroupId() {
        Intent intent=getIntent();
        groupId=intent.getStringExtra("param_group_id");

    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // Grid positions line up with joinUsers indexes because that list is the adapter's items.
        ActivityInfo.JoinUser userInfo=groupInfo.joinUsers.get(position);
        Intent intent=new Intent(ChatGroupDetailActivity.this, UserInfoActivity.class);
        intent.putExtra("PARAM_USER_ID",userInfo.userId);
        startActivity(intent);
    }
}
