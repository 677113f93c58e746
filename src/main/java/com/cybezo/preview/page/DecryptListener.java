/*
 * Receives decryption progress and completion for one preview load and feeds them back to its
 * fragment.
 */
package com.cybezo.preview.page;

import android.net.Uri;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.model.DataTypes.Repertation_Status;
import com.cybezo.utils.AppDebug;
import com.cybezo.zju.R;

import java.io.File;

class DecryptListener implements ConcealUtils.OnDecryptingStateUpdateListener {
    final BasePreviewFragment fragment;
    final PreviewParams params;

    DecryptListener(BasePreviewFragment fragment, PreviewParams params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onDecryptProgress(long total, long decrypted) {
        // The total check avoids division by zero. Progress is scaled to 0–90, so total 200 with
        // 100 decrypted gives 45. The detached check drops updates for a removed fragment.
        if (!fragment.isDetached() && total > 0) {
            int progress = (int) (90L * decrypted / total);
            AppDebug.debug(fragment.getTag(), "====================== ConcealUtils decryptingFileToTmpCache " + progress + " total " + total + " decrypted " + decrypted);
            fragment.onLoadingProgress(fragment.getFileItem(), Repertation_Status.generating_downloaded.name(), fragment.getString(R.string.loading), progress);
        }
    }

    @Override
    public void onDecryptFinished(String decryptedSuccessPath) {
        // The decrypted temp file becomes the params' decrypted URI before startLoad hands the
        // params to the Previewable.
        params.setDecryptedUri(Uri.fromFile(new File(decryptedSuccessPath)));
        fragment.startLoad(params);
    }
}
