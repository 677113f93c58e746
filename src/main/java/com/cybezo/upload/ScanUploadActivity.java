/*
 * Hosts the document scan flow in one activity. DocumentScan is started with a cache path and a
 * set of string resources. The activity swaps ScanFragment, EditFragment and DotModifyFragment
 * into the content view as the ScanDataInterface callbacks ask, and they share one ScanDataManager
 * holding the scanned pages. The finished PDF is uploaded straight to the SpaceLocation from the
 * intent, or, when there is none, handed to SelectAndUploadFragment so a folder can be chosen.
 * Files under the scan root are deleted when the activity is destroyed.
 */
package com.cybezo.upload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.opencv.DocumentScan;
import com.cybezo.opencv.ResReplacement;
import com.cybezo.opencv.ScanDataInterface;
import com.cybezo.opencv.ScanDataManager;
import com.cybezo.opencv.fragment.BaseScanFragment;
import com.cybezo.opencv.fragment.DotModifyFragment;
import com.cybezo.opencv.fragment.EditFragment;
import com.cybezo.opencv.fragment.ScanFragment;
import com.cybezo.opencv.model.ScanInfo;
import com.cybezo.opencv.tools.SysUtils;
import com.cybezo.opencv.tools.Utils;
import com.cybezo.upload.external.SelectAndUploadFragment;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描上传主界面
 */
public class ScanUploadActivity extends BaseActivity implements ScanDataInterface {
    /**
     * Read from the intent in onCreate; null means there is no target folder yet, which changes
     * the confirm label and the path that onPdfCreated takes.
     */
    SpaceLocation spaceLocation;

