/*
 * Adds the two callbacks through which the drag helper makes the container hide or pop fragments.
 */
package com.cybezo.widget.fragslide;

public interface OnFragSlideInternalListener extends OnFragSlideListener {
  void onEnterCleanup(boolean enter);
  void onExitPop();
}
