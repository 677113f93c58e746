/*
 * Drives the upload flow for one page. Static helpers open the local pickers, the cloud-file and
 * folder selectors, the camera and the upload screen, each under its own request code.
 * onActivityResult turns the matching results into calls on the FileUploadHandleInterface given to
 * the constructor. Selections move between screens in bundles, under the keys that createArguments
 * writes and that parseArguments and getSelectedItems read back. upload queues each file with
 * UploadItemHelper under the folder of the given SpaceLocation, after a confirmation dialog when
 * SystemHelper says the total size needs a mobile-traffic warning, then returns that location to
 * the caller and closes the activity.
 */
package com.cybezo.upload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cybezo.MainActivity;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.upload.external.SelectAndUploadActivity;
import com.cybezo.upload.listener.FileUploadHandleInterface;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

public class FileUploadPresenter extends BaseEventPresenter {
    /**
     * Target of every result that onActivityResult decodes; the presenter calls it only from
     * there.
     */
    private final FileUploadHandleInterface handler;

    /**
     * Receives what parseArguments reads from a bundle.
     */
    public interface BundleInitCallback {
        void onInit(SpaceLocation spaceLocation, ArrayList<UploadFileBeen> selectedItems, UploadType uploadType);
    }

    public FileUploadPresenter(BasePageInterface pageInterface, FileUploadHandleInterface handler) {
        super(pageInterface);
        this.handler = handler;
    }

