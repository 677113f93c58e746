package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.zju.R;

/**
 * A preview page: its content, with a loading page or an error page (the child
 * R.id.preview_error_page) over it while the content loads or has failed.
 */
public class PageContainer extends FrameLayout {

    private View loadingPage;
    private boolean loading;
    private boolean error;

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getErrorPage() {
        return findViewById(R.id.preview_error_page);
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
        getErrorPage().setVisibility(error ? VISIBLE : GONE);
    }
}
