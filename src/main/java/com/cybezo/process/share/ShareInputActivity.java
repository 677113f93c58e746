/*
 * Builds, in code, a vertical column of a title, an edit field and a confirm label, filled from
 * the starting intent's extras. Tapping confirm returns RESULT_OK with the field's text under
 * "string" and closes the page.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.zju.R;

/**
 * A text input: opened with "action" (its title), "hint", "max" (the longest text) and, for a
 * share, "process"; "string" is the text to start from. Confirming returns the typed text under "string".
 */
public class ShareInputActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("action"));
        final EditText input = new EditText(this);
        // Fixed ids let the field and the button be found with findViewById.
        input.setId(R.id.et_input);
        input.setHint(getIntent().getStringExtra("hint"));
        input.setText(getIntent().getStringExtra("string"));
        // A missing or non-positive max leaves the length unbounded; e.g. 140 limits edits to 140
        // characters.
        int max = getIntent().getIntExtra("max", 0);
        if (max > 0) {
            // Set after the starting text, so an initial text longer than max is kept as it is;
            // only later edits are limited.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
        TextView confirm = new TextView(this);
        confirm.setId(R.id.tv_confirm);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by back sets no result here, so the caller gets only what Android
                // returns for an unset result.
                setResult(RESULT_OK, new Intent().putExtra("string", input.getText().toString()));
                finish();
            }
        });
        column.addView(title);
        column.addView(input);
        column.addView(confirm);
        setContentView(column);
    }
}
