package com.cybezo.process.share;

import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.framework.BaseActionBarActivity;

/**
 * Sends a share through a channel: opened with "item" or "process", the "channel" and, for a process, the "selected_list" of readers. Its plainest form: it shows
 * what it was opened for.
 */
public class ShareSendActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getSerializableExtra("channel")));
        setContentView(text);
    }
}
