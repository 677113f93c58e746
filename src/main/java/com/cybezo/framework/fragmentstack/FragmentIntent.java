package com.cybezo.framework.fragmentstack;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page to start on a {@link FragmentStackManager}: its class, its arguments and how it goes on
 * the stack.
 */
public class FragmentIntent {

    /** The page goes on top of the pages already there. */
    public static final int MODE_STANDARD = 0;
    /** The pages already there are removed: the page becomes the stack's only one. */
    public static final int MODE_CLEAR_STACK = 1;

    final Class<? extends Fragment> fragmentClass;
    Bundle arguments;
    int mode = MODE_STANDARD;

    public FragmentIntent(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public FragmentIntent bundle(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public FragmentIntent mode(int mode) {
        this.mode = mode;
        return this;
    }
}
