/*
 * Hosts a stack of support-library fragments in one frame, where the top fragment can be pushed in
 * from the right, or dragged or animated off to the right to pop it. The stack and the fragment
 * transactions live here, while FragSlideDragHelper positions the views, handles touch and draws
 * the overlay. The helper reads the same fragmentStack through its overridden getFragmentStack and
 * reports each phase back through internalListener, which pops, shows or hides the fragment
 * beneath and forwards events to the public listener. setup must supply a FragmentManager and tag
 * before push, popTo or restoreState, since those use the manager and the tag prefix.
 */
package com.cybezo.widget.fragslide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.utils.NullSafeStack;

import java.util.ArrayList;

public class FragSlideContainerView extends FrameLayout {

    /**
     * Shared by every instance, so its counter keeps rising across containers; tags still differ
     * per container because the prefix includes the setup tag.
     */
    private static IdtTagCreator tagCreator = new IdtTagCreator(R.id.action_settings);
    /**
     * Bottom-to-top stack shared with the drag helper; peek(1) is the fragment directly under the
     * top and peek(2) the third from the top.
     */
    final NullSafeStack<Fragment> fragmentStack = new NullSafeStack<>();
    OnFragSlideListener slideListener;
    private FragmentManager fragmentManager;
    private FragSlideDragHelper dragHelper;
    private String tagSuffix = "";
    /**
     * When true, only the top two fragments stay attached: the third from the top is detached
     * after an enter, and it is reattached when a pop moves it back into the second slot.
     */
    private boolean needDetachThirdFragment = false;
    /**
     * Receives phase callbacks from the drag helper; onExitPop and onEnterCleanup change
     * fragments, while the others only forward to slideListener when one is set.
     */
    private OnFragSlideInternalListener internalListener = new OnFragSlideInternalListener() {

        @Override
        public void onExitPop() {
            popFragment();
        }

        @Override
        public void onExitStart() {
            // Called for its side effect: it makes the fragment under the top visible again so it
            // shows through as the top slides away; the returned fragment is ignored.
            getTopFragment();
            if (slideListener != null) {
                slideListener.onExitStart();
            }
        }

        @Override
        public void onEnterEnd(boolean enter) {
            if (slideListener != null) {
                slideListener.onEnterEnd(enter);
            }
        }

        @Override
        public void onExitEnd() {
            if (slideListener != null) {
                slideListener.onExitEnd();
            }
        }

        @Override
        public void onEnterStart() {
            if (slideListener != null) {
                slideListener.onEnterStart();
            }
        }

        @Override
        public void onSlideProgress(Fragment openFrag, Fragment closeFrag, int percent) {
            if (slideListener != null) {
                slideListener.onSlideProgress(openFrag, closeFrag, percent);
            }
        }

        @Override
        public void onEnterCleanup(boolean enter) {
            // Once an enter ends, the fragment beneath is fully covered, so it is hidden and, in
            // detach mode, the third one is detached.
            hideBehindFragment();
        }
    };

    public FragSlideContainerView(Context context) {
        super(context);
        this.init();
    }

