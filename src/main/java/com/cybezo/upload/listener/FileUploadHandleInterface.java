package com.cybezo.upload.listener;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

/**
 * Hears the results that FileUploadPresenter.onActivityResult routes back from the pickers and
 * selectors; a page takes the calls it needs.
 */
public interface FileUploadHandleInterface {

    /** Files or images of the device were picked (request 4100 or 41001). */
    default void onLocalFilesSelected(ArrayList<UploadFileBeen> selectedItems) {
    }

    /** Files of the drive were chosen (request 41003). */
    default void onCloudFilesSelected(ArrayList<FileItem> selectedItems) {
    }

    /** The camera took a photo, saved at the path (request 41002). */
    default void onPhotoCaptured(String path) {
    }

    /** A folder was chosen (request 41004). */
    default void onFolderSelected(SpaceLocation location) {
    }

    /** A name was given for the upload. */
    default void onUploadNameSet(String customName) {
    }
}
