package com.cybezo.common.swipedelegate;

import adapterdelegates.ListDividerItemDecoration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;

import java.util.List;

/**
 * A row that wraps the view of another holder (contentHolder) and, swiped to the left, shows a
 * menu of buttons behind it. A tap on a button reports its label and the row's item to the menu
 * click listener and closes the menu; a tap on the row while the menu is open closes it. The
 * divider under the row is the content holder's.
 */
public class SwipeViewHolder<H extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder
        implements ListDividerItemDecoration.DividerOperateInterface {

    public final H contentHolder;
    private final SwipeLayout swipeLayout;
    private final LinearLayout menuLayout;
    private final View contentView;
    private boolean swipeEnabled = true;
    private Object menuItem;
    private OnSwipeMenuClickListener menuClickListener;

    public SwipeViewHolder(Context context, ViewGroup parent, H contentHolder) {
        this(new SwipeLayout(context), contentHolder);
    }

    private SwipeViewHolder(SwipeLayout layout, H contentHolder) {
        super(layout);
        this.contentHolder = contentHolder;
        this.swipeLayout = layout;
        layout.holder = this;
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuLayout = new LinearLayout(layout.getContext());
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setVisibility(View.INVISIBLE);
        layout.addView(menuLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        contentView = contentHolder.itemView;
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        int height = params != null && params.height > 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /** Puts these buttons in the menu, in order, and closes it. */
    public void setMenuItems(List<MenuItemBean> items) {
        clearMenuItems();
        Context context = itemView.getContext();
        int padding = dp(context, 16);
        for (final MenuItemBean bean : items) {
            TextView button = new TextView(context);
            button.setText(bean.text);
            button.setTextColor(bean.getTextColor());
            button.setBackgroundColor(bean.getBgColor());
            button.setGravity(Gravity.CENTER);
            button.setMinWidth(dp(context, 72));
            button.setPadding(padding, 0, padding, 0);
            button.setEnabled(bean.enable);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    setOffset(0);
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(v, bean.text, menuItem, getAdapterPosition());
                    }
                }
            });
            menuLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void clearMenuItems() {
        setOffset(0);
        menuLayout.removeAllViews();
    }

    /** The item that menu clicks report, and the listener told of them. */
    public <T> void setOnSwipeMenuClickListener(T item, OnSwipeMenuClickListener<T> listener) {
        this.menuItem = item;
        this.menuClickListener = listener;
    }

    /** A row that can't swipe closes its menu. */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        if (!swipeEnabled) {
            setOffset(0);
        }
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        if (contentHolder instanceof ListDividerItemDecoration.DividerOperateInterface) {
            return ((ListDividerItemDecoration.DividerOperateInterface) contentHolder).getDividerDrawable(position);
        }
        return null;
    }

    boolean canSwipe() {
        return swipeEnabled && menuLayout.getChildCount() > 0;
    }

    boolean isOpen() {
        return contentView.getTranslationX() < 0;
    }

    float getOffset() {
        return contentView.getTranslationX();
    }

    /** Moves the row left by up to the menu's width; the menu shows while it is moved. */
    void setOffset(float offset) {
        float clamped = Math.max(-menuLayout.getWidth(), Math.min(0, offset));
        contentView.setTranslationX(clamped);
        menuLayout.setVisibility(clamped < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Opens the menu when the row was moved past half its width, else closes it. */
    void settle() {
        setOffset(-getOffset() > menuLayout.getWidth() / 2f ? -menuLayout.getWidth() : 0);
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    /** The row's view: takes horizontal drags to move the content over the menu. */
    static class SwipeLayout extends FrameLayout {
        SwipeViewHolder holder;
        private final int touchSlop;
        private float downX;
        private float downY;
        private float downOffset;
        private boolean dragging;
        private boolean closeOnUp;

        SwipeLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!holder.canSwipe()) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(ev);
                    // a touch on the content of an open row closes it
                    closeOnUp = holder.isOpen() && ev.getX() < getWidth() + holder.getOffset();
                    return closeOnUp;
                case MotionEvent.ACTION_MOVE:
                    return startsDrag(ev);
                default:
                    return false;
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent ev) {
            if (!holder.canSwipe()) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(ev);
                    closeOnUp = holder.isOpen();
                    super.onTouchEvent(ev);
                    // the rest of the touch comes here, to be dragged
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragging || startsDrag(ev)) {
                        holder.setOffset(downOffset + ev.getX() - downX);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        holder.settle();
                        return true;
                    }
                    if (closeOnUp) {
                        closeOnUp = false;
                        holder.setOffset(0);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(ev);
        }

        private void start(MotionEvent ev) {
            downX = ev.getX();
            downY = ev.getY();
            downOffset = holder.getOffset();
            dragging = false;
        }

        /** Whether this move begins a horizontal drag; if so the list stops scrolling for it. */
        private boolean startsDrag(MotionEvent ev) {
            float dx = Math.abs(ev.getX() - downX);
            if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                closeOnUp = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return dragging;
        }
    }
}
