/*
 * Shows how much space the app's cache takes and lets the user clear it. On create, a background
 * CalCacheSize task measures the cache into the shared cacheSize field, and its post-execute step
 * writes the formatted size into the label. Tapping the clean row follows the same pattern under a
 * loading dialog: a first runnable clears the file and bitmap caches and measures again, and a
 * second shows a toast and updates the label. Both paths hand the result from one step to the next
 * only through cacheSize.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.utils.BitmapHelper;
import com.cybezo.utils.FileHelper;
import com.cybezo.utils.Utils;
import com.cybezo.zju.R;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class ClearCacheActivity extends BaseActionBarActivity {

    long cacheSize;
    TextView cacheSizeText;

    @Override
    public String getPageTag() {
        return ClearCacheActivity.class.toString();
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.cache_setting)).build());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clearcache);
        // The label may be absent from the layout, so every later write to it is guarded by a null
        // check.
        cacheSizeText = findViewById(R.id.userinfo_server_space);

        findViewById(R.id.lin_clean_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first runnable does the clearing and leaves the new size in cacheSize. The
                // second, run when the dialog finishes, reads that value back.
                LoadingBuilder.execute(getSupportFragmentManager(), getString(R.string.cache_is_clearing), new Runnable() {
                    @Override
                    public void run() {
                        FileHelper.clearCache();
                        BitmapHelper.clearCache(ClearCacheActivity.this);
                        cacheSize = FileHelper.getCacheSize();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        MessageToast.show(ClearCacheActivity.this, getString(R.string.cache_clear_finish));

                        // The label is set from the cacheSize field, which the clearing measured
                        // again.
                        if (cacheSizeText != null)
                            cacheSizeText.setText(Utils.formatSize(cacheSize, getString(R.string.no_limited)));
                    }
                });
            }
        });

        // Runs once per onCreate, so the label stays empty until the first measurement completes.
        TaskBuilder.getInstance().execute(new CalCacheSize(this));
    }

    /**
     * A static nested class that holds the activity explicitly instead of capturing it implicitly.
     * It reads and writes the activity's package-visible fields directly.
     */
    static class CalCacheSize extends BaseProcessable {

        private final ClearCacheActivity activity;

        public CalCacheSize(ClearCacheActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(ProcessParam param) {
            // The size is stored on the activity rather than returned, and onPostExecute reads it
            // back from there.
            activity.cacheSize = FileHelper.getCacheSize();
            return null;
        }

        @Override
        protected void onPostExecute(ProcessParam param, Object o) {
            if (activity.cacheSizeText != null)
                activity.cacheSizeText.setText(Utils.formatSize(activity.cacheSize, activity.getString(R.string.no_limited)));
        }
    }
}
