package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for MuPDF's page adapter (the MuPDF library is not served): one PageView per page,
 * each page drawn by the core on a worker thread at the size that fits the reader, and kept for
 * the next few turns.
 */
public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final LruCache<Integer, Bitmap> pages = new LruCache<>(5);
    private boolean released;

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return released ? 0 : core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PageView pageView = convertView instanceof PageView ? (PageView) convertView : new PageView(context);
        if (pageView.getPage() == position) {
            // already showing the page, or about to once it is drawn
            if (pageView.getDrawable() != null) {
                onPageViewLoaded(position);
            }
            return pageView;
        }
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int height = parent.getHeight() > 0 ? parent.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
        PointF size = core.getPageSize(position);
        final float scale = Math.min(width / size.x, height / size.y);
        pageView.setPage(position, scale);
        Bitmap bitmap = pages.get(position);
        if (bitmap != null) {
            pageView.setImageBitmap(bitmap);
            onPageViewLoaded(position);
        } else {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap drawn = core.drawPage(position, scale);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (drawn != null && !released) {
                                pages.put(position, drawn);
                                if (pageView.getPage() == position) {
                                    pageView.setImageBitmap(drawn);
                                    onPageViewLoaded(position);
                                }
                            }
                        }
                    });
                }
            });
        }
        return pageView;
    }

    /**
     * Called on the main thread when a page view shows its page.
     */
    public void onPageViewLoaded(int pageIndex) {
    }

    /**
     * Stops drawing and drops the kept pages.
     */
    public void releaseSource() {
        released = true;
        worker.shutdownNow();
        pages.evictAll();
    }
}
