package com.bridazo.afterwork.module.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.message.notification.NotificationFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's message entry: the chat conversations, then the notification list, under a title bar.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // The notification list goes into R.id.container.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new NotificationFragment()).commit();
        }
    }

    /** The conversations are read again on each return, as chats may have been opened or left meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first creation.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<String> titles = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    titles.add(conversation.getConversationTitle());
                }
                ((ListView) findViewById(R.id.conversation_list)).setAdapter(
                        new ArrayAdapter<>(MessageActivity.this, android.R.layout.simple_list_item_1, titles));
            }

            // On error the list keeps the rows from the previous load, or stays empty on the first
            // one.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
