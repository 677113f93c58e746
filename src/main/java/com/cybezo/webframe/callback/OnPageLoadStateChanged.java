package com.cybezo.webframe.callback;

/**
 * Hears the load of a {@link com.cybezo.webframe.WebPage}'s pages.
 */
public interface OnPageLoadStateChanged {

    void onPageStart();

    void onPageFinish(String url);

    void onPageError();

    void onTitleReceived(String title);
}
