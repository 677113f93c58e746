/*
 * Robolectric test that draws DotView onto a ShadowCanvas, which records every draw call, and
 * checks its shape, colours and text. The first draw is 20 px high with one character and is
 * checked as a single circle. The second draw widens the view with padding and checks it as a
 * pill: two end circles joined by a rectangle. It also checks that the setters for content, circle
 * colour and text colour take effect.
 */
package com.cybezo.view;

import static org.junit.Assert.assertEquals;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DotViewTest {

    /**
     * Measures with an unspecified width and an exact 20 px height, lays out at that size, then
     * draws onto a fresh 200x20 bitmap. A fresh canvas means the returned history holds only this
     * draw.
     */
    private static ShadowCanvas draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadows.shadowOf(canvas);
    }

    @Test
    public void drawsACircleOrAPillWithItsText() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DotView dot = new DotView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleColor, "#00ff00")
                .addAttribute(R.attr.contentTextColor, "#0000ff")
                .addAttribute(R.attr.contentTextSize, "12px")
                .addAttribute(R.attr.content, "5")
                .build());
        ShadowCanvas drawn = draw(dot);

        // With one character and a height of 20, the measured width is also 20. The circle is
        // centred at 10 with a radius of 10, half the height.
        assertEquals(20, dot.getMeasuredWidth());
        assertEquals(1, drawn.getCirclePaintHistoryCount());
        assertEquals(10f, drawn.getDrawnCircle(0).centerX, 0);
        assertEquals(10f, drawn.getDrawnCircle(0).radius, 0);
        assertEquals(Color.GREEN, drawn.getDrawnCircle(0).paint.getColor());
        assertEquals("5", drawn.getDrawnTextEvent(0).text);
        assertEquals(10f, drawn.getDrawnTextEvent(0).x, 0);
        assertEquals(Color.BLUE, drawn.getDrawnTextEvent(0).paint.getColor());
        assertEquals(12f, drawn.getDrawnTextEvent(0).paint.getTextSize(), 0);

        // Padding of 30 px on each side widens the view past its height, which turns the circle
        // into a pill.
        dot.setPadding(30, 0, 30, 0);
        dot.setContent("99+");
        dot.setCircleColor(Color.RED);
        dot.setTextColor(Color.WHITE);
        drawn = draw(dot);
        int width = dot.getMeasuredWidth();
        // Two circles in this new canvas are the pill's end caps, centred at 10 and at width - 10.
        // The rectangle spans between those two centres.
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        assertEquals(width - 10f, drawn.getDrawnCircle(1).centerX, 0);
        assertEquals(10f, drawn.getDrawnRect(0).left, 0);
        assertEquals(width - 10f, drawn.getDrawnRect(0).right, 0);
        assertEquals(Color.RED, drawn.getDrawnRect(0).paint.getColor());
        assertEquals("99+", drawn.getDrawnTextEvent(0).text);
        assertEquals(Color.WHITE, drawn.getDrawnTextEvent(0).paint.getColor());
    }
}
