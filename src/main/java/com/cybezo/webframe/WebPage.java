package com.cybezo.webframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cybezo.webframe.callback.OnPageLoadStateChanged;

import java.util.Map;

/**
 * A web page of the service inside the app: Android's WebView, with JavaScript on for the page's
 * JS bridges, and a loading indicator over it.
 */
public class WebPage extends FrameLayout {

    private final WebView webView;
    private final ProgressBar loading;
    private OnPageLoadStateChanged onPageLoadStateChanged;
    private String title;

    @SuppressLint("SetJavaScriptEnabled")
    public WebPage(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (onPageLoadStateChanged != null) {
                    onPageLoadStateChanged.onPageStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onPageLoadStateChanged != null) {
                    onPageLoadStateChanged.onPageFinish(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (onPageLoadStateChanged != null) {
                    onPageLoadStateChanged.onPageError();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebPage.this.title = title;
                if (onPageLoadStateChanged != null) {
                    onPageLoadStateChanged.onTitleReceived(title);
                }
            }
        });
        addView(webView);
        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        addView(loading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * @param headers extra HTTP headers of the request, or null
     */
    public void loadPage(String url, Map<String, String> headers) {
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    /**
     * Makes callback reachable from the page's JavaScript as window.name.
     */
    public void registerJsCallback(String name, Webpagecallback callback) {
        webView.addJavascriptInterface(callback, name);
    }

    public void setOnPageLoadStateChanged(OnPageLoadStateChanged onPageLoadStateChanged) {
        this.onPageLoadStateChanged = onPageLoadStateChanged;
    }

    /**
     * Whether there is an earlier page to go back to.
     */
    public boolean hasHistory() {
        return webView.canGoBack();
    }

    /**
     * Goes back to the earlier page, if any.
     *
     * @return true when it went back
     */
    public boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The title of the page shown, or null before the page gives one.
     */
    public String getTitle() {
        return title;
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Frees the web view; the page is not used after this.
     */
    public void release() {
        removeView(webView);
        webView.destroy();
    }
}