    /**
     * Page store shared with the fragments through getScanDataManager; its count decides whether
     * leaving asks for confirmation.
     */
    private ScanDataManager scanDataManager = new ScanDataManager();
    /**
     * Every fragment goes into the root content view, so findFragmentById on it returns whichever
     * screen is showing.
     */
    int contentViewId = android.R.id.content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before DocumentScan.start, so confirmRes already sees the target.
        spaceLocation = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
        // The cache path and 25 are passed straight to DocumentScan; each method below maps one of
        // its labels to an app string.
        DocumentScan.start(this, CybezoFileCache.getScanCachePath(), 25, new ResReplacement() {
            @Override
            public int cancelRes() {
                return R.string.cancel;
            }

            @Override
            public int identifyingRes() {
                return R.string.identifying;
            }

            @Override
            public int scanningRes() {
                return R.string.scanning;
            }

            @Override
            public int maxPageTipRes() {
                return R.string.max_page_tip;
            }

            @Override
            public int cropRes() {
                return R.string.crop;
            }

            @Override
            public int optimizeRes() {
                return R.string.optimize;
            }

            @Override
            public int restoreRes() {
                return R.string.restore;
            }

            @Override
            public int rotateRes() {
                return R.string.rotate;
            }

            @Override
            public int deleteRes() {
                return R.string.delete;
            }

            @Override
            public int doneRes() {
                return R.string.done;
            }

            @Override
            public int confirmRes() {
                // next without a target, because the user still has to pick a folder after the PDF
                // is built; upload when the target is known.
                return spaceLocation == null ? R.string.next : R.string.upload;
            }

            @Override
            public int generatingRes() {
                return R.string.generating;
            }

            @Override
            public int pdfNameRes() {
                return R.string.document_scan_pdf_name;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes everything under the scan root path once the screen is destroyed.
        Utils.delete(Utils.getScanRootPath(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Scanning begins once creation is complete, with the camera screen shown first.
        openScan();
    }

    @Override
    public void openScan() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(contentViewId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fades only when coming back from the editor; other moves to the camera screen use no
        // custom animation.
        if (fragment instanceof EditFragment) {
            transaction.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out);
        }
        transaction.replace(contentViewId, new ScanFragment())
                .commit();
    }

    @Override
    public void openEdit(ScanInfo selectScan) {
        // The position is the index of the chosen page, or the last page when none is given or it
        // is not in the list; with an empty list this gives -1. For three pages and an unknown
        // page, the position is 2.
        List<ScanInfo> allScanList = scanDataManager.getScanInfoList();
        int position = -1;
        if (selectScan != null) {
            position = allScanList.indexOf(selectScan);
        }
        if (position < 0) {
            position = allScanList.size() - 1;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(contentViewId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Coming back from corner adjustment fades in; arriving from the camera slides in from the
        // right.
        if (fragment instanceof DotModifyFragment) {
            transaction.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } else {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        transaction.replace(contentViewId, EditFragment.newInstance(position))
                .commit();
    }

    @Override
    public void openDotModify(ScanInfo info) {
        // Same position rule as openEdit.
        List<ScanInfo> allScanList = scanDataManager.getScanInfoList();
        int position = -1;
        if (info != null) {
            position = allScanList.indexOf(info);
        }
        if (position < 0) {
            position = allScanList.size() - 1;
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out)
                .replace(contentViewId, DotModifyFragment.newInstance(position))
                .commit();
    }

    @Override
    public void onPdfCreated(String pdfFilePath) {
        AnalysisManager.onEvent(getContext(), EventType.Document_scan_pdf_create_success);
        // The single PDF path is wrapped in a list because the upload helpers take lists.
        final ArrayList<UploadFileBeen> selectedItems = new ArrayList<>();
        selectedItems.add(new UploadFileBeen(pdfFilePath));
        //进入文件夹选择跳转上传
        if (spaceLocation == null) {
            // Without a target, a zero-delay post replaces the scanner with the folder chooser
            // after this callback returns. The chooser goes on the back stack with CAN_BACK set,
            // so Back returns to the scan screens and onBackPressed skips the exit prompt while it
            // is shown.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = FileUploadPresenter.createArguments(selectedItems, UploadType.external_single);
                    bundle.putBoolean("CAN_BACK", true);
                    Fragment fragment = new SelectAndUploadFragment();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            .replace(contentViewId, fragment)
                            .addToBackStack(null).commit();
                }
            }, 0L);
            return;
        }
        // With a target, the presenter uploads the PDF at once, or after the mobile-traffic
        // dialog, then finishes this activity with the location as its result. No handler is
        // passed because no activity results are routed to this presenter.
        FileUploadPresenter presenter = new FileUploadPresenter(this, null);
        presenter.upload(spaceLocation, selectedItems);
    }

    @Override
    public void showLoading(boolean show, String msg) {
        if (show) {
            // The user cannot cancel the loading dialog; it stays until showLoading(false).
            LoadingBuilder.builder().message(msg).setCancelable(false).build().show(getSupportFragmentManager());
        } else {
            LoadingBuilder.dismiss(getSupportFragmentManager());
        }
    }

    @Override
    public void onCameraError(Exception e) {
        // Both the button and cancelling the dialog close the scanner, so a camera error ends the
        // screen.
        SimpleDialogBuilder.builder()
                .setPositiveText(getString(R.string.know))
                .setMessage(getString(R.string.msg_camera_framework_bug))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "camera_framework_bug");
    }

    @Override
    public ScanDataManager getScanDataManager() {
        return scanDataManager;
    }

    @Override
    public void finish() {
        // The close transition runs after every finish, including those started from the dialogs.
        super.finish();
        CybezoAnimationUtils.applyCloseTransition(this);
    }

    @Override
    public String getPageName() {
        return ScanUploadActivity.class.getSimpleName();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(contentViewId);
        // The current scan fragment gets the back press first and may consume it.
        if (fragment instanceof BaseScanFragment && ((BaseScanFragment) fragment).consumeBackPress()) {
            return;
        }
        // The exit prompt appears only when pages exist and nothing is on the back stack;
        // otherwise Back pops the folder chooser or leaves normally.
        if (scanDataManager.getCount() > 0
                && getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            SimpleDialogBuilder.builder()
                    .setMessage(getString(R.string.sure_exit_delete_pictures))
                    .setPositiveText(getString(R.string.exit_scan))
                    .setNegativeText(getString(R.string.not_now))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Staying on the scanner, by cancel or by the negative button,
                            // restores immersive mode.
                            SysUtils.setImmersiveMode(ScanUploadActivity.this);
                        }
                    })
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                //退出整个扫描上传
                                ScanUploadActivity.super.onBackPressed();
                            } else {
                                SysUtils.setImmersiveMode(ScanUploadActivity.this);
                            }
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), "cancel_dialog");

        } else {
            super.onBackPressed();
        }
    }
}
