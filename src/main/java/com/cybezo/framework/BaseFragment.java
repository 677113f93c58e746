package com.cybezo.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.network.NetworkException;

/**
 * Base of every fragment of the app.
 */
public abstract class BaseFragment extends Fragment implements BasePageInterface {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    /**
     * @return true when the fragment took the back press
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Hands the error to the host page.
     */
    @Override
    public boolean handleException(NetworkException exception) {
        return getHostActivity() instanceof BasePageInterface
                && ((BasePageInterface) getHostActivity()).handleException(exception);
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHostActivity().getSupportFragmentManager();
    }

    protected String getFragmentTag() {
        return getClass().getSimpleName();
    }

    /**
     * Sets the host page's action bar while this fragment is its content.
     */
    public void setupActionBar(ActionLayoutManager actionLayoutManager) {
    }

    /**
     * Whether the host shows its action bar over this fragment.
     */
    public boolean isActionBarVisible() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onUserVisibilityChanged(true, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        onUserVisibilityChanged(false, null);
    }

    /**
     * Called when the fragment comes into view and when it leaves it.
     */
    public void onUserVisibilityChanged(boolean visible, Bundle animState) {
    }

    /**
     * Runs the runnable on the fragment's view after the delay; nothing runs without a view.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        View view = getView();
        if (view != null) {
            view.postDelayed(runnable, delayMillis);
        }
    }
}