    /**
     * Adds SystemHelper.getFileSize for each item's path, so an empty list gives 0 and two files
     * of 3 and 5 bytes give 8; showMobileTrafficWarning uses this total.
     */
    public static long getTotalFileSize(List<UploadFileBeen> selectedItems) {
        long length = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            length += SystemHelper.getFileSize(selectedItems.get(i).getPath());
        }
        return length;
    }

    /**
     * Checks the keys in a fixed order: the image-picker result first, then the file-picker
     * result, then the plain itemSelected list. When several keys are present only the first found
     * is used, and null comes back when none is present.
     */
    @Nullable
    public static ArrayList<UploadFileBeen> getSelectedItems(Bundle bundle) {
        ArrayList<UploadFileBeen> selectedItems = null;
        if (bundle.containsKey("itemSelectedImage")) {
            selectedItems = ImageSelectedActivity.getSelectedImages(bundle);
        } else if (bundle.containsKey("ItemSelectedFile")) {
            selectedItems = FilePickerActivity.getSelectedFiles(bundle);
        } else if (bundle.containsKey("itemSelected")) {
            selectedItems = (ArrayList<UploadFileBeen>) bundle.getSerializable("itemSelected");
        }
        return selectedItems;
    }

    /**
     * Writes only the upload type and the list, so parseArguments on this bundle yields a null
     * SpaceLocation; openSelectAndUpload and ScanUploadActivity pass bundles built here.
     */
    public static Bundle createArguments(ArrayList<UploadFileBeen> selectedItems, UploadType uploadType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadType", uploadType);
        bundle.putSerializable("itemSelected", selectedItems);
        return bundle;
    }

    /**
     * With a null bundle the callback is never called; otherwise any missing key simply arrives as
     * null.
     */
    public static void parseArguments(@Nullable Bundle bundle, FileUploadPresenter.BundleInitCallback callback) {
        if (bundle != null) {
            SpaceLocation spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
            ArrayList<UploadFileBeen> selectedItems = getSelectedItems(bundle);
            UploadType uploadType = (UploadType) bundle.getSerializable("uploadType");
            callback.onInit(spaceLocation, selectedItems, uploadType);
        }
    }

    /**
     * Hands the location back to the calling activity as an OK result under spaceLocation, then
     * closes it with the app's close transition; it runs only after the uploads have been queued.
     */
    private void finishWithLocation(SpaceLocation location) {
        BaseActivity activity = pageInterface.getBaseActivity();

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("spaceLocation", location);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.supportFinishAfterTransition();
        CybezoAnimationUtils.applyCloseTransition(activity);

    }

    /**
     * A grant opens the camera (request 41002), whose photo comes back through onActivityResult.
     * The explanation dialog appears only when the system request is about to be shown.
     */
    public static void requestStoragePermission(final BasePageInterface page) {
        SystemPermissionHelper.checkStoragePermission(page.getBaseActivity(), new SystemPermissionHelper.SystemPermissionHelperInterface() {
            @Override
            public void onPermissionGranted() {
                ThirdPartyRedirect.takePhoto(page, 41002);
            }

            @Override
            public void onBeforePermissionRequest(boolean isRequestNow) {
                AppDebug.debug("requestStoragePermission", isRequestNow ? "now" : "will");
                if (isRequestNow) {
                    // The app name is looked up at run time by the resource name common_app_name
                    // and inserted into the storage explanation text.
                    String infoMsg = page.getContext().getString(R.string.permission_instruction_storage, page.getContext().getString(page.getContext().getResources().getIdentifier("common_app_name", "string", page.getContext().getPackageName())));
                    SystemHelper.showMessageDialog(page.getBaseActivity(), infoMsg, R.string.i_know, null);

                }
            }
        });

    }


    /**
     * Same permission flow as requestStoragePermission, but a grant opens the upload screen for
     * allfiles with no preselected items, which makes that screen show the file picker.
     */
    public static void requestPermissionForUpload(final BasePageInterface page, final SpaceLocation location) {
        SystemPermissionHelper.checkStoragePermission(page.getBaseActivity(), new SystemPermissionHelper.SystemPermissionHelperInterface() {
            @Override
            public void onPermissionGranted() {
                startUpload(page, location, null, UploadType.allfiles);
            }

            @Override
            public void onBeforePermissionRequest(boolean isRequestNow) {
                AppDebug.debug("requestStoragePermission", isRequestNow ? "now" : "will");
                if (isRequestNow) {
                    String infoMsg = page.getContext().getString(R.string.permission_instruction_storage, page.getContext().getString(page.getContext().getResources().getIdentifier("common_app_name", "string", page.getContext().getPackageName())));
                    SystemHelper.showMessageDialog(page.getBaseActivity(), infoMsg, R.string.i_know, null);
                }
            }
        });
    }

    /**
     * A null item goes on to startUpload with no list, so the upload screen opens its picker
     * instead of uploading.
     */
    public static void startSingleUpload(BasePageInterface page, SpaceLocation spaceLocation, UploadFileBeen itemSelected, UploadType uploadType) {
        if (itemSelected != null) {
            ArrayList<UploadFileBeen> selectedItems = new ArrayList<>();
            selectedItems.add(itemSelected);
            startUpload(page, spaceLocation, selectedItems, uploadType);
        } else {
            startUpload(page, spaceLocation, null, uploadType);
        }
    }

    /**
     * Starts UploadBusinessActivity under request 41006, adding the location and list only when
     * present; an empty list is left out, so that screen treats it as no selection.
     * onActivityResult here does not handle 41006.
     */
    public static void startUpload(BasePageInterface page, SpaceLocation spaceLocation, ArrayList<UploadFileBeen> selectedItems, UploadType uploadType) {
        Intent intent = new Intent(page.getContext(), UploadBusinessActivity.class);
        if (spaceLocation != null) {
            intent.putExtra("spaceLocation", spaceLocation);
        }
        if (selectedItems != null && !selectedItems.isEmpty()) {
            intent.putExtra("itemSelected", selectedItems);
        }
        intent.putExtra("uploadType", uploadType);

        page.startActivityForResult(intent, 41006);
    }

    /**
     * Opens the cloud file selector under request 41003. allow_multiple is always set and
     * disableList is added only when given; the chosen items come back through
     * onCloudFilesSelected.
     */
    public static void openFileSelector(BasePageInterface page, SpaceLocation spaceLocation, ArrayList<BaseItem> disableList, boolean allowMultiple) {
        Intent intent = new Intent(page.getContext(), FileSelectActivity.class);
        if (spaceLocation != null) {
            intent.putExtra("spaceLocation", spaceLocation);
        }
        intent.putExtra("allow_multiple", allowMultiple);
        if (disableList != null) {
            intent.putExtra("disableList", disableList);
        }
        page.startActivityForResult(intent, 41003);
        CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
    }

    /**
     * Chooses the screen and request code from the upload type. photo opens the image picker for a
     * single image; image, home_image and collection_image open it for many, both under 4100.
     * allfiles and collection_upload open FilePickerActivity under 41001. Any other type leaves
     * intent null, and nothing starts.
     */
    public static void openLocalPicker(BasePageInterface page, String confirmText, UploadType uploadType) {
        Intent intent = null;
        int requestCode = 4100;
        Bundle bundle = new Bundle();
        Context context = page.getContext();
        if (UploadType.photo == uploadType) {
            intent = new Intent(context, ImageSelectedActivity.class);
            bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        } else if (UploadType.image == uploadType || uploadType == UploadType.home_image || uploadType == UploadType.collection_image) {
            intent = new Intent(context, ImageSelectedActivity.class);
            bundle.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else if (UploadType.allfiles == uploadType || uploadType == UploadType.collection_upload) {
            intent = new Intent(context, FilePickerActivity.class);
            // In this branch the multiple flag goes on the intent directly, so the bundle merged
            // below stays empty.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            requestCode = 41001;
        }
        if (intent != null) {
            intent.putExtras(bundle);
            intent.putExtra("uploadType", uploadType);
            // An empty confirm text is left out, and the picker uses its own label.
            if (!TextUtils.isEmpty(confirmText)) {
                intent.putExtra("confirmText", confirmText);
            }
            page.startActivityForResult(intent, requestCode);
            CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
        }
    }

    /**
     * Opens SelectAndUploadActivity under request 41005 with a bundle from createArguments, so it
     * gets the list and the type but no location.
     */
    public static void openSelectAndUpload(BasePageInterface page, ArrayList<UploadFileBeen> selectedItems, UploadType uploadType) {
        BaseActivity activity = page.getBaseActivity();
        Intent intent = new Intent(activity, SelectAndUploadActivity.class);
        Bundle bundle = createArguments(selectedItems, uploadType);
        intent.putExtras(bundle);
        page.startActivityForResult(intent, 41005);
        CybezoAnimationUtils.applyOverlayOpenTransition(page.getBaseActivity());
    }

    /**
     * The folder choice comes back under 41004, where onActivityResult passes the SpaceLocation to
     * onFolderSelected.
     */
    public static void openFolderSelector(BasePageInterface page) {
        Intent intent = new Intent(page.getContext(), FolderSelectActivity.class);
        page.startActivityForResult(intent, 41004);
        CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
    }

    /**
     * True only for a non-null, non-empty list, found in getSelectedItems' key order.
     */
    public static boolean hasSelectedItems(Bundle bundle) {
        ArrayList<UploadFileBeen> selectedItems = getSelectedItems(bundle);
        return selectedItems != null && selectedItems.size() > 0;
    }

    /**
     * Returns true when the dialog was shown, which tells upload to skip its own loop. The files
     * are then queued only if the positive button is pressed; any other choice leaves the page
     * open with nothing queued.
     */
    private boolean showMobileTrafficWarning(final SpaceLocation location, final ArrayList<UploadFileBeen> selectedItems) {
        long length = getTotalFileSize(selectedItems);
        boolean show = SystemHelper.shouldConfirmMobileTraffic(getContext(), length);
        if (show) {
            SimpleDialogBuilder
                    .builder()
                    .setMessage(getString(R.string.tips_network_cost_mobile_traffic))
                    .setPositiveText(getString(R.string.still_continue))
                    .setNegativeText(getString(R.string.cancel))
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                for (UploadFileBeen selectedItem : selectedItems) {
                                    // Same per-item call as in upload, so confirming gives the
                                    // same result as the path without a warning.
                                    UploadItemHelper.getInstance().upload(location.getFolderId(), selectedItem);
                                }
                                finishWithLocation(location);
                            }
                        }

                    })
                    .build().show(pageInterface.getSupportFragmentManager(), "uploadFile");
        }
        return show;
    }

    /**
     * Queues the files at once unless the warning dialog took over. The list is sent to analytics
     * in both cases, even if the user later cancels the dialog.
     */
    public void upload(SpaceLocation location, ArrayList<UploadFileBeen> selectedItems) {
        if (!showMobileTrafficWarning(location, selectedItems)) {
            for (UploadFileBeen itemSelected : selectedItems) {
                AppDebug.debug("FileUploadPresenter", "==========================>>>>>>>>>  startUpload " + itemSelected.getName());
                UploadItemHelper.getInstance().upload(location.getFolderId(), itemSelected);
            }
            finishWithLocation(location);
        }
        AnalysisManager.trackUploadFiles(getContext(), selectedItems);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled before the null-data check because the photo is read through
        // ThirdPartyRedirect.captureUri, not from data. Column 1 of the first row goes to
        // onPhotoCaptured, and true is returned even when the query yields no row.
        if (41002 == requestCode && Activity.RESULT_OK == resultCode) {
            if (ThirdPartyRedirect.captureUri != null) {
                Cursor c = getContext().getContentResolver().query(ThirdPartyRedirect.captureUri, null, null, null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            handler.onPhotoCaptured(c.getString(1));
                        }
                    } finally {
                        c.close();
                    }
                }
            }
            return true;
        }
        // For the other codes a result without data counts as unhandled, as does any code or
        // result not matched below, for example a cancelled picker or 41005 and 41006.
        if (data == null) {
            return false;
        }
        if (Activity.RESULT_OK == resultCode && 41003 == requestCode) {
            handler.onCloudFilesSelected(FileSelectActivity.getSelectedItems(data.getExtras()));
            return true;
        } else if (Activity.RESULT_OK == resultCode && 41004 == requestCode) {

            // A missing location still counts as handled but skips the handler.
            SpaceLocation location = (SpaceLocation) data.getSerializableExtra("spaceLocation");
            if (location != null) {
                handler.onFolderSelected(location);
            }
            return true;
        } else if (Activity.RESULT_OK == resultCode && 4100 == requestCode) {

            // 4100 is the image picker's code, so its extras are read with ImageSelectedActivity's
            // helper; 41001 below uses FilePickerActivity's helper.
            ArrayList<UploadFileBeen> selectedItems = ImageSelectedActivity.getSelectedImages(data.getExtras());
            if (selectedItems != null) {
                handler.onLocalFilesSelected(selectedItems);
            }
            return true;

        } else if (Activity.RESULT_OK == resultCode && 41001 == requestCode) {

            ArrayList<UploadFileBeen> selectedItems = FilePickerActivity.getSelectedFiles(data.getExtras());
            if (selectedItems != null) {
                handler.onLocalFilesSelected(selectedItems);
            }
            return true;
        }
        return false;
    }
}
