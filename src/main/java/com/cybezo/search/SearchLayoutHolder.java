/*
 * Finds the search input and the cancel button inside a given container and forwards input events
 * to an OnSearchTextChangeListener. Each text change is forwarded after it has been applied, and
 * each editor action is forwarded with the current text. Callers wire the cancel button and set
 * the hint separately.
 */
package com.cybezo.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.zju.R;

/**
 * The search bar of a search page: the input and its cancel button.
 */
public class SearchLayoutHolder {

    private final EditText searchInput;
    private final View cancel;

    public SearchLayoutHolder(Context context, View container) {
        searchInput = container.findViewById(R.id.search_input);
        cancel = container.findViewById(R.id.search_cancel);
    }

    public void setOnSearchTextChangeListener(final OnSearchTextChangeListener listener) {
        // addTextChangedListener adds a watcher, so a second call leaves both listeners hearing
        // every change. The editor action listener, by contrast, is replaced.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Reacting after the change means the listener sees the final text; the boolean it
            // returns is not used here.
            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChanged(s.toString());
            }
        });
        // Every editor action forwards the text, not only the search key. The listener's return
        // value decides whether the action counts as handled, so false lets the keyboard's default
        // behaviour run.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return listener.onSubmit(v.getText().toString());
            }
        });
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setHint(String hint) {
        searchInput.setHint(hint);
    }

    /**
     * Exposed so that callers can read the current text or hide the keyboard from this view.
     */
    public EditText getSearchInput() {
        return searchInput;
    }
}
