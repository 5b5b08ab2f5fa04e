package com.m7.imkfsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the customer-service chat screen: it shows whom the chat was opened for.
 */
public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("在线客服 " + getIntent().getStringExtra("accessId") + "\n"
                + getIntent().getStringExtra("userName") + " (" + getIntent().getStringExtra("userId") + ")\n"
                + getIntent().getStringExtra("extra"));
        setContentView(text);
    }
}
