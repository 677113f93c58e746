package com.cybezo.process.share;

import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.framework.BaseActionBarActivity;

/**
 * The owner's view of a share: opened with the share under "process". Its plainest form: it shows
 * what it was opened for.
 */
public class OwnerShareInfoActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getSerializableExtra("process")));
        setContentView(text);
    }
}
