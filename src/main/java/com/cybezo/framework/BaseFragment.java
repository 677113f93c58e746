package com.cybezo.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
public class BaseFragment extends Fragment implements BasePageInterface {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The page's title.
     */
    protected CharSequence getTitle() {
        return null;
    }

    public ActivityNavigator getActivityNavigator() {
        return new ActivityNavigator();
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

    /**
     * Handles a request's error; a page may instead run the retry action that comes with it.
     */
    public void handleNetworkError(NetworkException exception, Runnable retry) {
        handleException(exception);
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHostActivity().getSupportFragmentManager();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /** The context the fragment is attached to: its host activity. */
    public Context getAttachedContext() {
        return getContext();
    }

    protected String getFragmentTag() {
        return getClass().getSimpleName();
    }

    /**
     * Sets the host page's action bar while this fragment is its content; the host calls it.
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
        onVisibilityChanged(true, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibilityChanged(false, null);
    }

    /**
     * The page comes into view (on resume) or leaves it (on pause); no saved state is handed on.
     */
    public void onVisibilityChanged(boolean visible, Bundle savedInstanceState) {
    }

    public boolean isSwipeBackEnabled() {
        return false;
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void runOnUiThread(Runnable runnable) {
        getHostActivity().runOnUiThread(runnable);
    }
}
