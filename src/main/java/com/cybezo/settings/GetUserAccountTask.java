/*
 * Works in two steps: doInBackground fetches the current user and saves it through
 * SettingProvider, then onPostExecute tells the Mine fragment to refresh and passes on any network
 * error that the callback recorded.
 */
package com.cybezo.settings;

import android.content.Context;

import com.cybezo.model.user.UserInfo;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;

import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Fetches the logged-in user's account, stores it and shows it on the Mine tab; an error goes to
 * the tab.
 */
class GetUserAccountTask extends BaseProcessable {

    private final HomeMineFragmentV2 fragment;
    private final Context context;
    private NetworkException error;

    GetUserAccountTask(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
        // Only the application context is kept for the background work.
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected Object doInBackground(ProcessParam param) {
        UserInfo info = NetworkManager.getInstance(context).getCurrentUser(new ExceptionHandleCallBack() {
            @Override
            public boolean handleException(NetworkException exception) {
                // Kept for onPostExecute, which hands it to the fragment.
                error = exception;
                return true;
            }
        });
        // A failed fetch returns null, and skipping the save keeps the stored account instead of
        // clearing it.
        if (info != null) {
            SettingProvider.saveUserInfo(context, info);
        }
        return info;
    }

    @Override
    protected void onPostExecute(ProcessParam param, Object result) {
        // The fragment's view is gone, so there is nothing to refresh.
        if (fragment.getView() == null) {
            return;
        }
        if (error != null) {
            fragment.handleException(error);
        }
        // Runs after an error too, so the tab redraws even when the fetch failed.
        fragment.refreshUserInfo();
    }
}
