/*
 * Drives the app through its pages in one Robolectric run. start starts StandInServer and sets its
 * URL as a system property before any page is built. It splits the extras into intent extras and
 * web-form fields, then shows the first page and sends the form at most once. It follows each
 * newly started page until none arrives, then draws the last page shown into a PNG. show builds
 * each page through its lifecycle, drains the main looper and prints the texts of the page and of
 * a dialog that is still showing.
 */
package com.cybezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer;

/**
 * Starts the app in Robolectric, its host: the activity named by -Dstart.activity (the launcher when
 * empty) with the string extras of -Dstart.extras (key=value, one per line), prints the texts on the
 * screen and writes target/screenshot.png. The server stand-in runs beside it. Extras named
 * page.NAME are typed into the field NAME of the web page shown, and the page's form is sent (see
 * PagePlayer). The pages that open then are started in turn and printed. Run by ./start; not a
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("cybezo.service.url", server.getUrl());
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        // With no name, the launch intent of the app's own package is used; otherwise an explicit
        // intent is built from the class name given.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Map<String, String> form = new LinkedHashMap<>();
        // An empty property splits into a single empty line, which has no '=' and is skipped.
        for (String extra : System.getProperty("start.extras", "").split("\n")) {
            int split = extra.indexOf('=');
            // split > 5 requires a non-empty name after "page.". For "page.city=x", split is 9,
            // giving field "city" with value "x". "page.=x" has split 5 and falls through to
            // become an intent extra named "page.".
            if (split > 5 && extra.startsWith("page.")) {
                form.put(extra.substring(5, split), extra.substring(split + 1));
            } else if (split > 0) {
                // Text after the first '=' is kept whole, so values may contain '='. Lines with no
                // '=', or that start with it, are dropped.
                intent.putExtra(extra.substring(0, split), extra.substring(split + 1));
            }
        }
        Activity activity = show(intent);
        if (!form.isEmpty()) {
            // The form goes only to the web view of the first page shown; the printed text is the
            // endpoint's answer or the page's error answer.
            System.out.println("== page answer: " + PagePlayer.submit(findWebView(activity.getWindow().getDecorView()), form));
        }
        // Each page started by the one before is shown in turn. The loop ends after a wait with no
        // new page, and activity keeps the last one shown for the screenshot.
        for (Intent next; (next = awaitStartedActivity()) != null; ) {
            activity = show(next);
        }

        View screen = activity.getWindow().getDecorView();
        // Clamping to 1 keeps the size valid for createBitmap, which rejects a zero width or
        // height from a screen that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible. Idling the main looper
        // afterwards runs what those steps posted before the texts are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + type.getName());
        printTexts(activity.getWindow().getDecorView());
        // Only the latest dialog is checked, and only while it is showing, so a dismissed one is
        // not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        return activity;
    }

    /** The next page that the app opens within a few seconds, or null. */
    private static Intent awaitStartedActivity() throws InterruptedException {
        // Polls every 20 ms for up to 3000 ms, idling the main looper each round so that posted
        // calls to start a page actually run.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent from the queue, so each started page is
            // returned once.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth-first over children in order. The first WebView found wins, and null comes back
        // when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView webView = findWebView(((ViewGroup) view).getChildAt(i));
            if (webView != null) {
                return webView;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A view that is hidden, either itself or through an ancestor, is skipped together with
        // all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
