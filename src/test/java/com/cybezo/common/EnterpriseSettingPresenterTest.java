/*
 * Tests EnterpriseSettingPresenter.ensureServiceConfigured, which runs a callback once the service
 * host is loaded. A one-element boolean array records whether the callback ran. When
 * ServiceConfig.hostLoaded is already true, the callback runs at once. Otherwise failHostFetch
 * logs in and points the cybezo.service.url system property at a server that was started and then
 * stopped, so the fetch fails and a retry dialog tagged dynamic_host_get_exception appears.
 * Retrying after restoring the property loads the host and keeps the session, while cancelling the
 * dialog logs out and finishes the page.
 */
package com.cybezo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.cybezo.PagePlayer;
import com.cybezo.ServerRule;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.network.NetworkManager;
import com.cybezo.zju.R;
import com.serverconfig.ServiceConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseSettingPresenterTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * An array is used because the anonymous Runnable can't assign a captured local, but it can
     * change an element of a final array.
     */
    private final boolean[] configured = new boolean[1];
    private final Runnable callback = new Runnable() {
        @Override
        public void run() {
            configured[0] = true;
        }
    };
    private WebPageLoadActivity page;

    @Before
    public void setUp() {
        page = Robolectric.setupActivity(WebPageLoadActivity.class);
    }

    /** Starts the host check while the server can't be reached, and waits for its retry dialog. */
    private DialogFragment failHostFetch() throws Exception {
        // Logging in first gives the cancel test a session that it can see ended.
        PagePlayer.logIn(context, rule.server.getUrl(), "alice@example.com", "alice-pass");
        // Starting and then stopping a server yields a URL with nothing listening on it, so the
        // host fetch fails.
        StandInServer gone = StandInServer.start();
        gone.stop();
        System.setProperty("cybezo.service.url", gone.getUrl());
        new EnterpriseSettingPresenter(page, page).ensureServiceConfigured(callback);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getSupportFragmentManager().findFragmentByTag("dynamic_host_get_exception") != null;
            }
        });
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dynamic_host_get_exception");
    }

    @Test
    public void aLoadedHostRunsTheCallbackAtOnce() {
        // hostLoaded is a static flag, so setting it here is what makes the callback run
        // synchronously.
        ServiceConfig.hostLoaded = true;
        new EnterpriseSettingPresenter(page, page).ensureServiceConfigured(callback);
        assertTrue(configured[0]);
    }

    @Test
    public void aFailedHostFetchIsRetried() throws Exception {
        DialogFragment dialog = failHostFetch();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(page.getString(R.string.loading_failed_please_retry), shadowOf(alert).getMessage().toString());
        assertFalse(configured[0]);

        // The property must point back to the live server before the retry, or the second fetch
        // fails too.
        System.setProperty("cybezo.service.url", rule.server.getUrl());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return configured[0];
            }
        });
        assertTrue(ServiceConfig.hostLoaded);
        assertEquals(rule.server.getUrl(), ServiceConfig.getBaseUrl());
        assertTrue(NetworkManager.getInstance(context).isLoggedIn());
    }

    @Test
    public void leavingTheRetryDialogEndsTheSession() throws Exception {
        failHostFetch().getDialog().cancel();
        // Idling the main looper runs the work posted by the cancel before the session and
        // finishing state are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(NetworkManager.getInstance(context).isLoggedIn());
        assertTrue(page.isFinishing());
        assertFalse(configured[0]);
    }
}
