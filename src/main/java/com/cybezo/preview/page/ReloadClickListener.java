/*
 * Click handler for the error page's reload button: shows the loading overlay and asks again for
 * the current request, which loads again because the failed load never reached success.
 */
package com.cybezo.preview.page;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ErrorPageHolder holder;

    ReloadClickListener(ErrorPageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.pageContainer.setIsLoading(true);
        holder.fragment.refreshPreview(holder.fragment.currentRequest);
    }
}
