package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cybezo.zju.R;

/**
 * A page's content, with an empty page, a loading page (a plain spinner unless one is set) or an
 * error page (the child R.id.preview_error_page, where there is one) shown over it.
 */
public class PageContainer extends FrameLayout {

    private View emptyPage;
    private View loadingPage;
    private boolean loading;
    private boolean error;

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getErrorPage() {
        return findViewById(R.id.preview_error_page);
    }

    /** The page shown over the content while it is empty. */
    public void setEmptyPage(View view) {
        if (emptyPage != null) {
            removeView(emptyPage);
        }
        emptyPage = view;
        view.setBackgroundResource(R.color.page_background_default);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsEmpty(boolean empty) {
        if (emptyPage != null) {
            emptyPage.setVisibility(empty ? VISIBLE : GONE);
        }
    }

    /** Shows this view as the loading page, in place of an earlier one. */
    public void setLoadingPage(View view) {
        if (loadingPage != null) {
            removeView(loadingPage);
        }
        loadingPage = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update();
    }

    public void setIsLoading(boolean loading) {
        if (loadingPage == null && loading) {
            loadingPage = new ProgressBar(getContext());
            addView(loadingPage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        this.loading = loading;
        update();
    }

    public void setIsError(boolean error) {
        this.error = error;
        update();
    }

    /** False hides the loading and error pages, which leaves the content in view. */
    public void setOverlayVisible(boolean visible) {
        if (!visible) {
            loading = false;
            error = false;
        }
        update();
    }

    private void update() {
        if (loadingPage != null) {
            loadingPage.setVisibility(loading ? VISIBLE : GONE);
        }
        if (getErrorPage() != null) {
            getErrorPage().setVisibility(error ? VISIBLE : GONE);
        }
    }
}
