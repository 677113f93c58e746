/*
 * Robolectric tests for GapCircleProgressBar, drawn onto a ShadowCanvas that records arcs and
 * text. The first test sets colours, stroke width and a 40 of 100 value through attributes. It
 * checks the background ring, the progress arc and the two texts, then checks setProgressColor and
 * setProgress. The second test starts the count-up animation and waits until its progress and
 * progressTotal fields meet before checking the final drawing.
 */
package com.cybezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GapCircleProgressBarTest {

    /**
     * Measures with an unspecified width and an exact 100 px height, then draws onto a fresh
     * 200x100 bitmap so the history holds only this draw.
     */
    private static ShadowCanvas draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadows.shadowOf(canvas);
    }

    @Test
    public void drawsTheGappedRingAndCurOverMaxInItsColours() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GapCircleProgressBar bar = new GapCircleProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor, "#ff0000")
                .addAttribute(R.attr.progressSecondColor, "#00ff00")
                .addAttribute(R.attr.textColor, "#0000ff")
                .addAttribute(R.attr.textSecondColor, "#ffff00")
                .addAttribute(R.attr.strokeWidth, "4px")
                .addAttribute(R.attr.curSize, "40")
                .addAttribute(R.attr.maxSize, "100")
                .build());
        ShadowCanvas drawn = draw(bar);

        assertEquals(100, bar.getMeasuredHeight());
        ShadowCanvas.ArcPaintHistoryEvent ring = drawn.getDrawnArc(0);
        ShadowCanvas.ArcPaintHistoryEvent done = drawn.getDrawnArc(1);
        // The ring starts at 25° and sweeps 310°, leaving a 50° gap.
        assertEquals(25f, ring.startAngle, 0);
        assertEquals(310f, ring.sweepAngle, 0);
        assertEquals(Color.GREEN, ring.paint.getColor());
        // The oval's left edge sits 4 px in, which equals the stroke width.
        assertEquals(4f, ring.oval.left, 0);
        // 40 of 100 over 310° gives a 124° sweep. The start is 25 + 310 - 124 = 211, so the arc
        // ends where the ring ends, at 335°.
        assertEquals(211f, done.startAngle, 0.01);
        assertEquals(124f, done.sweepAngle, 0.01);
        assertEquals(Color.RED, done.paint.getColor());
        // The current value and the "/max" text are drawn as separate events, each in its own
        // colour.
        assertEquals("40", drawn.getDrawnTextEvent(0).text);
        assertEquals(Color.BLUE, drawn.getDrawnTextEvent(0).paint.getColor());
        assertEquals("/100", drawn.getDrawnTextEvent(1).text);
        assertEquals(Color.YELLOW, drawn.getDrawnTextEvent(1).paint.getColor());

        bar.setProgressColor(Color.MAGENTA);
        bar.setProgress(7);
        drawn = draw(bar);
        // After setProgress(7) the progress arc sweeps the whole 310° ring. Only the text "7" is
        // drawn, with no "/max" part.
        assertEquals(310f, drawn.getDrawnArc(1).sweepAngle, 0);
        assertEquals(Color.MAGENTA, drawn.getDrawnArc(1).paint.getColor());
        assertEquals(1, drawn.getTextHistoryCount());
        assertEquals("7", drawn.getDrawnTextEvent(0).text);
    }

    @Test
    public void countsUpToCurWhileAnimating() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GapCircleProgressBar bar = new GapCircleProgressBar(activity);
        activity.setContentView(bar);
        bar.setCurAndMaxSize(40, 100);
        // Right after startAnimation, both the text and the sweep must still be below the 40 and
        // 124° target.
        bar.startAnimation();

        ShadowCanvas drawn = draw(bar);
        assertTrue(Integer.parseInt(drawn.getDrawnTextEvent(0).text) < 40);
        assertTrue(drawn.getDrawnArc(1).sweepAngle < 124);
        // Polls up to 100 times at 50 ms, which is about 5 s. The loop relies on progress moving
        // on while the test thread sleeps.
        for (int i = 0; i < 100 && bar.progress < bar.progressTotal; i++) {
            Thread.sleep(50);
        }
        // An extra wait, then idling the main looper, lets anything posted to the main thread run
        // before the final draw.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();

        drawn = draw(bar);
        assertEquals("40", drawn.getDrawnTextEvent(0).text);
        assertEquals(124f, drawn.getDrawnArc(1).sweepAngle, 0.01);
    }
}
