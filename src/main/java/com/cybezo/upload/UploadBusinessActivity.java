/*
 * Reads the location, selection and upload type from its intent, then dispatchUpload picks the
 * next step: a local picker when nothing is selected, the select-and-upload screen when no folder
 * is known, or a direct upload otherwise. Picker, camera, cloud and folder results return through
 * FileUploadPresenter.onActivityResult to the handler built in onCreate, which calls
 * dispatchUpload again.
 */
package com.cybezo.upload;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.upload.listener.FileUploadHandleInterface;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.Arrays;

public class UploadBusinessActivity extends BaseActivity {
    ArrayList<UploadFileBeen> selectedItems;
    SpaceLocation spaceLocation;
    UploadType uploadType;

    private FileUploadPresenter presenter;

    /**
     * The upload type is required. A null or empty list opens the picker, labelled next when the
     * folder is unknown and done when it is known. For external_single and external_multiple the
     * target folder is opened after the upload.
     */
    protected void dispatchUpload(SpaceLocation spaceLocation, ArrayList<UploadFileBeen> selectedItems, UploadType uploadType) {
        if (uploadType == null) {
            throw new NullPointerException("no uploadType set");
        }
        if (selectedItems == null || selectedItems.isEmpty()) {
            FileUploadPresenter.openLocalPicker(this, spaceLocation == null ? getString(R.string.next) : getString(R.string.done), uploadType);
        } else if (spaceLocation == null) {
            FileUploadPresenter.openSelectAndUpload(this, selectedItems, uploadType);
            this.supportFinishAfterTransition();
        } else {
            presenter.upload(spaceLocation, selectedItems);
            if (uploadType.equals(UploadType.external_single) || uploadType.equals(UploadType.external_multiple)) {
                CybezoRedirector.openLocation(this, spaceLocation);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before parseArguments and dispatchUpload, which rely on it.
        presenter = new FileUploadPresenter(this, new FileUploadHandleInterface() {
            @Override
            public void onLocalFilesSelected(ArrayList<UploadFileBeen> selectedItems) {
                dispatchUpload(spaceLocation, selectedItems, uploadType);

            }

            @Override
            public void onCloudFilesSelected(ArrayList<FileItem> selectedItems) {
                // Each cloud file starts its own upload screen through startSingleUpload, then
                // this screen closes; an empty selection leaves it open.
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    for (BaseItem baseItem : selectedItems) {
                        FileUploadPresenter.startSingleUpload(UploadBusinessActivity.this, spaceLocation, new UploadFileBeen(baseItem), uploadType);
                    }
                    finish();
                }
            }

            @Override
            public void onPhotoCaptured(String path) {
                dispatchUpload(spaceLocation, new ArrayList<UploadFileBeen>(Arrays.asList(new UploadFileBeen(path))), uploadType);
            }

            @Override
            public void onFolderSelected(SpaceLocation location) {
                // Uses the items kept from the intent.
                finish();
                FileUploadPresenter.startUpload(UploadBusinessActivity.this, location, selectedItems, uploadType);
            }
        });

        FileUploadPresenter.parseArguments(getIntent().getExtras(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInit(SpaceLocation location, ArrayList<UploadFileBeen> items, UploadType type) {
                spaceLocation = location;
                selectedItems = items;
                uploadType = type;
            }
        });
        // Runs once at creation; later runs come from the handler.
        dispatchUpload(spaceLocation, selectedItems, uploadType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean handled = presenter.onActivityResult(requestCode, resultCode, data);
        // Any result the presenter does not handle, such as a cancelled picker, closes the screen.
        if (!handled) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return UploadBusinessActivity.class.toString();
    }
}
