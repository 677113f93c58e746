/*
 * Base fragment whose back-press hook returns false, so it handles nothing.
 */
package com.cybezo.opencv.fragment;

import android.support.v4.app.Fragment;

public class BaseScanFragment extends Fragment {
    public boolean consumeBackPress() {
        return false;
    }
}
