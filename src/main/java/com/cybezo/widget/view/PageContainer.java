package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cybezo.zju.R;

/**
 * A page's content with an empty page and a loading spinner shown over it.
 */
public class PageContainer extends FrameLayout {

    private View emptyPage;
    private ProgressBar loadingView;

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setIsLoading(boolean loading) {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }
}
