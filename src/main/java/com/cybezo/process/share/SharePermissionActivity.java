package com.cybezo.process.share;

import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.framework.BaseActionBarActivity;

/**
 * The permissions of a share link: opened with the link under "SharedLink". Its plainest form: it shows
 * what it was opened for.
 */
public class SharePermissionActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getSerializableExtra("SharedLink")));
        setContentView(text);
    }
}
