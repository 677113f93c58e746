package com.cybezo.baseutils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Asks the user for the system permissions that a job needs, and lets the job go on once they are
 * granted.
 */
public class SystemPermissionHelper {

    /** Reading the device's pictures and files: images on Android 13 and later. */
    public static final String STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    public interface SystemPermissionHelperInterface {
        /** The permission is granted: at once when it was already, else when the user grants it. */
        void onPermissionGranted();

        /** Called before the user is asked; isRequestNow is true when the system asks right away. */
        void onBeforePermissionRequest(boolean isRequestNow);
    }

    /**
     * Goes on at once when the storage permission is granted; otherwise asks for it, and goes on
     * only if the user grants it.
     */
    public static void checkStoragePermission(FragmentActivity activity, SystemPermissionHelperInterface callback) {
        if (ContextCompat.checkSelfPermission(activity, STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
            return;
        }
        callback.onBeforePermissionRequest(true);
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        fragment.requestPermissions(new String[]{STORAGE}, 1);
    }

    /** Holds a request until the system answers it, then leaves. */
    public static class RequestFragment extends Fragment {
        SystemPermissionHelperInterface callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted();
            }
        }
    }
}
