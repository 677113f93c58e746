/*
 * Inflates one action bar per page and exposes its root view for the host to attach. Callers
 * either set single views (title, right-hand action) or pass a whole Params through setParams,
 * which resets every view, so each call replaces the previous bar state. Fields left unset in
 * Params fall back to defaults: the back button visible, labelled with R.string.back and acting as
 * the system back, and the close and right-hand actions hidden.
 */
package com.cybezo.actionbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cybezo.zju.R;

/**
 * The page's action bar: back, close, title and a right-hand action, set through {@link Params}.
 */
public class ActionLayoutManager {

    private final Activity activity;
    private final View layout;
    private final TextView back;
    private final TextView close;
    private final TextView title;
    private final TextView right;

    public ActionLayoutManager(Activity activity) {
        this.activity = activity;
        // Inflated without a parent, so the view is not attached here; whoever calls getLayout
        // adds it to the page.
        layout = activity.getLayoutInflater().inflate(R.layout.action_layout, null);
        back = layout.findViewById(R.id.action_back);
        close = layout.findViewById(R.id.action_close);
        title = layout.findViewById(R.id.action_title);
        right = layout.findViewById(R.id.action_right);
    }

    public View getLayout() {
        return layout;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Shows or hides the right-hand action. */
    public void setActionVisible(boolean visible) {
        right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setParams(final Params params) {
        title.setText(params.title);
        back.setVisibility(params.backVisible ? View.VISIBLE : View.GONE);
        // A null backText falls back to the localized "back" string; an empty one shows no label.
        back.setText(params.backText != null ? params.backText : activity.getString(R.string.back));
        // An icon of 0 leaves the back button with no drawable.
        back.setCompoundDrawablesWithIntrinsicBounds(params.backIcon, 0, 0, 0);
        // Without a listener of its own, the back button does what the system back key does for
        // this activity.
        back.setOnClickListener(params.backListener != null ? params.backListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // TextUtils.isEmpty treats null and "" alike, so a close action appears only with a
        // non-empty label.
        close.setVisibility(TextUtils.isEmpty(params.closeText) ? View.GONE : View.VISIBLE);
        close.setText(params.closeText);
        close.setOnClickListener(params.closeListener);
        // The right-hand action shows only when rightText is non-empty, even if a listener is
        // given.
        right.setVisibility(TextUtils.isEmpty(params.rightText) ? View.GONE : View.VISIBLE);
        right.setText(params.rightText);
        right.setOnClickListener(params.rightClickListener);
        // Set after rightClickListener, so an optionListener replaces it.
        if (params.optionListener != null) {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optionEnabled is read from params when the tap happens, not when setParams
                    // ran.
                    params.optionListener.onOptionClick(params.optionEnabled);
                }
            });
        }
    }

    /**
     * A tap on the right-hand action, told the option's state given with optionEnabled.
     */
    public interface OnOptionClickListener {
        void onOptionClick(boolean enabled);
    }

    /**
     * What the action bar shows.
     */
    public static class Params {
        /**
         * Package-private, so only the Builder in this package, or code in the package, fills
         * them; an unset title shows as empty text.
         */
        String title;
        /**
         * Defaults to true, so a page has to ask explicitly to hide back.
         */
        boolean backVisible = true;
        String backText;
        int backIcon;
        View.OnClickListener backListener;
        String closeText;
        View.OnClickListener closeListener;
        String rightText;
        View.OnClickListener rightClickListener;
        /**
         * Defaults to true: an option listener is told the option is enabled unless the builder
         * says otherwise.
         */
        boolean optionEnabled = true;
        OnOptionClickListener optionListener;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * Each Builder fills a single Params, and build returns that same instance rather than
             * a copy, so builder calls made after build still change it.
             */
            private final Params params = new Params();

            public Builder title(String title) {
                params.title = title;
                return this;
            }

            public Builder backVisible(boolean visible) {
                params.backVisible = visible;
                return this;
            }

            public Builder backText(String text) {
                params.backText = text;
                return this;
            }

            public Builder backIcon(int icon) {
                params.backIcon = icon;
                return this;
            }

            public Builder backListener(View.OnClickListener listener) {
                params.backListener = listener;
                return this;
            }

            public Builder closeText(String text) {
                params.closeText = text;
                return this;
            }

            public Builder closeListener(View.OnClickListener listener) {
                params.closeListener = listener;
                return this;
            }

            public Builder rightText(String text) {
                params.rightText = text;
                return this;
            }

            public Builder rightClickListener(View.OnClickListener listener) {
                params.rightClickListener = listener;
                return this;
            }

            public Builder optionEnabled(boolean enabled) {
                params.optionEnabled = enabled;
                return this;
            }

            /** Takes the right-hand action's taps in place of rightClickListener. */
            public Builder optionListener(OnOptionClickListener listener) {
                params.optionListener = listener;
                return this;
            }

            public Params build() {
                return params;
            }
        }
    }
}
