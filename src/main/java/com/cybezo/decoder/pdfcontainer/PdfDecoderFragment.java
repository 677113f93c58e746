/*
 * Shows a PDF with MuPDF inside a fragment whose view tree is built in code: onCreateView makes a
 * page container holding a bottom thumbnail strip and a page-number label, and onCreateView must
 * have run before a load reaches setupReader, which inserts the reader into that container.
 * openDocument opens a MuPDFCore, checks any password from the callback, then has PageInfoLoader
 * build the reader, thumbnails and label on the UI thread. Page changes update the label and
 * thumbnail selection, while thumbnail seeks go through a PreviewHandler whose pending index
 * blocks stale selections. The displayed page is saved per file name on pause and restored at
 * setup, and onDestroy hands teardown to PageInfoLoader.release.
 */
package com.cybezo.decoder.pdfcontainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.PreviewCallback;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.MuPDFReaderView;
import com.artifex.mupdf.MuPDFView;
import com.artifex.mupdf.PDFPreviewPagerAdapter;
import com.artifex.mupdf.PageView;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.thumb.PdfPreviewBitmapManager;
import com.cybezo.decoder.thumb.PreviewHandler;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.decoder.thumb.seekbar.OnSeekChangeListener;
import com.cybezo.decoder.thumb.seekbar.RequestThumbPageLoad;
import com.cybezo.decoder.thumb.seekbar.ThumbTouchView;

import java.util.ArrayList;

public class PdfDecoderFragment extends Previewable {
    ThumbTouchView thumbView;//缩略图
    protected FrameLayout rootLayout;
    protected FrameLayout pageContainer;
    protected TextView pageNumberView;


    MuPDFReaderView readerView;
    MuPDFPageAdapter pageAdapter;

    protected MuPDFCore core;
    protected AlertDialog.Builder alertBuilder;
    /**
     * Read by onChildSetup: when it is HIGHLIGHT, each page view that is set up gets link
     * highlighting turned on.
     */
    LinkState linkState = LinkState.DEFAULT;

    /**
     * Shared by the seek callbacks, setThumbSelection and page-load notifications; its pending
     * index, -1 when nothing is pending, decides whether a thumbnail selection may be applied.
     */
    protected PreviewHandler handler = new PreviewHandler();

