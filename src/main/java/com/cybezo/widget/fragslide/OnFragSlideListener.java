/*
 * Callbacks a client registers on the container to follow slide phases and progress percentages.
 */
package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;

public interface OnFragSlideListener {
  void onExitEnd();

  void onSlideProgress(Fragment openFrag, Fragment closeFrag, int percent);

  void onEnterEnd(boolean enter);

  /**
   * 预弹出栈顶
   */
  void onExitStart();

  void onEnterStart();
}
