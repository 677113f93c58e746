package com.cybezo.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
    protected String getTitle() {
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

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHostActivity().getSupportFragmentManager();
    }
}
