package com.cybezo.decoder.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.artifex.mupdf.MuPDFCore;
import com.cybezo.decoder.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Page thumbnails of one document, drawn on a worker thread at the strip's height and kept for
 * reuse. An image view shows the page it was last asked for: its tag holds that page.
 */
public class PdfPreviewBitmapManager {
    private static final Map<MuPDFCore, PdfPreviewBitmapManager> managers = new HashMap<>();

    private final MuPDFCore core;
    private final int thumbHeight;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final LruCache<Integer, Bitmap> thumbs = new LruCache<>(64);
    private boolean released;

    private PdfPreviewBitmapManager(Context context, MuPDFCore core) {
        this.core = core;
        this.thumbHeight = context.getResources().getDimensionPixelSize(R.dimen.decoder_thumb_view_height);
    }

    public static synchronized PdfPreviewBitmapManager getInstance(Context context, MuPDFCore core) {
        PdfPreviewBitmapManager manager = managers.get(core);
        if (manager == null) {
            manager = new PdfPreviewBitmapManager(context, core);
            managers.put(core, manager);
        }
        return manager;
    }

    /**
     * Shows the page's thumbnail in the view, at once when it is kept, else once it is drawn.
     */
    public void loadThumb(final ImageView imageView, final int page) {
        imageView.setTag(page);
        Bitmap thumb = thumbs.get(page);
        if (thumb != null) {
            imageView.setImageBitmap(thumb);
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                synchronized (core) {
                    if (page < core.countPages()) {
                        thumb = core.drawPage(page, thumbHeight / core.getPageSize(page).y);
                    }
                }
                final Bitmap drawn = thumb;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawn != null && !released) {
                            thumbs.put(page, drawn);
                            if (Integer.valueOf(page).equals(imageView.getTag())) {
                                imageView.setImageBitmap(drawn);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears a view that is to show the page, so that no other page's thumbnail stays in it.
     */
    public static void resetImage(ImageView imageView, int page) {
        imageView.setTag(page);
        imageView.setImageDrawable(null);
    }

    /**
     * Stops drawing the document's thumbnails and drops them.
     */
    public static synchronized void release(Context context, MuPDFCore core) {
        PdfPreviewBitmapManager manager = managers.remove(core);
        if (manager != null) {
            manager.released = true;
            manager.worker.shutdownNow();
            manager.thumbs.evictAll();
        }
    }
}