    /**
     * Keeps what follows the last '/', e.g. "/sdcard/docs/a.pdf" gives "a.pdf"; with no slash
     * lastIndexOf is -1, so the whole path comes back.
     */
    public static String extractFileName(String path) {
        int lastSep = path.lastIndexOf("/");
        return path.substring(lastSep + 1, path.length());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the index already shown so the reader keeps the same page after the
        // configuration change; readerView stays null until a document has loaded.
        if (readerView != null) {
            int currentPage = readerView.getDisplayedViewIndex();
            readerView.setDisplayedViewIndex(currentPage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the activity, which is attached by the time onCreate runs.
        alertBuilder = new AlertDialog.Builder(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        rootLayout = new FrameLayout(ctx);
        FrameLayout.LayoutParams rootFl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootFl);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        pageContainer = new FrameLayout(ctx);
        FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(pageContainer, containerLayout);
        thumbView = new ThumbTouchView(ctx);
        thumbView.setBackgroundColor(ctx.getResources().getColor(R.color.preview_bottom_bg));
        FrameLayout.LayoutParams thumbLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ctx.getResources().getDimension(R.dimen.decoder_thumb_view_height));
        int mMargin = (int) ctx.getResources().getDimension(R.dimen.decoder_preview_slider_margin);
        thumbLayout.leftMargin = 0;
        thumbLayout.rightMargin = 0;
        thumbLayout.topMargin = mMargin;
        // The strip's bottom offset is the slider margin plus the slider bottom padding.
        thumbLayout.bottomMargin = mMargin + (int) ctx.getResources().getDimension(R.dimen.decoder_preview_slider_padding_bottom);
        thumbLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        pageContainer.addView(thumbView, thumbLayout);
        thumbView.setVisibility(View.GONE);
        pageNumberView = new TextView(ctx);
        FrameLayout.LayoutParams pageNumberLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        pageNumberLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        int paddingBottom = (int) ctx.getResources().getDimension(R.dimen.decoder_page_number_bottom_margin) +
                (int) ctx.getResources().getDimension(R.dimen.decoder_preview_slider_padding_bottom);
        // The label's bottom margin adds the thumbnail strip's bottom margin to the page-number
        // margin and the slider padding again, so the label sits higher than the strip's own
        // offset.
        pageNumberLayout.bottomMargin = thumbLayout.bottomMargin + paddingBottom;
        pageNumberView.setSingleLine();
        pageNumberView.setGravity(Gravity.CENTER);
        pageNumberView.setTextSize(18);
        pageNumberView.setBackgroundResource(R.drawable.page_num);
        int paddingVer = ctx.getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_ver);
        int paddingHor = ctx.getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_hor);
        pageNumberView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        pageNumberView.setTextColor(getResources().getColor(R.color.white));
        pageContainer.addView(pageNumberView, pageNumberLayout);
        pageNumberView.setVisibility(View.GONE);
        return rootLayout;
    }

    /**
     * Returns null until a document has loaded and the reader exists. The adapter is kept in
     * previewAdapter so that release can free it. A click first moves the reader to the page and
     * then passes the click on to the caller's listener, if one was given.
     */
    public RecyclerView.Adapter createPreviewAdapter(
            final PreviewItemViewHolder.OnItemClickListener itemClickListener,
            int width, int height) {
        if (readerView == null) {
            return null;
        } else {
            previewAdapter = new PDFPreviewPagerAdapter(getActivity(), this.core);
            previewAdapter.setImageLayout(height, width);
            previewAdapter.setItemClickListener(new PreviewItemViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    showPage(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            return previewAdapter;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the core, adapters and thumbnails, then drops the loader.
        pageInfoLoader.release();
        pageInfoLoader = null;
        System.gc();
    }

    /**
     * Takes a zero-based page and shows it one-based, e.g. page 2 of 10 gives " 3 / 10 ". The
     * label is shown only while the listener reports the toolbar as shown. Its width is the
     * measured text plus twice the horizontal padding, so the background fits the text. A
     * single-page document hides the label, and nothing happens before a core exists.
     */
    protected void updatePageNumber(int page) {
        if (core != null) {
            if (core.countPages() > 1) {
                if (previewListener != null && previewListener.isToolbarShown()) {
                    pageNumberView.setVisibility(View.VISIBLE);
                } else {
                    pageNumberView.setVisibility(View.GONE);
                }
                String currentPageNumber = String.format(" %d / %d ", page + 1, core.countPages());
                int width = (int) (pageNumberView.getPaint().measureText(currentPageNumber) + getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_hor) * 2);
                pageNumberView.setText(currentPageNumber);
                ViewGroup.LayoutParams layoutParams = pageNumberView.getLayoutParams();
                layoutParams.width = width;
                pageNumberView.setLayoutParams(layoutParams);
            } else {
                pageNumberView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Needs core set and pageContainer built. The reader subclass adds edge-tap paging, search-box
     * setup and page-change hooks. The adapter reports each loaded page to handler. The saved page
     * for this file name, or 0, is shown first.
     */
    protected void setupReader(String fileName) {
        Context context = getActivity();
        readerView = new MuPDFReaderView(context) {
            // lastTapTime throttles edge paging; touchActive is set on scale begin and after a
            // centre tap is reported, and cleared on ACTION_UP.
            private long lastTapTime;
            private boolean scaleInProgress;
            private boolean touchActive;

            // Edge taps turn the page at most once every 320 ms
            private boolean canTapNow() {
                // lastTapTime is updated only when a tap is accepted: with taps at 0, 200 and 330
                // ms, the one at 200 is refused and the one at 330 passes.
                long t = System.currentTimeMillis();
                if (t - lastTapTime > 320) {
                    lastTapTime = t;
                    return true;
                } else {
                    return false;
                }
            }

            private boolean isEdgeTap(MotionEvent e) {
                // The outer fifths count as edges: with a width of 1000, x below 200 or above 800.
                // A null event is never an edge.
                return e != null && (e.getX() < getWidth() / 5 || e.getX() > getWidth() * 4 / 5);
            }

            @Override
            protected void onChildSetup(int i, View v) {
                // A page view gets the search boxes only when the current search result belongs to
                // page i; every other page has its boxes cleared.
                if (SearchTaskResult.getCurrent() != null && SearchTaskResult.getCurrent().page == i) {
                    ((PageView) v).setSearchBoxes(SearchTaskResult.getCurrent().boxes);
                } else {
                    ((PageView) v).setSearchBoxes(null);
                }
                ((PageView) v).setLinkHighlighting(linkState == LinkState.HIGHLIGHT);
            }

            @Override
            protected void onDocMotion() {
            }

            @Override
            protected void onMoveOffChild(int i) {
                // Deselects any annotation on the page being left. A search result for another
                // page is dropped and the children are set up again so its boxes disappear.
                if (core != null) {
                    View v = getView(i);
                    if (v != null) {
                        ((MuPDFView) v).deselectAnnotation();
                    }
                    if (SearchTaskResult.getCurrent() != null && SearchTaskResult.getCurrent().page != i) {
                        SearchTaskResult.setCurrent(null);
                        PdfDecoderFragment.this.readerView.resetupChildren();
                    }
                }
            }

            @Override
            protected void onMoveToChild(int i) {
                if (core != null) {
                    // Keeps the label, the search state and the thumbnail selection in step with
                    // the page now shown.
                    updatePageNumber(i);
                    if (SearchTaskResult.getCurrent() != null && SearchTaskResult.getCurrent().page != i) {
                        SearchTaskResult.setCurrent(null);
                        PdfDecoderFragment.this.readerView.resetupChildren();
                    }
                    setThumbSelection(i);
                }
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                scaleInProgress = true;
                touchActive = true;
                return super.onScaleBegin(d);
            }

            @Override
            protected void onSettle(View view) {
                ((MuPDFView) view).updateHq(false);
            }

            @Override
            protected void onUnsettle(View v) {
                ((MuPDFView) v).removeHq();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap in the left fifth goes back a page and one in the right fifth goes
                // forward, each subject to the 320 ms throttle.
                if (e.getX() < super.getWidth() / 5) {
                    if (canTapNow()) {
                        super.moveToPrevious();
                    }
                } else if (e.getX() > super.getWidth() * 4 / 5) {
                    if (canTapNow()) {
                        super.moveToNext();
                    }
                }
                // Only taps outside the edge zones reach the listener, given rootLayout.
                // touchActive then stays true until the next ACTION_UP.
                if (!touchActive && !isEdgeTap(e)) {
                    if (previewListener != null) {
                        previewListener.onSingleTap(PdfDecoderFragment.this.rootLayout);
                    }
                    touchActive = true;
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // The flags change before super.onTouchEvent, so gesture callbacks raised by this
                // same event already see the new values.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    scaleInProgress = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    touchActive = false;
                }
                return super.onTouchEvent(event);
            }
        };
        pageAdapter = new MuPDFPageAdapter(context, core) {
            @Override
            public void onPageViewLoaded(int pageIndex) {
                super.onPageViewLoaded(pageIndex);
                // Tells handler which page finished loading, after the base adapter's handling.
                handler.onPageLoaded(pageIndex);
            }
        };
        readerView.setAdapter(pageAdapter);
        pageContainer.addView(readerView, 0);//避免预览图被遮盖
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The key matches the one onPause writes with core.getFileName(), so files with the same
        // name in different folders share one saved page.
        int page = prefs.getInt("page" + fileName, 0);
        readerView.setDisplayedViewIndex(page);
    }

    public void setControlsVisible(boolean controlsVisible) {
        // Does nothing without a core or for a single-page document, where the controls stay
        // hidden.
        if (core != null && core.countPages() > 1) {
            if (controlsVisible) {
                thumbView.setVisibility(View.VISIBLE);
                pageNumberView.setVisibility(View.VISIBLE);
            } else {
                thumbView.setVisibility(View.GONE);
                pageNumberView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean openDocument(PreviewParams params, PreviewCallback callback) {
        super.openDocument(params, callback);
        String path = params.getPath();
        boolean result = false;
        Log.d(getLogTag(), "Trying to open path" + path);
        final FragmentActivity activity = getActivity();
        try {
            core = new MuPDFCore(activity, path, extractFileName(path));
            if (core.needsPassword()) {
                if (core.authenticatePassword(callback.getDecryptPassword())) {
                    pageInfoLoader.loadPageInfo();
                    result = true;
                } else {
                    result = false;
                }
            } else {
                pageInfoLoader.loadPageInfo();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public int getPageCount() {
        // Returns 0 before a document is open.
        return core != null ? core.countPages() : 0;
    }

    final boolean isPreviewGone() {
        // True once the fragment is detached, before the strip exists, or after release has
        // cancelled the thumbnails.
        return getActivity() == null || thumbView == null || thumbView.isCancelled();
    }


    protected void setThumbSelection(int i) {
        // The selection is applied only when no seek is pending (-1) or the pending seek is to
        // this same page, so a page change on the way to a seek target does not pull the strip
        // back.
        if (thumbView != null && thumbView.getPageSize() > 0) {
            Log.d(getLogTag(), " ================================>>>>>>>>>>>> setPageSliderSelection " + i);
            if (handler.getPendingIndex() == -1 || handler.getPendingIndex() == i) {
                thumbView.setSelection(i);
            }
        }
    }

    public void showPage(int position) {
        // Positions at or past the page count are ignored.
        if (readerView != null && position < core.countPages()) {
            readerView.setDisplayedViewIndex(position);
        }
    }

    /**
     * Called after setupReader, since readerView is read at the end. It wires thumbnail loading
     * and seek handling to the core and sets the thumbnail count; 500 ms later it selects the
     * current page.
     */
    protected void setupThumbs() {
        if (core != null) {
            if (core.countPages() > 1) {
                thumbView.setVisibility(View.VISIBLE);
            } else {
                thumbView.setVisibility(View.GONE);
            }
            thumbView.setRequestThumbPageLoad(new RequestThumbPageLoad() {

                @Override
                public void resetThumb(int resetPage, ImageView imageView) {
                    // Each request is dropped once the fragment is being removed, the core is gone
                    // or the thumbnails are cancelled. getInstance is called first, with its
                    // result unused, before the static resetImage.
                    if (isRemoving() || core == null || isPreviewGone()) {
                        return;
                    }
                    PdfPreviewBitmapManager.getInstance(getActivity(), core);
                    PdfPreviewBitmapManager.resetImage(imageView, resetPage);

                }

                @Override
                public synchronized void loadPages(ArrayList<Integer> pageNumbers, ArrayList<ImageView> imageViewList) {
                    if (isRemoving() || pageNumbers == null || imageViewList == null || core == null) {
                        return;
                    }
                    for (int i = 0; i < pageNumbers.size(); i++) {
                        if (i < imageViewList.size()) {
                            if (!isPreviewGone()) {
                                PdfPreviewBitmapManager.getInstance(getActivity(), core).loadThumb(imageViewList.get(i), pageNumbers.get(i));
                            }
                        }
                    }
                }

                @Override
                public void loadPage(int position, ImageView bitmap) {
                    if (isRemoving() || core == null || isPreviewGone()) {
                        return;
                    }
                    PdfPreviewBitmapManager.getInstance(getActivity(), core).loadThumb(bitmap, position);
                }
            });
            thumbView.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeekStop(final int index, View returnedThumbView) {
                    if (readerView != null && readerView.getDisplayedViewIndex() != index) {
                        handler.postSeek(new PreviewHandler.CancelalbeRunnable(index) {
                            @Override
                            public void execute() {
                                if (handler.getPendingIndex() == -1
                                        || handler.getPendingIndex() == index) {
                                    readerView.setDisplayedViewIndex(index);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onSeekPreview(final int index, View returnedThumbView) {
                    if (readerView != null && readerView.getDisplayedViewIndex() != index) {
                        handler.postPreview(new PreviewHandler.CancelalbeRunnable(index) {
                            @Override
                            public void execute() {
                                readerView.setDisplayedViewIndex(index);
                                handler.setPendingIndex(-1);
                            }
                        });
                    }
                }
            });
            thumbView.setThumbImageCount(core.countPages());
        }
        // The page is captured now; the delayed selection is skipped if a seek to it is pending or
        // the activity is finishing by then.
        final int index = readerView.getDisplayedViewIndex();
        if (thumbView != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler.isPending(index)) {
                        return;
                    }
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    setThumbSelection(index);
                }
            }, 500);
        }

    }

    public int getCurrentPage() {
        // Zero-based; 0 while no reader exists.
        return readerView != null ? readerView.getDisplayedViewIndex() : 0;
    }

    protected String getLogTag() {
        // Class.toString() includes the "class " prefix, e.g. "class
        // com.cybezo.decoder.pdfcontainer.PdfDecoderFragment".
        return PdfDecoderFragment.class.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the zero-based page under "page" plus the file name; apply writes in the
        // background.
        if (core != null && readerView != null) {
            SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("page" + core.getFileName(),
                    readerView.getDisplayedViewIndex());
            edit.apply();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Saves only when the core reports changes; alerts are stopped before the save.
        if (core != null && core.hasChanges()) {
            core.stopAlerts();
            core.save();
        }
    }

    protected PDFPreviewPagerAdapter previewAdapter;

    /**
     * Created with the fragment and set to null in onDestroy.
     */
    protected PageInfoLoader pageInfoLoader = new PageInfoLoader(this);

    /**
     * Holds the fragment so that both loading and teardown can reach its core, reader, adapters
     * and thumbnails.
     */
    static class PageInfoLoader {
        final PdfDecoderFragment fragment;

        PageInfoLoader(PdfDecoderFragment fragment) {
            this.fragment = fragment;
        }

        void loadPageInfo() {
            // Skipped when the activity is gone or finishing, leaving the container unchanged.
            // runOnUiThread runs the task at once if already on the UI thread and otherwise posts
            // it.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A second load reuses the existing reader and only refreshes its adapter.
                        if (fragment.readerView == null) {
                            fragment.setupReader(fragment.core.getFileName());
                        }

                        if (fragment.pageAdapter != null) {
                            fragment.pageAdapter.notifyDataSetChanged();
                        }
                        fragment.setupThumbs();

                        fragment.updatePageNumber(fragment.getCurrentPage());
                        if (fragment.pageContainer != null) {//make page visible only here!
                            fragment.pageContainer.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        }

        /**
         * The preview adapter, the bitmap manager and the thumbnail strip are released or
         * cancelled before core.onDestroy. Once cancelled, isPreviewGone is true, so later
         * thumbnail requests return before touching the core. The page adapter and reader are
         * dropped last.
         */
        void release() {
            if (fragment.previewAdapter != null) {
                fragment.previewAdapter.releaseSource();
            }
            if (fragment.core != null) {
                PdfPreviewBitmapManager.release(fragment.getActivity(), fragment.core);
                if (fragment.thumbView != null) {
                    fragment.thumbView.setCancel(true);
                }
                fragment.core.onDestroy();
                fragment.core = null;
            }
            if (fragment.pageAdapter != null) {
                fragment.pageAdapter.releaseSource();
                fragment.pageAdapter = null;
            }
            fragment.readerView = null;
        }
    }

}