    public FragSlideContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public FragSlideContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }


    /**
     * Only tags that start with this container's prefix are accepted on restore, so fragments of
     * other containers sharing the manager are skipped.
     */
    private boolean isFragmentTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            return tag.startsWith(this.getPrefixTag());
        }
        return false;
    }

    private void init() {
        // The helper is abstract; this subclass hands it the container's own stack so both always
        // see the same fragments.
        this.dragHelper = new FragSlideDragHelper(this, internalListener) {
            @Override
            public NullSafeStack<Fragment> getFragmentStack() {
                return fragmentStack;
            }
        };
    }

    /**
     * The push is refused while a slide is settling over an existing top, or when frag is null.
     * The first fragment never animates because there is nothing beneath it. commitNow runs before
     * animateEnter so the new fragment's view exists when it is laid out off screen.
     */
    private void addFragment(final Fragment frag, boolean animated) {
        final Fragment top = fragmentStack.peek();
        // && binds tighter than ||, so this reads (top != null && settling) || frag == null.
        if (top != null && dragHelper.isSettling() || frag == null) {
            return;
        }

        final boolean runAnimation = animated && top != null;
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(this.getId(), frag, this.getFragmentTag());
        trans.commitNow();
        fragmentStack.push(frag);
        dragHelper.animateEnter(runAnimation);
    }

    /**
     * Returns the top only when at least two fragments are stacked and nothing is settling, that
     * is, when the top can be closed; a single fragment gives null. In that case it also makes the
     * view under the top visible.
     */
    final Fragment getTopFragment() {
        if (fragmentManager == null || fragmentManager.isDestroyed() || dragHelper.isSettling()) {
            return null;
        }
        Fragment top = fragmentStack.peek();
        final Fragment underTop = fragmentStack.peek(1);
        if (top == null || underTop == null) {
            return null;
        }

        View underView = underTop.getView();
        if (underView != null) {
            underView.setVisibility(View.VISIBLE);
        }
        return top;
    }

    /**
     * Runs at the end of an exit and removes the old top from both the stack and the manager.
     * After the pop, peek(1) is the fragment that was third, which is reattached if detach mode
     * took it off.
     */
    final void popFragment() {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        Fragment top = fragmentStack.pop();
        Fragment next = fragmentStack.peek(1);

        FragmentTransaction trans = fragmentManager.beginTransaction();
        if (top != null) {
            trans.remove(top);
        }
        if (needDetachThirdFragment) {
            if (next != null && next.isDetached()) {
                trans.attach(next);
            }
        }
        trans.commitNow();
    }

    /**
     * Runs after an enter completes: the new second fragment becomes INVISIBLE and, in detach
     * mode, the third is detached; getTopFragment makes the second visible again before an exit.
     */
    final void hideBehindFragment() {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }

        Fragment under = fragmentStack.peek(1);
        Fragment third = fragmentStack.peek(2);

        if (under != null) {
            View underView = under.getView();
            if (underView != null) {
                underView.setVisibility(INVISIBLE);
            }
        }
        if (needDetachThirdFragment) {
            if (third != null && !third.isDetached()) {
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.detach(third);
                trans.commitNow();
            }
        }
    }

    /**
     * Produces prefix + "_" + n with the first n whose tag is free in the manager, e.g.
     * FRAG_SLIDE_main_0, then FRAG_SLIDE_main_1.
     */
    private String getFragmentTag() {
        return tagCreator.generateTag(fragmentManager, getPrefixTag());
    }

    /**
     * The prefix also keys the saved tag list in the Bundle, so two containers need different
     * setup tags to keep their state apart.
     */
    private String getPrefixTag() {
        return "FRAG_SLIDE_" + this.tagSuffix;
    }

    public void popTo(int position) {
        popTo(position, true);
    }


    /**
     * Keeps the fragments at indices 0 to position plus the current top, then closes the top so
     * the fragment at position is revealed; position must be below size - 1. E.g. with size 5,
     * popTo(1) removes indices 3 and 2 in one transaction, leaving [0, 1, top], and the exit slide
     * then pops the top.
     */
    public void popTo(int position, boolean animation) {
        int size = getSize() - 1;
        if (position < 0 || position >= size) {
            return;
        }

        //remove top
        Fragment top = fragmentStack.pop();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (fragmentStack.size() > position + 1) {
            Fragment popped = fragmentStack.pop();
            if (popped != null) {
                transaction.remove(popped);
            }
        }

        // last is now the fragment directly under the top, so in detach mode it must be attached
        // again before the top slides off it.
        Fragment last = fragmentStack.peek();
        fragmentStack.push(top);
        if (needDetachThirdFragment) {
            if (last != null && last.isDetached()) {
                transaction.attach(last);
            }
        }
        transaction.commitNow();
        closeTopFragment(animation);
    }

    /**
     * set the shadow and shadow width
     *
     * @param shadow Drawable
     * @param width  width of shadow
     */
    public void setShadow(Drawable shadow, int width) {
        dragHelper.setShadow(shadow);
        dragHelper.setShadowWidth(width);
    }

    //save stack state
    public void saveState(Bundle savedInstanceState) {
        // Tags are stored in the stack's iteration order, and restoreState pushes them back in
        // that same order; null entries are skipped.
        ArrayList<String> tagList = new ArrayList<>();
        for (Fragment fragment : fragmentStack) {
            if (fragment != null) {
                tagList.add(fragment.getTag());
            }
        }
        savedInstanceState.putStringArrayList(getPrefixTag(), tagList);
    }

    //push with animation
    public void push(Fragment frag) {
        push(frag, true);
    }

    public void push(Fragment frag, boolean animated) {
        // Ignored until setup has supplied a FragmentManager that is not destroyed.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        addFragment(frag, animated);
    }

    //init with parameters

    public void setup(FragmentManager manager, String tag) {
        // Changing the tag later changes both the prefix for new fragment tags and the key used to
        // save and restore state.
        this.fragmentManager = manager;
        this.tagSuffix = tag;
    }


    //return true if not in transition (drag state idle)
    public boolean isIdle() {
        return dragHelper.isIdle();
    }

    //close [top fragment] if it is not null and finsh setlle state
    public boolean closeTopFragment(boolean animation) {
        // Closes only when getTopFragment allows it, so a single fragment or a running slide
        // returns false; with animation false the pop happens synchronously.
        Fragment top = getTopFragment();
        if (top != null) {
            dragHelper.animateExit(animation);
            return true;
        }
        return false;
    }

    public Fragment getFragment(int index) {
        return fragmentStack.get(index);
    }

    //if saved state is null, return; restore state ; attach the top and under fragment
    public void restoreState(Bundle savedState) {
        // Expects the fragments to still exist in the manager under their saved tags, as after
        // recreation; tags that are not found are skipped.
        if (savedState == null) {
            return;
        }
        //restore
        ArrayList<String> containTags = null;
        if (savedState.containsKey(this.getPrefixTag()))
            containTags = savedState.getStringArrayList(this.getPrefixTag());
        if (containTags == null || containTags.isEmpty()) {
            return;
        }
        // Without detach mode every restored fragment is attached; in detach mode only the top two
        // are attached after the loop.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String tag : containTags) {
            if (isFragmentTag(tag)) {
                Fragment frag = fragmentManager.findFragmentByTag(tag);
                if (frag != null) {
                    fragmentStack.push(frag);
                    if (!needDetachThirdFragment) {
                        transaction.attach(frag);
                    }
                }
            }
        }

        if (!fragmentStack.empty()) {
            Fragment top = fragmentStack.peek();
            Fragment second = fragmentStack.peek(1);
            if (top != null && needDetachThirdFragment) {
                transaction.attach(top);
            }
            if (second != null && needDetachThirdFragment) {
                transaction.attach(second);
            }
            // The transaction is committed only when at least one fragment was restored.
            transaction.commitNow();
        }
    }

    /**
     * Drives the helper's settle animation one frame at a time; continueSettling posts another
     * frame while the view is still moving.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        dragHelper.continueSettling();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shadow and dim are drawn after the children so they appear on top of the fragment views.
        super.dispatchDraw(canvas);
        dragHelper.drawOverlay(canvas);
    }


    public int getSize() {
        return fragmentStack.size();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception and touch handling are fully delegated, so drags of the top fragment reach
        // the ViewDragHelper.
        return dragHelper.shouldIntercept(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        dragHelper.logLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragHelper.handleTouch(ev);
    }


    /**
     * set the alpha of obscure view
     */
    public void setFadePercent(float percent) {
        dragHelper.setFadePercent(percent);
    }


    /**
     * Read each time restoreState, popTo and the pop and enter callbacks run.
     */
    public void setNeedDetachThirdFragment(boolean need) {
        this.needDetachThirdFragment = need;
    }

    public void setOnFragSlideListener(OnFragSlideListener listener) {
        this.slideListener = listener;
    }

    /**
     * set the scrollBehindScale of background fragment;
     */
    public void setScrollBehindScale(float scale) {
        dragHelper.setScrollBehindScale(scale);
    }

    /**
     * Finds a free tag by counting upward from the last value; because counter is never reset,
     * later tags keep rising.
     */
    static class IdtTagCreator {
        private int baseId;
        private int counter = 0;

        IdtTagCreator(int baseId) {
            this.baseId = baseId;
        }

        String generateTag(FragmentManager mgr, String tag) {
            String tagId = null;
            while (true) {
                // A tag already held by a fragment in the manager bumps the counter and retries
                // until a free one is found.
                tagId = tag + "_" + counter;
                if (mgr.findFragmentByTag(tagId) != null) {
                    counter++;
                } else {
                    break;
                }
            }
            return tagId;
        }
    }
}
