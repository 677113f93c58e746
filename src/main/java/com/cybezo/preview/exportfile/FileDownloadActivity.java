/*
 * Exports one FileItem, passed as the "ItemInfo" intent extra, into the shared download directory
 * and then closes the screen. On each resume it registers a connectivity receiver and, 100 ms
 * later, runs checkAndDownload. That method reattaches to a running transfer, or reuses a recorded
 * or cached file, before it starts a new download through FileDownloadManager. It asks the user
 * first when the network, free space or mobile data make the download doubtful. Download callbacks
 * drive a progress dialog and end in showMessage, showDownloadError or onDownloadStopped, which
 * clear dialogs and finish the activity. Finished downloads are remembered in a properties file
 * keyed by file version key, so later visits can skip the transfer.
 */
package com.cybezo.preview.exportfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.cybezo.dialog.ProgressHolder;
import com.cybezo.dialog.base.BaseDialog;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent.TextTips;
import com.cybezo.dialog.base.IDialogContentHolder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.utils.CalUtils;
import com.cybezo.utils.SystemHelper;
import com.cybezo.zju.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

public class FileDownloadActivity extends BaseActivity {
    private static final String TAG = FileDownloadActivity.class.getSimpleName();


    /**
     * Progress view inside the "download_dialog". It is null until startDownload creates it or
     * recovers it from an existing dialog, which is why onProgress checks it.
     */
    ProgressHolder progressHolder;
    /**
     * Set by checkAndDownload from the intent extra. It stays null when the extra is missing or of
     * another type.
     */
    FileItem fileItem = null;

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the screen is in
     * front. On a connectivity broadcast it rechecks the connection and runs checkDownloadRunnable
     * only when there is none.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean networkConnected = SystemHelper.isNetworkConnected(FileDownloadActivity.this);
            if (!networkConnected) {
                checkDownloadRunnable.run();
            }
        }
    };

    /**
     * Handles loss of network during a transfer. With no item it just closes the screen. If this
     * item's download is still running, it cancels it and replaces the dialogs with a no-network
     * error, whose dismissal finishes the activity through buildDialog's dismiss listener.
     */
    Runnable checkDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActive() || isFinishing()) {
                return;
            }
            if (fileItem == null) {
                onDownloadStopped();
                return;
            }
            if (FileDownloadManager.getInstance().isDownloading(fileItem)) {
                FileDownloadManager.getInstance().cancel(fileItem);
                dismissAllDialogs();
                buildDialog(getString(R.string.tips),
                        getString(R.string.ok),
                        null, DialogBuilder.ALERT_TYPE.ERROR,
                        getString(R.string.no_network_available_to_download),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show(getSupportFragmentManager(), "no_enough_rom-tips");
            }
        }
    };

    /**
     * Shared by both data-cost prompts, and also called directly by checkAndDownload with a null
     * dialog. The positive branch never touches the dialog, so null only works with
     * BUTTON_POSITIVE. Any other button dismisses the dialog, and for buildDialog dialogs that
     * ends the activity.
     */
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startDownload(false);
            } else {
                dialog.dismiss();
            }
        }
    };

    /**
     * Builds a text alert whose button clicks go to itemClickListener. Every dialog made here
     * finishes the activity when dismissed, because its dismiss listener calls onDownloadStopped.
     */
    final DialogBuilder buildDialog(String title, String positiveName, String negativeName, DialogBuilder.ALERT_TYPE type, String content, DialogInterface.OnClickListener itemClickListener) {
        DialogBuilder builder = DialogBuilder.builder().setTitle(title).setPositiveText(positiveName).setNegativeText(negativeName).setAlertType(type).setOnClickListener(itemClickListener);
        TextTips body = new TextTips(this);
        body.setText(content);
        builder.setContent(body);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDownloadStopped();
            }
        });
        return builder.build();
    }

    /**
     * 保存下载记录
     */
    private void saveRecord(Record record) {
        // Does a read-modify-write of the whole record file. Existing entries are loaded first so
        // that storing the full Properties set keeps them. This record is then Java-serialized,
        // turned into text by CalUtils.encode and stored under its versionKey, replacing any
        // earlier entry for that version. Any failure is printed and ignored, so a record can go
        // unsaved without notice.
        String path = FileDownloadManager.getFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf");
        try {
            // Creates the file, and its directory, on first use so the FileInputStream below can
            // open it.
            ensureRecordFile();
            Properties propertie = new Properties();
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                propertie.load(in);
            }
            ByteArrayOutputStream buff = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(buff);
            oos.writeObject(record);
            propertie.setProperty(record.versionKey, CalUtils.encode(buff.toByteArray()));
            try (OutputStream out = new FileOutputStream(path)) {
                propertie.store(out, null);
            }
        } catch (Exception eror) {
            eror.printStackTrace();
        }
    }

    private void showDownloadError(Exception e) {
        // Shows no dialog once the activity is inactive or closing.
        if (!isActive() || isFinishing()) {
            return;
        }
        // Picks the message from the exception. A NetworkException of type
        // special_file_format_download_not_allowed gets the format text. A FileNotFoundException
        // whose message contains "(file name too long)" in any letter case gets the rename hint.
        // Everything else gets the generic retry text.
        final StringBuilder builder = new StringBuilder();
        if (e instanceof NetworkException && NetExcep.special_file_format_download_not_allowed.equals(((NetworkException) e).getExceptionType())) {
            builder.append(
                    getString(R.string.exception_special_file_format_download_not_allowed));
        } else {
            if (e instanceof FileNotFoundException && e.getMessage() != null && e.getMessage().toLowerCase().contains("(file name too long)")) {
                builder.append(getString(R.string.name_too_long_rename_and_try));
            } else {
                builder.append(getString(R.string.download_fail_and_retry));
            }
        }

        // Posted to the UI thread so it works whichever thread reports the failure; the positive
        // button ends the activity through onDownloadStopped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                buildDialog(getString(R.string.tips), getString(R.string.ok), null, DialogBuilder.ALERT_TYPE.ERROR, builder.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            FileDownloadActivity.this.onDownloadStopped();
                        } else
                            dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), "downloadFailed-tips");
            }
        });

    }

    /**
     * Success exit: it clears dialogs, toasts the given text (the saved file path) and finishes
     * the activity on the UI thread.
     */
    private void showMessage(final String message) {
        if (!isActive() || isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                MessageToast.show(FileDownloadActivity.this, message);
                FileDownloadActivity.this.finish();
            }
        });

    }

    private void startDownload(boolean cached) {
        String dir = CybezoFileCache.getDownloadDir();
        // getUniqueFileName picks a name that doesn't clash with an existing file. For example,
        // with report.pdf already present, the new file is saved as report(1).pdf.
        final String filename = FileDownloadManager.getUniqueFileName(fileItem.name, fileItem.id);
        final String filePath = String.format("%s/%s", dir, filename);
        // Reuses a progress dialog already showing under "download_dialog" and takes over its
        // ProgressHolder instead of stacking a second one. This happens when a resume finds the
        // transfer still running. The new dialog cannot be cancelled by back or outside taps.
        BaseDialog dialog = DialogBuilder.find(getSupportFragmentManager(), "download_dialog");
        if (dialog == null) {
            DialogBuilder builder = DialogBuilder.builder().setNegativeText(getString(R.string.cancel))
                    .setTitle(getString(R.string.downloadto)).setMessage(dir).setCancelable(false).setCanceledOnTouchOutside(false);
            progressHolder = new ProgressHolder(getContext());
            builder.setContent(progressHolder);
            dialog = builder.build().show(getSupportFragmentManager(), "download_dialog");
        } else {
            IDialogContentHolder holder = dialog.getContentHolder();
            if (holder instanceof ProgressHolder) {
                progressHolder = (ProgressHolder) holder;
            }
        }

        // The only button is Cancel: it cancels the transfer by URL, finishes the activity and
        // dismisses the dialog.
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileDownloadManager.getInstance().cancel(fileItem);
                onDownloadStopped();
                dialog.dismiss();
            }
        });

        final Runnable download = new Runnable() {
            @Override
            public void run() {
                // Every callback reaches the UI through runOnUiThread, either here in onProgress
                // or inside onDownloadStopped, showDownloadError and showMessage.
                FileDownloadManager.getInstance().download(fileItem, filename, new FileDownloadManager.CallBack() {
                    @Override
                    public void onStopped() {
                        onDownloadStopped();
                    }

                    @Override
                    public void onProgress(final long currentProgress, final long maxProgress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressHolder != null) {
                                    // ProgressHolder takes the maximum first, then the current
                                    // count.
                                    progressHolder.setProgress(maxProgress, currentProgress);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(Exception e) {
                        showDownloadError(e);
                    }

                    @Override
                    public void onCompleted(String savedPath) {
                        // A Record is written only when the saved file exists. It stores the real
                        // on-disk name under the item's version key, so a later checkAndDownload
                        // for the same version can reuse the file. The path is then shown and the
                        // screen closes.
                        File file = new File(savedPath);
                        if (file.exists()) {
                            Record record = new Record();
                            record.fileId = fileItem.id;
                            record.versionKey = fileItem.getFile_version_key();
                            record.name = fileItem.name;
                            record.fileName = file.getName();
                            record.lastModified = file.lastModified();
                            saveRecord(record);
                            showMessage(savedPath);
                        }
                    }
                });
            }
        };

        // When cached is true, a transfer for this item is already running, so this runs at once
        // to attach the new callback to it. A new transfer instead starts 200 ms later via a
        // Handler on the current thread's looper.
        if (cached) {
            download.run();
        } else {
            new Handler().postDelayed(download, 200);
        }

    }

    /**
     * Returns the Record stored for versionKey. It returns null when the key has no entry, or when
     * reading, decoding or deserializing fails, in which case the failure is printed. versionKey
     * is set from the lookup key after deserialization so the returned record always carries it.
     */
    private Record loadRecord(String versionKey) {
        Record record = null;
        try {
            ensureRecordFile();
            Properties propertie = new Properties();
            try (InputStream in = new BufferedInputStream(new FileInputStream(FileDownloadManager.getFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf")))) {
                propertie.load(in);
            }
            String value = propertie.getProperty(versionKey);
            if (value != null) {
                ByteArrayInputStream buff = new ByteArrayInputStream(CalUtils.decode(value));
                ObjectInputStream ois = new ObjectInputStream(buff);
                record = (Record) ois.readObject();
                if (record != null) {
                    record.versionKey = versionKey;
                }
            }
        } catch (Exception eror) {
            eror.printStackTrace();
        }

        return record;

    }

    /**
     * Drops one entry and rewrites the file with the rest. It is called when a recorded download's
     * file no longer exists.
     */
    private void removeRecord(String versionKey) {
        String path = FileDownloadManager.getFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf");
        try {
            ensureRecordFile();
            Properties propertie = new Properties();
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                propertie.load(in);
            }
            propertie.remove(versionKey);
            try (OutputStream out = new FileOutputStream(path)) {
                propertie.store(out, null);
            }
        } catch (Exception eror) {
            eror.printStackTrace();
        }
    }

    /**
     * Checks run in order, and the method returns as soon as one settles. A missing or wrong extra
     * finishes the screen, and a running transfer is reattached. A recorded or cached file that
     * still exists is shown instead of downloading. Otherwise the network, free-space and
     * data-cost checks may show a dialog and stop, and only if none does is the download started.
     */
    final void checkAndDownload() {
        Serializable itemInfo = getIntent().getSerializableExtra("ItemInfo");
        if (!(itemInfo instanceof FileItem)) {
            finish();
            return;
        } else {
            fileItem = (FileItem) itemInfo;
        }

        // Checked by URL, so a transfer started by an earlier instance of this screen is picked up
        // here.
        if (FileDownloadManager.getInstance().isDownloading(fileItem)) {
            startDownload(true);
        } else {
            boolean needDownload = true;
            String fileName = "";
            // A record whose file is gone is stale. It is removed so later visits skip it, and the
            // flow falls through to the cache lookup.
            Record record = loadRecord(fileItem.getFile_version_key());
            if (record != null) {
                String path = FileDownloadManager.getFilePath(record.fileName);
                File file = new File(path);
                if (file.exists()) {
                    fileName = record.fileName;
                    needDownload = false;
                } else {
                    removeRecord(fileItem.getFile_version_key());
                }
            }
            if (needDownload) {
                // The cache key is "<id>_<versionKey>"; for example, id 42 with key v3 gives
                // "42_v3". Only a non-empty name whose file exists in the download directory
                // counts.
                String token = CybezoFileCache.getCachedFileName(fileItem.id + "_" + fileItem.getFile_version_key());
                if (token != null && !token.equals("")) {
                    File file = new File(FileDownloadManager.getFilePath(token));
                    if (file.exists()) {
                        fileName = token;
                        needDownload = false;
                    }
                }
            }
            if (needDownload) {
                if (!SystemHelper.isNetworkConnected(this)) {
                    dismissAllDialogs();
                    buildDialog(getString(R.string.tips),
                            getString(R.string.ok),
                            null, DialogBuilder.ALERT_TYPE.ERROR,
                            getString(R.string.no_network_available_to_download),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show(getSupportFragmentManager(), "no_enough_rom-tips");
                    return;
                }
                // A file whose declared size exceeds the space SystemHelper reports is refused
                // before any transfer.
                long fileSize = fileItem.size;
                long avaliable = SystemHelper.getAvailableSpace();
                if (fileSize > avaliable) {
                    dismissAllDialogs();
                    buildDialog(getString(R.string.tips),
                            getString(R.string.ok),
                            null, DialogBuilder.ALERT_TYPE.ERROR,
                            getString(R.string.no_more_frees_pace_to_download),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show(getSupportFragmentManager(), "no_enough_rom-tips");
                    return;
                }
                // When SystemHelper says this size needs Wi-Fi, the user must confirm. Otherwise,
                // off Wi-Fi only files above 10485760 bytes (10 × 1024 × 1024) trigger the
                // data-cost prompt, so a 5 MB file starts without asking.
                boolean is3G = SystemHelper.needDownloadOnlyWifi(this, fileSize);

                if (is3G) {
                    {
                        dismissAllDialogs();
                        buildDialog(getString(R.string.tips),
                                getString(R.string.still_continue),
                                getString(R.string.cancel), DialogBuilder.ALERT_TYPE.INFO,
                                getString(R.string.download_only_wifi),
                                confirmListener).show(getSupportFragmentManager(), "offline_wifi-tips1");
                        return;
                    }
                } else if (!SystemHelper.isWifiConnected(this)) {
                    //未超过10M 视为非流量下载
                    if (fileSize > 1024 * 1024 * 10) {
                        dismissAllDialogs();
                        buildDialog(getString(R.string.tips),
                                getString(R.string.still_continue),
                                getString(R.string.cancel), DialogBuilder.ALERT_TYPE.INFO,
                                getString(R.string.tips_download_network_cost_mobile_traffic),
                                confirmListener).show(getSupportFragmentManager(), "offline_wifi-tips2");
                        return;
                    }
                }
                // No prompt was needed, so this runs the positive branch directly with a null
                // dialog, which that branch doesn't use.
                confirmListener.onClick(null, DialogInterface.BUTTON_POSITIVE);

            } else {
                // Nothing to download: toast the existing file's path and finish.
                showMessage(FileDownloadManager.getFilePath(fileName));
            }
        }
    }

    /**
     * Common exit for the cancel, stop and error paths. It is posted to the UI thread because
     * download callbacks reach it too.
     */
    final void onDownloadStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                finish();
                finish();
            }
        });
    }

    /**
     * Clears every dialog tag this screen uses before another is shown, so a new dialog doesn't
     * land on an old one. It is skipped once the activity is inactive or finishing.
     */
    final void dismissAllDialogs() {
        if (!isActive() || isFinishing()) {
            return;
        }
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "offline_wifi-tips1");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "offline_wifi-tips2");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "download_dialog");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "no_enough_rom-tips");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "downloadFailed-tips");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "download_dialog");
    }

    /**
     * Creates the record file, and its parent directory if needed, leaving an existing file as is.
     * An IOException reaches the callers, which print it.
     */
    private void ensureRecordFile() throws IOException {
        String path = FileDownloadManager.getFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf");
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                SystemHelper.mkdirs(parent);
            }
            file.createNewFile();
        }
    }

    @Override
    public String getPageTag() {
        return FileDownloadActivity.class.getSimpleName();
    }

    /**
     * With back ignored, the screen closes only through the finish() calls in the download and
     * dialog paths.
     */
    @Override
    public void onBackPressed() {
        //不允许用户退出

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume: each resume registers the receiver once and
        // each pause unregisters it once.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(downloadReceiver, intentFilter);
        // Runs after every resume, so returning to the screen reattaches to a running transfer or
        // repeats the checks.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                checkAndDownload();
            }
        }, 100);
    }

}
