package com.cybezo.webframe;

import android.webkit.JavascriptInterface;

import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;

/**
 * The JS bridge object of a page: the page calls {@code onSuccess(json)} on it with its result,
 * which goes on to the callback on its activity's UI thread.
 */
public class Webpagecallback {

    private final OnJsLoadSuccessWithContext callback;

    public Webpagecallback(OnJsLoadSuccessWithContext callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onSuccess(final String json) {
        callback.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(json);
            }
        });
    }
}
