package com.cybezo.framework.fragmentstack;

/**
 * A page that shows its content as a stack of fragment pages.
 */
public interface FragmentStackManageInterface {

    FragmentStackManager getFragmentStackManager();
}
