/*
 * Runs PdfDecoderFragment under Robolectric against PDFs that PDFBox builds in a temporary folder,
 * with each page filled by one solid colour, so the page on screen can be identified by the centre
 * pixel of its ImageView. The show helper attaches the fragment to an activity with commitNow and
 * registers the shared Host as touch listener and preview callback. It then loads the file and,
 * when a reader view exists, waits until a page is drawn. The tests then tap, drag across the
 * thumbnail strip, reopen the file in a new activity or remove the fragment, and check the page
 * index, the badge text, visibility and the fields that are released.
 */
package com.cybezo.decoder.pdfcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.PreviewCallback;
import com.artifex.mupdf.MuPDFCore;
import com.cybezo.ServerRule;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.thumb.PdfPreviewBitmapManager;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PdfDecoderFragmentTest {
    /** The colour that fills page i of a test document. */
    private static final int[] PAGE_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};

    /**
     * Each test gets a fresh directory, so the fixed names built by pdf() cannot clash between
     * tests; within one test, two calls with the same page count write to the same file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Plays the preview page: its toolbar, which a tap toggles, and the document's password. */
    static class Host implements PreviewCallback, OnTouchPageListener {
        /**
         * Starts true, so the first middle tap hides the toolbar; the edge-tap test relies on this
         * to check that the badge hides with it.
         */
        boolean toolbarShown = true;
        /**
         * The password test overwrites this before each load, so the fragment sees a different
         * password on each attempt.
         */
        String password = "";

        @Override
        public String getDecryptPassword() {
            // Reads the field on every call, so a password changed between two loads is the one
            // the second load uses.
            return password;
        }

        @Override
        public void onSingleTap(View view) {
            // Each single tap flips the state, so two taps put it back where it was.
            toolbarShown = !toolbarShown;
        }

        @Override
        public boolean isToolbarShown() {
            return toolbarShown;
        }
    }

    /**
     * JUnit 4 builds a new test instance for each test method, so toolbar and password state never
     * carry from one test to the next.
     */
    private final Host host = new Host();

    /** A document of solid-coloured pages, protected by the password unless it is null. */
    private File pdf(int pages, String password) throws Exception {
        // The name depends only on the page count, e.g. pdf(3, null) writes doc3.pdf.
        File file = new File(folder.getRoot(), "doc" + pages + ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A6);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // Page i takes PAGE_COLORS[i], so pdf() supports at most five pages;
                    // java.awt.Color(int) reads only the RGB bits of the Android colour int.
                    content.setNonStrokingColor(new java.awt.Color(PAGE_COLORS[i]));
                    // The rectangle covers the whole A6 page, so any sampled point, and the centre
                    // in particular, shows that page's colour.
                    content.addRect(0, 0, PDRectangle.A6.getWidth(), PDRectangle.A6.getHeight());
                    content.fill();
                }
            }
            // A null password leaves the file unencrypted; any other string becomes the user
            // password, while the owner password stays fixed.
            if (password != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            // The save has to happen inside the try block, before try-with-resources closes the
            // document.
            document.save(file);
        }
        return file;
    }

    private PdfDecoderFragment show(FragmentActivity activity, File file) throws Exception {
        final PdfDecoderFragment fragment = new PdfDecoderFragment();
        // commitNow runs the transaction at once, so the fragment is attached and has its view
        // before the listener is set and the preview loads.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setOnTouchPageListener(host);
        // Only the URI and the display name are given; the other two parameters are null.
        fragment.loadPreview(PreviewParams.create(Uri.fromFile(file), file.getName(), null, null), host);
        // readerView stays null when the document cannot be opened, as with a wrong password;
        // waiting for a drawn page would then never finish, so the wait is skipped.
        if (fragment.readerView != null) {
            ServerRule.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A nonzero colour means a bitmap is drawn; every page colour is opaque, so a
                    // drawn page never samples as 0.
                    return shownColor(fragment) != 0;
                }
            });
        }
        return fragment;
    }

    /** The colour in the middle of the displayed page, 0 while it is not drawn. */
    private static int shownColor(PdfDecoderFragment fragment) {
        // Samples the view the reader holds for the current page index, so the result follows page
        // turns once the new page is rendered.
        return centreColor((ImageView) fragment.readerView.getView(fragment.getCurrentPage()));
    }

    private static int centreColor(ImageView view) {
        // Any drawable that is not a BitmapDrawable counts as not yet drawn, and so does a missing
        // one.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Picks the centre pixel, e.g. (50, 70) for a 100 x 140 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void touch(View view, float x, float y, int... actions) {
        // One timestamp serves as both down time and event time for every event in the sequence,
        // so a DOWN followed by an UP is a zero-length press.
        long time = SystemClock.uptimeMillis();
        for (int action : actions) {
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            view.dispatchTouchEvent(event);
            // Each event goes back to the MotionEvent pool once the view has handled it.
            event.recycle();
        }
    }

    /**
     * The x position is a fraction of the root view's width and y is fixed at 100. The tests use
     * 0.9 for the right edge (next page), 0.1 for the left edge (previous page) and 0.5 for the
     * middle (toolbar toggle).
     */
    private static void tap(PdfDecoderFragment fragment, float fraction) {
        View root = fragment.getView();
        touch(root, root.getWidth() * fraction, 100, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    @Test
    public void opensThePdfAndShowsItsPages() throws Exception {
        PdfDecoderFragment fragment = show(Robolectric.setupActivity(FragmentActivity.class), pdf(3, null));

        assertEquals(3, fragment.getPageCount());
        // Red is PAGE_COLORS[0], so the fragment opens on the first page.
        assertEquals(Color.RED, shownColor(fragment));
        assertEquals(View.VISIBLE, fragment.pageContainer.getVisibility());
        assertEquals(View.VISIBLE, fragment.thumbView.getVisibility());
    }

    @Test
    public void edgeTapsTurnPagesAndTheMiddleTogglesTheToolbar() throws Exception {
        final PdfDecoderFragment fragment = show(Robolectric.setupActivity(FragmentActivity.class), pdf(3, null));
        // The badge is one-based and padded with a space on each side.
        assertEquals(" 1 / 3 ", fragment.pageNumberView.getText().toString());

        tap(fragment, 0.9f);
        tap(fragment, 0.9f);
        assertEquals("a second edge tap within 320 ms is ignored", 1, fragment.getCurrentPage());
        assertEquals(" 2 / 3 ", fragment.pageNumberView.getText().toString());
        assertEquals(View.VISIBLE, fragment.pageNumberView.getVisibility());
        // The page index changes at once, but the green bitmap of page 1 is drawn later, so the
        // test waits for it.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownColor(fragment) == Color.GREEN;
            }
        });

        // A middle tap goes to the host's onSingleTap and leaves the page where it was.
        tap(fragment, 0.5f);
        assertFalse(host.toolbarShown);
        assertEquals(1, fragment.getCurrentPage());

        // Sleeping longer than the 320 ms window ensures the next edge tap is not ignored.
        Thread.sleep(350);
        tap(fragment, 0.1f);
        assertEquals(0, fragment.getCurrentPage());
        assertEquals("the badge follows the hidden toolbar", View.GONE, fragment.pageNumberView.getVisibility());
    }

    @Test
    public void theThumbnailStripShowsThePagesAndSeeks() throws Exception {
        final PdfDecoderFragment fragment = show(Robolectric.setupActivity(FragmentActivity.class), pdf(5, null));
        // Waits for at least five thumbnails, with the first one red and the fifth magenta, i.e.
        // all five pages rendered.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.thumbView.getChildCount() > 4
                        && centreColor((ImageView) fragment.thumbView.getChildAt(0)) == Color.RED
                        && centreColor((ImageView) fragment.thumbView.getChildAt(4)) == Color.MAGENTA;
            }
        });

        View strip = fragment.thumbView;
        // Treats the strip as five thumbnails of equal width. With a 500-pixel strip each is 100
        // wide, so 2.5 widths (x = 250) hits index 2 and 3.5 widths hits index 3.
        float pageWidth = strip.getWidth() / 5f;
        // A DOWN on its own already seeks to the thumbnail under the finger.
        touch(strip, pageWidth * 2.5f, 10, MotionEvent.ACTION_DOWN);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.getCurrentPage() == 2;
            }
        });
        // Dragging to the fourth thumbnail and lifting the finger moves the seek to index 3.
        touch(strip, pageWidth * 3.5f, 10, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Yellow is PAGE_COLORS[3]; the wait also requires the handler's getPendingIndex
                // to return -1.
                return shownColor(fragment) == Color.YELLOW && fragment.handler.getPendingIndex() == -1;
            }
        });
        assertEquals(3, fragment.getCurrentPage());
        assertEquals(" 4 / 5 ", fragment.pageNumberView.getText().toString());
    }

    @Test
    public void thePreviewAdapterListsThePagesAtTheGivenSize() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A null click listener produces no adapter, even on a fragment that has loaded no
        // document.
        assertNull(new PdfDecoderFragment().createPreviewAdapter(null, 60, 80));
        PdfDecoderFragment fragment = show(activity, pdf(3, null));
        // A one-element array lets the anonymous listener record the position.
        final int[] clicked = {-1};
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(fragment.createPreviewAdapter(new PreviewItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked[0] = position;
            }
        }, 60, 80));
        // An exact 400 x 100 measure lets the horizontal list lay out; three 60-pixel items take
        // 180 pixels, so all three become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 100);

        assertEquals(3, list.getChildCount());
        assertEquals(60, list.getChildAt(2).getLayoutParams().width);
        assertEquals(80, list.getChildAt(2).getLayoutParams().height);
        // Clicking the third item passes position 2 to the listener and also moves the fragment to
        // page 2.
        list.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        assertEquals(2, fragment.getCurrentPage());
    }

    @Test
    public void theLastPageOfTheFileIsRemembered() throws Exception {
        File file = pdf(3, null);
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        show(first.get(), file).showPage(2);
        // After the first activity pauses, a new fragment in another activity, opened on the same
        // file, starts at page 2.
        first.pause();

        assertEquals(2, show(Robolectric.setupActivity(FragmentActivity.class), file).getCurrentPage());
    }

    @Test
    public void destroyReleasesTheDocument() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PdfDecoderFragment fragment = show(activity, pdf(3, null));
        // The core and the thumbnail manager are captured before removal, because removal sets the
        // fragment's fields to null.
        MuPDFCore core = fragment.core;
        PdfPreviewBitmapManager thumbs = PdfPreviewBitmapManager.getInstance(activity, core);

        // commitNow removes the fragment synchronously, so its teardown has run by the next line.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        assertNull(fragment.core);
        assertNull(fragment.readerView);
        assertNull(fragment.pageAdapter);
        assertTrue(fragment.thumbView.isCancelled());
        // The captured core now reports zero pages.
        assertEquals("the document is closed", 0, core.countPages());
        // Asking for a manager for the same core returns a new instance, so the old one was
        // dropped.
        assertNotSame(thumbs, PdfPreviewBitmapManager.getInstance(activity, core));
    }

    @Test
    public void aProtectedPdfOpensOnlyWithTheRightPassword() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        File file = pdf(3, "secret");
        host.password = "wrong";
        PdfDecoderFragment fragment = show(activity, file);
        assertNull(fragment.readerView);
        // With the wrong password, openDocument returns false even when called directly with no
        // display name.
        assertFalse(fragment.openDocument(PreviewParams.create(Uri.fromFile(file), null, null, null), host));

        host.password = "secret";
        // The same fragment that failed before opens the file once the host returns the right
        // password.
        fragment.loadPreview(PreviewParams.create(Uri.fromFile(file), null, null, null), host);
        assertEquals(3, fragment.getPageCount());
        assertTrue(fragment.readerView != null);
    }
}
