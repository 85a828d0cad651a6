/*
 * Each time the screen resumes, the whole conversation with userId is copied from the chat SDK
 * into the list the adapter wraps, and the list jumps to the newest message. Sending builds a text
 * message for userId and clears the input at once. On either result it reloads the list on the UI
 * thread, so what is shown always comes from the SDK's stored conversation and not from local
 * additions.
 */
package com.elrato.mochi.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one text chat through the chat SDK. Extras (see IntentFactory.createSingleChat):
 * "chatType" (1, a single chat), "userId" (the other side's chat user name) and "nickname" (shown
 * as the title). It lists the conversation's messages and sends typed text.
 */
public class ChatActivity extends BaseActivity {

    private String userId;
    private String nickname;
    private EditText contentEt;
    private ListView messageLv;
    /**
     * The adapter's backing list, filled in place by refresh; replacing the object would detach it
     * from mAdapter.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private ArrayAdapter<EMMessage> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        nickname = getIntent().getStringExtra("nickname");
        setTitle(nickname);

        contentEt = (EditText) findViewById(R.id.et_content);
        messageLv = (ListView) findViewById(R.id.lv_messages);
        // Uses the two-line platform row, with text1 as the field the parent fills from
        // toString(); getView then overwrites both lines.
        mAdapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // text1 shows "我" (me) for messages this side sent and the nickname for received
                // ones; text2 shows the body text, or nothing for bodies that are not text.
                EMMessage message = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(message.direct == EMMessage.Direct.SEND ? "我" : nickname);
                ((TextView) view.findViewById(android.R.id.text2)).setText(message.getBody() instanceof TextMessageBody
                        ? ((TextMessageBody) message.getBody()).getMessage() : "");
                return view;
            }
        };
        messageLv.setAdapter(mAdapter);

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces sends nothing, because sendText returns
                // on empty text.
                sendText(contentEt.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages the SDK stored while the screen was hidden.
        refresh();
    }

    private void refresh() {
        messages.clear();
        messages.addAll(EMChatManager.getInstance().getConversation(userId).getAllMessages());
        mAdapter.notifyDataSetChanged();
        // Jumps to the last row, the newest message.
        messageLv.setSelection(messages.size() - 1);
    }

    private void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        // Sets the other user as the recipient.
        message.setReceipt(userId);
        // The box is cleared before the result arrives, so the text is not kept if sending fails.
        contentEt.setText("");
        // The SDK answers on its own thread.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // refresh changes the adapter's list and views, so it must run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure shows "发送失败" (send failed) and still reloads the conversation.
                        Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        refresh();
                    }
                });
            }

            // Progress is not shown for text messages.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
