/*
 * Robolectric tests for FragSlideContainerView, a container that stacks fragments and slides them
 * in and out. HostActivity creates the container and restores its saved state, and setUp records
 * every listener callback in heard and progress. Frames are driven by hand. frame advances the
 * main looper clock by 16 ms and draws the decor view onto a canvas whose history is cleared each
 * frame. settle repeats frame until the container reports idle. The tests cover pushing and
 * closing, back swipes by drag distance and by fling, pop to a depth, and rebuilding the stack
 * after save and restore.
 */
package com.cybezo.widget.fragslide;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FragSlideContainerViewTest {

    /**
     * A bare fragment whose empty FrameLayout lets the tests read the view's left edge and
     * visibility.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /** A screen hosting the container the way a caller does: setup, restore, save. */
    public static class HostActivity extends FragmentActivity {
        /**
         * Set in onCreate, so after recreate the tests must read it again from the new activity.
         */
        FragSlideContainerView container;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // Order matters: the id is set before the view is attached, setup gets the fragment
            // manager, and restoreState runs last. setup's name "main" appears in the
            // FRAG_SLIDE_main_ tags asserted below.
            container = new FragSlideContainerView(this);
            container.setId(0x0f0f0001);
            setContentView(container);
            container.setup(getSupportFragmentManager(), "main");
            container.setNeedDetachThirdFragment(true);
            container.restoreState(state);
        }

        @Override
        protected void onSaveInstanceState(Bundle out) {
            super.onSaveInstanceState(out);
            container.saveState(out);
        }
    }

    /**
     * Callback names in the order they arrive, with enterEnd carrying its flag, so a test can
     * compare the whole sequence as one string.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private ActivityController<HostActivity> controller;
    private FragSlideContainerView container;
    private Canvas canvas;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        container = controller.get().container;
        container.setOnFragSlideListener(new OnFragSlideListener() {
            @Override
            public void onExitEnd() {
                heard.add("exitEnd");
            }

            @Override
            public void onSlideProgress(Fragment openFrag, Fragment closeFrag, int percent) {
                progress.add(percent);
            }

            @Override
            public void onEnterEnd(boolean openIsClose) {
                heard.add("enterEnd " + openIsClose);
            }

            @Override
            public void onExitStart() {
                heard.add("exitStart");
            }

            @Override
            public void onEnterStart() {
                heard.add("enterStart");
            }
        });
        // Frames draw onto a 320x480 bitmap, and its ShadowCanvas history is read after a frame.
        canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
    }

    /** Runs frames as the screen does: each draw calls computeScroll, which moves the settle on. */
    private void settle() {
        // Capped at 200 frames, about 3.2 s of looper time, so a slide that never settles ends the
        // loop instead of hanging the test.
        for (int i = 0; i < 200 && !container.isIdle(); i++) {
            frame();
        }
        ShadowLooper.idleMainLooper();
    }

    private void frame() {
        ShadowLooper.idleMainLooper(16, MILLISECONDS);
        Shadows.shadowOf(canvas).resetCanvasHistory();
        controller.get().getWindow().getDecorView().draw(canvas);
    }

    /**
     * Each page settles before the next is pushed, since a push made mid-settle is ignored. The
     * records are cleared at the end so the tests see only their own events.
     */
    private Page[] push(int count) {
        Page[] pages = new Page[count];
        for (int i = 0; i < count; i++) {
            pages[i] = new Page();
            container.push(pages[i]);
            settle();
        }
        heard.clear();
        progress.clear();
        return pages;
    }

    private void touch(int action, long time, float x) {
        // Down time is 0 and y is fixed at 100. The event time sets the speed a gesture is judged
        // by, so the same distance can be slow or a fling.
        MotionEvent ev = MotionEvent.obtain(0, time, action, x, 100, 0);
        container.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void pushSlidesTheNewTopInOverTheOneBelow() {
        Page bottom = push(1)[0];
        Page top = new Page();
        container.push(top);
        // Before any frame the new top sits at left 320, fully off the right edge.
        assertEquals(320, top.getView().getLeft());
        frame();
        assertTrue(top.getView().getLeft() > 0 && top.getView().getLeft() < 320);
        settle();

        assertEquals(2, container.getSize());
        assertSame(top, container.getFragment(1));
        assertTrue(top.getTag().startsWith("FRAG_SLIDE_main_"));
        assertEquals(0, top.getView().getLeft());
        // Once the top has settled, the page below is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bottom.getView().getVisibility());
        assertEquals("[enterStart, enterEnd true]", heard.toString());
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void pushWhileSettlingIsIgnored() {
        push(1);
        // The first push is still settling, so the second is dropped and the size stays 2.
        container.push(new Page());
        container.push(new Page());
        assertEquals(2, container.getSize());
    }

    @Test
    public void closeTopSlidesItOutAndRemovesIt() {
        Page[] pages = push(2);
        assertTrue(container.closeTopFragment(true));
        // The page below becomes visible as soon as closing starts, before any frame.
        assertEquals(View.VISIBLE, pages[0].getView().getVisibility());
        settle();

        assertEquals(1, container.getSize());
        assertFalse(pages[1].isAdded());
        assertEquals(0, pages[0].getView().getLeft());
        assertEquals("[exitStart, exitEnd]", heard.toString());
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // With only one page left, closeTopFragment refuses and returns false.
        assertFalse(container.closeTopFragment(true));
    }

    @Test
    public void backSwipePastAThirdClosesTheTopOverAShadowAndDim() {
        Page[] pages = push(2);
        container.setShadow(new ColorDrawable(Color.GRAY), 10);
        // The down at x = 10 is near the left edge, where a back swipe starts.
        touch(MotionEvent.ACTION_DOWN, 0, 10);
        frame();
        touch(MotionEvent.ACTION_MOVE, 500, 90);
        touch(MotionEvent.ACTION_MOVE, 1000, 170);
        // The top follows the drag: 170 - 10 = 160.
        assertEquals(160, pages[1].getView().getLeft());
        // parallax: 320 * 0.33 * 0.5 + (160 - 320)
        assertEquals(-107, pages[0].getView().getLeft());
        frame();
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        int rects = drawn.getRectPaintHistoryCount();
        ShadowCanvas.RectPaintHistoryEvent shadow = drawn.getDrawnRect(rects - 2);
        ShadowCanvas.RectPaintHistoryEvent dim = drawn.getDrawnRect(rects - 1);
        // The shadow is the 10 px drawable width just left of the top's edge, from 150 to 160. The
        // dim covers the uncovered span from 0 to 160.
        assertEquals(150f, shadow.left, 0);
        assertEquals(160f, shadow.right, 0);
        assertEquals(0f, dim.left, 0);
        assertEquals(160f, dim.right, 0);
        assertEquals(127, Color.alpha(dim.paint.getColor()));

        // Lifting at 160 px is past a third of the 320 px width (about 107), so the top closes.
        touch(MotionEvent.ACTION_UP, 1500, 170);
        settle();
        assertEquals(1, container.getSize());
        assertFalse(pages[1].isAdded());
        assertEquals("[exitStart, exitEnd]", heard.toString());
    }

    @Test
    public void shortSwipeSnapsBackUnlessFlung() {
        Page[] pages = push(2);
        touch(MotionEvent.ACTION_DOWN, 0, 10);
        touch(MotionEvent.ACTION_MOVE, 500, 50);
        touch(MotionEvent.ACTION_MOVE, 1000, 60);
        // 50 px over 1.5 s is short of a third and slow, so the top snaps back and enterEnd
        // reports false.
        touch(MotionEvent.ACTION_UP, 1500, 60);
        settle();
        assertEquals(2, container.getSize());
        assertEquals(0, pages[1].getView().getLeft());
        assertEquals("[exitStart, enterEnd false]", heard.toString());

        touch(MotionEvent.ACTION_DOWN, 2000, 10);
        // The same 50 px in 30 ms counts as a fling and closes the top.
        touch(MotionEvent.ACTION_MOVE, 2010, 35);
        touch(MotionEvent.ACTION_MOVE, 2020, 60);
        touch(MotionEvent.ACTION_UP, 2030, 60);
        settle();
        assertEquals(1, container.getSize());
    }

    @Test
    public void popToZeroKeepsOnlyTheBottom() {
        Page[] pages = push(4);
        // The middle pages are removed at once. The top is removed only after its slide-out
        // settles.
        container.popTo(0);
        assertFalse(pages[1].isAdded());
        assertFalse(pages[2].isAdded());
        settle();

        assertEquals(1, container.getSize());
        assertSame(pages[0], container.getFragment(0));
        assertFalse(pages[3].isAdded());
    }

    @Test
    public void restoreAfterSaveRebuildsTheStack() {
        Page[] pages = push(3);
        List<String> tags = new ArrayList<>();
        for (Page page : pages) {
            tags.add(page.getTag());
        }
        // recreate goes through onSaveInstanceState and onCreate, so the stack is rebuilt from the
        // bundle and matched by tag.
        controller.recreate();
        container = controller.get().container;

        assertEquals(3, container.getSize());
        for (int i = 0; i < 3; i++) {
            assertEquals(tags.get(i), container.getFragment(i).getTag());
        }
        assertTrue(container.getFragment(2).isAdded());
        // only the top two stay attached
        assertTrue(container.getFragment(0).isDetached());
        // Passing false closes without a slide, so the top leaves the fragment manager with no
        // settle.
        assertTrue(container.closeTopFragment(false));
        assertEquals(2, container.getSize());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(tags.get(2)));
    }
}
