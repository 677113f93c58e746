/*
 * Moves fragment views inside the container with a ViewDragHelper, sliding the top fragment in
 * from the right edge (enter) or out to the right edge (exit). The fragment beneath moves by a
 * fraction of that distance, and a shadow and dim are drawn over the area the top uncovers.
 * Subclasses supply the shared fragment stack through getFragmentStack. Each slide starts with
 * beginEnter or beginExit, which set direction and pre-position the views, and ends with
 * finishEnter or finishExit, which clear direction and call the listener; finishExit's onExitPop
 * pops the stack. The container must forward computeScroll, dispatchDraw, onInterceptTouchEvent
 * and onTouchEvent to continueSettling, drawOverlay, shouldIntercept and handleTouch.
 */
package com.cybezo.widget.fragslide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.utils.NullSafeStack;
import com.cybezo.utils.WidgetUtils;

public abstract class FragSlideDragHelper {
  private final OnFragSlideInternalListener listener;

  final ViewGroup container;
  final ViewDragHelper dragger;
  /**
   * ENTER or EXIT during a slide, null otherwise; notifyProgress reports only while it is set.
   */
  Direction direction;
  private Drawable shadow;
  private final Paint dimPaint = new Paint();
  private int shadowWidth = 30;
  /**
   * Scales the dim alpha: 1 allows up to 255, and 0 or below disables dimming.
   */
  private float fadePercent = 1f;
  /**
   * Share of the top's travel the fragment beneath skips; it moves by the rest, e.g. 0.67 of the
   * top's distance at 0.33.
   */
  float scrollBehindScale = 0.33f;
  /**
   * Point of the ACTION_DOWN, or the first idle MOVE, used to tell vertical gestures from
   * horizontal ones; cleared on UP or CANCEL.
   */
  private PointF initialTouch = null;
  private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      int ret;
      if (dx > 0) {
        ret = Math.min(left, container.getPaddingLeft() + container.getWidth());
      } else {
        ret = Math.max(left, container.getPaddingLeft());
      }
      return ret;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
      // A non-zero range lets ViewDragHelper treat the captured view as horizontally draggable.
      return container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
    }

    @Override
    public void onViewDragStateChanged(int state) {
      // A user drag always starts as an exit, and the parent is told not to intercept so it cannot
      // take over the gesture mid-drag.
      if (state == ViewDragHelper.STATE_DRAGGING) {
          FragSlideDragHelper.this.beginExit();
        container.getParent().requestDisallowInterceptTouchEvent(true);
      }
      // When movement stops, the top view's position decides the outcome: back at the left padding
      // ends an enter, and any other position ends an exit, which pops.
      if (state == ViewDragHelper.STATE_IDLE) {
        NullSafeStack<Fragment> fragmentStack = FragSlideDragHelper.this.getFragmentStack();
        Fragment top = fragmentStack.peek();
        View topView = top != null ? top.getView() : null;
        if (topView != null) {
          if (topView.getLeft() == container.getPaddingLeft()) {
              FragSlideDragHelper.this.finishEnter();
          } else {
              FragSlideDragHelper.this.finishExit();
          }
        }
      }
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      NullSafeStack<Fragment> fragmentStack = FragSlideDragHelper.this.getFragmentStack();
      final Fragment topFrag = fragmentStack.peek();
      Fragment underFrag = fragmentStack.peek(1);
      View topView = topFrag != null ? topFrag.getView() : null;
      View underView = underFrag != null ? underFrag.getView() : null;

      final int padding = container.getPaddingLeft();
      final int width = getContentWidth();
      if (underView != null) {
        // openRatio is 1 with the top at the left padding and 0 one width to the right; e.g. width
        // 900, zero padding, top at 450 gives 0.5.
        float openRatio = Math.abs((changedView.getLeft() - padding - width) * 1f / width);
        // With zero padding the beneath view's left works out to (topLeft - width) * (1 -
        // scrollBehindScale): for width 900 and scale 0.33, a top at 0 puts it at -603, at 450
        // puts it at -301, and at 900 puts it at 0.
        int deltaX = (int) (width * scrollBehindScale * openRatio + (changedView.getLeft() - width));
        // offsetLeftAndRight takes a delta, so the current left is subtracted to land the view at
        // deltaX.
        underView.offsetLeftAndRight(deltaX - underView.getLeft());
      }

      if (topView != null) {
        // When another view is being moved, the top view follows it by the same dx.
        if (topView != changedView) {
          topView.offsetLeftAndRight(dx);
        }

        notifyProgress(topView.getLeft() - padding);
      }

      // Redraw so the shadow and dim follow the moving view.
      container.postInvalidate();
    }

    // At either end the drag is aborted. Otherwise a fling faster than four times the minimum
    // velocity goes the way it was thrown, and a slow release exits once the top has moved more
    // than a third of the width and returns otherwise. E.g. with width 900, a slow release at 301
    // px exits and one at 300 returns.
    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      // Releases the hold on the parent that was taken when dragging began.
      container.getParent().requestDisallowInterceptTouchEvent(false);
      float maxPhysicVelocity = 4f * dragger.getMinVelocity();
      int leftPadding = container.getPaddingLeft();
      int width = getContentWidth();
      boolean settling = false;

      if (FragSlideDragHelper.this.direction != null) {
        NullSafeStack<Fragment> fragmentStack = FragSlideDragHelper.this.getFragmentStack();
        Fragment top = fragmentStack.peek();
        View topView = top != null ? top.getView() : null;
        if (topView != null &&
            (FragSlideDragHelper.this.direction == Direction.ENTER || FragSlideDragHelper.this.direction == Direction.EXIT)) {
          if (topView.getLeft() == leftPadding) {
            dragger.abort();
          } else {
            if (topView.getLeft() == leftPadding + width) {
              dragger.abort();
            } else {
              if (xvel < -maxPhysicVelocity) {
                settling = dragger.smoothSlideViewTo(topView, leftPadding, topView.getTop());
              } else {
                if (xvel > maxPhysicVelocity) {
                  settling = dragger.smoothSlideViewTo(topView, leftPadding + width, topView.getTop());
                } else {
                  if (Math.abs(topView.getLeft() - leftPadding) > width / 3) {
                    settling = dragger.smoothSlideViewTo(topView, leftPadding + width, topView.getTop());
                  } else {
                    settling = dragger.smoothSlideViewTo(topView, leftPadding, topView.getTop());
                  }
                }
              }
            }
          }
        }
      }

      if (settling) {
        ViewCompat.postInvalidateOnAnimation(container);
      }
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // Only the top fragment's view can be grabbed, and only when there is a fragment beneath it
      // to reveal.
      boolean ret = false;
      NullSafeStack<Fragment> stack = FragSlideDragHelper.this.getFragmentStack();
      if (stack.size() > 1) {
        Fragment top = stack.peek();
        ret = (child == (top != null ? top.getView() : null));
      }
      return ret;
    }
  };

  private void log(String msg) {
    Log.d(FragSlideDragHelper.class.getSimpleName(), msg);
  }

  /**
   * percent is the top's offset as a share of the width, e.g. left 225 of width 900 gives 25.
   * During an enter the listener gets 100 - percent with the top as the opening fragment; during
   * an exit it gets percent with the beneath fragment as the opening one.
   */
  private void notifyProgress(int left) {
      final int width = getContentWidth();
      int percent = (int) (Math.abs(left * 1f / width * 100f));
      NullSafeStack<Fragment> stack = getFragmentStack();
      final Fragment top = stack.peek();
      Fragment back = stack.peek(1);
      if(direction == Direction.ENTER){
          listener.onSlideProgress(top,back,100-percent);
      }else if(direction == Direction.EXIT){
          listener.onSlideProgress(back,top,percent);
      }
  }

  final int getContentWidth() {
      return this.container.getWidth() - this.container.getPaddingLeft() - this.container.getPaddingRight();
  }

  /**
   * The beneath view and then the top view are brought forward, leaving the top front-most, and
   * the top is laid out one width to the right, fully off screen, ready to slide in.
   */
  private void layoutForEnter() {
      log("------------layoutStartEnter");
      final int width = getContentWidth();
      final int leftPadding = container.getPaddingLeft();
      NullSafeStack<Fragment> stack = getFragmentStack();
      Fragment top = stack.peek();
      Fragment underTop = stack.peek(1);
      View topView = top != null ? top.getView() : null;
      View underView = underTop != null ? underTop.getView() : null;
      if (underView != null) {
          underView.bringToFront();
      }
      if (topView != null) {
          int left = width + leftPadding;
          topView.bringToFront();
          topView.layout(left, topView.getTop(), left + width, topView.getBottom());
      }
  }

  /**
   * Before an exit the top is placed at its resting position at the left padding, in front of the
   * others.
   */
  private void layoutForExit() {
      log("------------layoutStartExit");
      final int width = getContentWidth();
      NullSafeStack<Fragment> stack = getFragmentStack();
      Fragment top = stack.peek();
      View topView = top != null ? top.getView() : null;
      if (topView != null) {
          int left = container.getPaddingLeft();
          topView.bringToFront();
          topView.layout(left, topView.getTop(), left + width, topView.getBottom());
      }
  }

  /**
   * After a slide only the z-order is restored; positions stay where the slide ended.
   */
  private void layoutAtOrigin() {
      log("------------layoutOrigin");
      NullSafeStack<Fragment> fragmentStack = getFragmentStack();
      Fragment top = fragmentStack.peek();
      View topView = top != null ? top.getView() : null;
      if (topView != null) {
          topView.bringToFront();
      }
  }

  /**
   * onExitStart runs first so the container can make the beneath view visible before the top is
   * laid out for sliding.
   */
  final void beginExit() {
      log("------------startExit");
      direction = Direction.EXIT;
      listener.onExitStart();
      layoutForExit();
  }

  /**
   * direction is cleared before the callbacks so progress reports stop; onExitPop pops the stack,
   * so layoutAtOrigin then brings the new top to the front.
   */
  final void finishExit() {
      log("------------endExit");
      direction = null;
      listener.onExitPop();
      layoutAtOrigin();
      listener.onExitEnd();
  }


  private void beginEnter() {
      log("------------startEnter");
      direction = Direction.ENTER;
      listener.onEnterStart();
      layoutForEnter();
  }

  /**
   * Also reached when a drag is released back at the left padding, where direction was EXIT; the
   * flag tells listeners whether this was a real enter (true) or a cancelled exit (false).
   */
  final void finishEnter() {
      log("------------endEnter");
      Direction frontDirection = direction;
      this.direction = null;
      listener.onEnterCleanup(frontDirection == Direction.ENTER);
      layoutAtOrigin();
      listener.onEnterEnd(frontDirection == Direction.ENTER);
  }


  public FragSlideDragHelper(ViewGroup container, OnFragSlideInternalListener listener) {
    this.container = container;
    dragger = ViewDragHelper.create(container, dragCallback);
    this.listener = listener;
  }

  public abstract NullSafeStack<Fragment> getFragmentStack();

  public void setScrollBehindScale(float scale) {
    scrollBehindScale = scale;
  }

  public void setShadowWidth(int shadowWidth) {
    this.shadowWidth = shadowWidth;
  }

  public void drawOverlay(Canvas canvas) {
    log("--------dispatchDraw");
    drawShadow(canvas);
    drawDim(canvas);
  }

  public void setShadow(Drawable shadow) {
      this.shadow = shadow;
  }

  /**
   * With animation, the top slides from its off-screen position to the left padding, and
   * finishEnter runs when the drag state turns idle; without animation, finishEnter runs at once.
   */
  public void animateEnter(boolean animation) {
    beginEnter();
    if (animation) {
      NullSafeStack<Fragment> fragmentStack = getFragmentStack();
      Fragment top = fragmentStack.peek();
      View topView = top != null ? top.getView() : null;
      if (topView != null) {
        if (dragger.smoothSlideViewTo(topView, container.getPaddingLeft(), topView.getTop())) {
          ViewCompat.postInvalidateOnAnimation(container);
        }
      }
    } else {
      finishEnter();
    }
  }

  public void logLayout(boolean changed, int left, int top, int right, int bottom) {
      log("------------onLayout---changed : " + changed);
  }

  /**
   * While settling, every event is intercepted so the running animation is not disturbed. A child
   * that can scroll right keeps the gesture, and an idle MOVE that has travelled further
   * vertically than horizontally since the down point is left to the children. All other events go
   * to ViewDragHelper's own intercept test.
   */
  public boolean shouldIntercept(MotionEvent ev) {
    if (dragger.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
      return true;
    }

    if (WidgetUtils.canChildScrollRight(container, ev)) {
        log("---onInterceptTouchEvent---canChildScrollRight");
      return false;
    }

    //only respond to horizontal move
    int action = ev.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      initialTouch = new PointF(ev.getX(), ev.getY());
    } else {
      if (action == MotionEvent.ACTION_MOVE
          && dragger.getViewDragState() == ViewDragHelper.STATE_IDLE) {
        if (initialTouch == null) {
          initialTouch = new PointF(ev.getX(), ev.getY());
        } else {
          float deltaX = ev.getX() - initialTouch.x;
          float deltaY = ev.getY() - initialTouch.y;
          if (Math.abs(deltaY) > Math.abs(deltaX)) {
            return false;
          }
        }
      } else {
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
          initialTouch = null;
        }
      }
    }

    return dragger.shouldInterceptTouchEvent(ev);
  }

  /**
   * set the alpha of obscure view
   */
  public void setFadePercent(float percent) {
      fadePercent = percent;
  }

  /**
   * The shadow is a strip shadowWidth wide that ends at the top view's left edge, so it follows
   * the view; e.g. width 30 with the view at 400 spans 370 to 400.
   */
  public void drawShadow(Canvas canvas) {
      if (shadow == null || shadowWidth <= 0) {
          return;
      }
      NullSafeStack<Fragment> fragmentStack = getFragmentStack();
      Fragment top = fragmentStack.peek();
      View topView = top != null ? top.getView() : null;
      if (topView != null) {
          int right = topView.getLeft();
          int left = topView.getLeft() - shadowWidth;
          int top1 = topView.getTop();
          int bottom = topView.getBottom();

          shadow.setBounds(left, top1, right, bottom);
          shadow.draw(canvas);
      }
  }

  /**
   * Sends the top one full width right of the padding; the pop itself happens in finishExit,
   * either at once when animation is false or when settling ends.
   */
  public void animateExit(boolean animation) {
      beginExit();
      if (animation) {
          NullSafeStack<Fragment> fragmentStack = getFragmentStack();
          Fragment top = fragmentStack.peek();
          View topView = top != null ? top.getView() : null;
          if (topView != null) {
              int slideTo = container.getPaddingLeft() + getContentWidth();
              if (dragger.smoothSlideViewTo(topView, slideTo, topView.getTop())) {
                  ViewCompat.postInvalidateOnAnimation(container);
              }
          }
      } else {
          finishExit();
      }
  }

  public boolean isSettling() {
    return dragger.getViewDragState() == ViewDragHelper.STATE_SETTLING;
  }

  /**
   * Events are ignored while settling; otherwise each one is fed to ViewDragHelper and consumed.
   */
  public boolean handleTouch(MotionEvent event) {
    if (dragger.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
      return false;
    }
    dragger.processTouchEvent(event);
    return true;
  }

  /**
   * Dims the area left of the top view, with alpha falling as the view moves right; e.g.
   * fadePercent 1 with the view at 300 of width 900 gives openPercent 0.33 and alpha about 170.
   */
  public void drawDim(Canvas canvas) {
      if (fadePercent <= 0) {
          return;
      }
      int alpha;
      NullSafeStack<Fragment> fragmentStack = getFragmentStack();
      Fragment top = fragmentStack.peek();
      View topView = top != null ? top.getView() : null;

      if (topView != null) {
          float openPercent = topView.getLeft() * 1f / getContentWidth();
          alpha = (int) ((255 * fadePercent) * (Math.abs(1 - openPercent)));
          dimPaint.setColor(Color.argb(alpha, 0, 0, 0));
          canvas.drawRect(container.getPaddingLeft(), topView.getTop(), topView.getLeft(), topView.getBottom(), dimPaint);
      }
  }

  public boolean isIdle() {
      return dragger.getViewDragState() == ViewDragHelper.STATE_IDLE;
  }

  /**
   * Advances one frame of the settle and posts another while it returns true; when it ends, the
   * change to idle triggers finishEnter or finishExit.
   */
  public boolean continueSettling() {
    boolean settling = dragger.continueSettling(true);
    if (settling) {
        ViewCompat.postInvalidateOnAnimation(container);
    }
    return settling;
  }



}
