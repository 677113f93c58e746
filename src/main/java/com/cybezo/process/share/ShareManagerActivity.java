package com.cybezo.process.share;

import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.framework.BaseActionBarActivity;

/**
 * The shares of an item: opened with the item under "item". Its plainest form: it shows
 * what it was opened for.
 */
public class ShareManagerActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getSerializableExtra("item")));
        setContentView(text);
    }
}
