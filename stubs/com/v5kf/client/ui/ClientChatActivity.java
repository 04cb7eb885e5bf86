/*
 * Stand-in for the V5KF customer-service SDK's chat screen (com.v5kf.client), which can't be had
 * here: a plain screen with the conversation and a text box. What the user sends is kept by
 * V5ClientAgent; no agent answers (there is no V5 service here).
 */
package com.v5kf.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.f;

import java.util.List;

/** The chat: the last "numOfMessagesOnOpen" messages, then what the user sends. */
public class ClientChatActivity extends Activity {

    private TextView conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setBackgroundColor(f.c);
        title.setTextColor(0xFFFFFFFF);
        title.setPadding(32, 24, 32, 24);
        conversation = new TextView(this);
        conversation.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
        final EditText input = new EditText(this);
        input.setHint("请输入您的问题");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    V5ClientAgent.a().getMessages().add(text);
                    conversation.append(text + "\n");
                    input.setText("");
                }
            }
        });
        root.addView(title);
        root.addView(conversation);
        root.addView(input);
        root.addView(send);
        setContentView(root);

        List<String> messages = V5ClientAgent.a().getMessages();
        int shown = Math.min(getIntent().getIntExtra("numOfMessagesOnOpen", 0), messages.size());
        for (String message : messages.subList(messages.size() - shown, messages.size())) {
            conversation.append(message + "\n");
        }
    }
}
