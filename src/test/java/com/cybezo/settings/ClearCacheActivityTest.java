/*
 * Fills the cache with a 2048-byte file in a subdirectory, opens ClearCacheActivity and waits for
 * it to show "2.0 KB". It then presses the clear row, which shows a loading dialog at once. After
 * the finished-clearing toast, the cache directory must be empty and the shown size "0 B".
 */
package com.cybezo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void clearingDeletesTheCacheAndShowsTheSizeLeft() throws Exception {
        rule.login(1);
        Context context = RuntimeEnvironment.getApplication();
        // The file sits in a subdirectory, so clearing must remove nested directories, not just
        // top-level files.
        final File cached = new File(context.getCacheDir(), "previews/file.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes divided by 1024 gives the "2.0 KB" that the screen must show.
            out.write(new byte[2048]);
        }
        ClearCacheActivity activity = Robolectric.setupActivity(ClearCacheActivity.class);
        final TextView size = (TextView) activity.findViewById(R.id.userinfo_server_space);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2.0 KB".equals(size.getText().toString());
            }
        });

        activity.findViewById(R.id.lin_clean_cache).performClick();
        // The loading dialog is checked right after the click, before the clearing done in the
        // background has finished.
        assertTrue(LoadingBuilder.isShown(activity.getSupportFragmentManager()));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "The cache is cleared".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // An empty listing means the "previews" directory itself was removed as well.
        assertEquals(0, context.getCacheDir().listFiles().length);
        assertEquals("0 B", size.getText().toString());
    }
}
