package com.cybezo.folderlist.folderpage.folderdetail;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;

import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.moka.mvvm.Observable;

/**
 * The collaborators tab's data: loads the folder's collaborators when the tab is created and
 * again after a page it opened returns a result. A failed load goes to the tab's error handling.
 */
public class FolderCollaberViewModel implements FolderCollaberViewProtocol, LifecycleObserver {

    private final FolderCollaberFragment fragment;
    private final FolderItem folder;
    private final Observable<Boolean> loadingState = new Observable<>();
    private final Observable<CollaberListResponse> collaberListResponse = new Observable<>();

    public FolderCollaberViewModel(FolderCollaberFragment fragment, FolderItem folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        getCollaberList();
    }

    /** Called on the main thread; the answer comes on a worker thread. */
    @Override
    public void getCollaberList() {
        loadingState.setValue(true);
        NetEngine.getInstance().newCall(FileFolderApi.getFolderCollabers(folder.id)).enqueue(new NetCallBack<CollaberListResponse>() {
            @Override
            public void onSuccess(CollaberListResponse result) {
                collaberListResponse.postValue(result);
                loadingState.postValue(false);
            }

            @Override
            public void onFailure(NetworkException exception) {
                loadingState.postValue(false);
                fragment.handleException(exception);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            getCollaberList();
        }
    }

    /** Nothing to open: the invite pages are not in this build. */
    @Override
    public void gotoInviteCollaber(boolean inviteExternal) {
    }

    /** Nothing to open: the collaborator search page is not in this build. */
    @Override
    public void gotoCollaberSearch() {
    }

    /** Nothing to open: the collaborator detail page is not in this build. */
    @Override
    public void gotoCollaberDetail(Collaber collaber) {
    }

    @Override
    public Observable<Boolean> loadingState() {
        return loadingState;
    }

    @Override
    public Observable<CollaberListResponse> collaberListResponse() {
        return collaberListResponse;
    }
}
