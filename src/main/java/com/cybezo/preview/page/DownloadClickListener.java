/*
 * Click handler for the error page's download button; asks the fragment's item event processor to
 * download the current file item.
 */
package com.cybezo.preview.page;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final ErrorPageHolder holder;

    DownloadClickListener(ErrorPageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.itemEventProcesser.downloadFile(holder.fragment.getActivity(), holder.fragment.currentFileItem);
    }
}
