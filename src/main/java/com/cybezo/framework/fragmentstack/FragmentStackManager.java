package com.cybezo.framework.fragmentstack;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.framework.BaseFragment;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of fragment pages shown one at a time in a view of its own: a started page covers the
 * one below it, and back removes the top page while there is one below.
 */
public class FragmentStackManager {

    /** Told when the top page changed. */
    public interface OnPageChangeListener {
        void onPageChanged();
    }

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final List<BaseFragment> stack = new ArrayList<>();
    private OnPageChangeListener onPageChangeListener;

    public FragmentStackManager(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /** The view the pages are shown in; it must be in the activity's views before a page starts. */
    public View createView(String tag) {
        FrameLayout view = new FrameLayout(activity);
        view.setId(R.id.fragment_stack);
        view.setTag(tag);
        return view;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public BaseFragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public void startFragment(FragmentIntent intent) {
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(activity, intent.fragmentClass.getName(), intent.arguments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (intent.mode == FragmentIntent.MODE_CLEAR_STACK) {
            for (BaseFragment page : stack) {
                transaction.remove(page);
            }
            stack.clear();
        } else if (!stack.isEmpty()) {
            transaction.hide(getTopFragment());
        }
        stack.add(fragment);
        transaction.add(R.id.fragment_stack, fragment).commitNow();
        notifyPageChanged();
    }

    /**
     * The top page takes the back press first; otherwise the top page is removed when there is one
     * below it.
     *
     * @return false when there was nothing to go back from
     */
    public boolean handleBackPressed() {
        BaseFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (top.handleBackPressed()) {
            return true;
        }
        if (stack.size() < 2) {
            return false;
        }
        stack.remove(top);
        fragmentManager.beginTransaction().remove(top).show(getTopFragment()).commitNow();
        notifyPageChanged();
        return true;
    }

    private void notifyPageChanged() {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged();
        }
    }
}
