package com.cybezo.upload.external;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.upload.listener.FileUploadHandleInterface;

import java.util.ArrayList;

/**
 * Opens the folder selector, then uploads the items of its arguments ("itemSelected",
 * "uploadType", as FileUploadPresenter.createArguments writes them) into the chosen folder, which
 * opens too for an upload from outside the drive. Without a folder, the host page closes, or with
 * "CAN_BACK" this fragment leaves its back stack.
 */
public class SelectAndUploadFragment extends BaseFragment {

    private ArrayList<UploadFileBeen> selectedItems;
    private UploadType uploadType;
    private FileUploadPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUploadPresenter.parseArguments(getArguments(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInit(SpaceLocation location, ArrayList<UploadFileBeen> items, UploadType type) {
                selectedItems = items;
                uploadType = type;
            }
        });
        presenter = new FileUploadPresenter(this, new FileUploadHandleInterface() {
            @Override
            public void onFolderSelected(SpaceLocation location) {
                presenter.upload(location, selectedItems);
                if (uploadType == UploadType.external_single || uploadType == UploadType.external_multiple) {
                    CybezoRedirector.openLocation(getContext(), location);
                }
            }
        });
        if (savedInstanceState == null) {
            FileUploadPresenter.openFolderSelector(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            if (getArguments().getBoolean("CAN_BACK")) {
                getFragmentManager().popBackStack();
            } else {
                getHostActivity().finish();
            }
        }
    }
}
