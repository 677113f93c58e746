package com.cybezo.framework;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cybezo.CybezoRedirector;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;

/**
 * Base of every activity of the app. A page that needs a login opens the login page when nobody
 * is logged in; an error handed in under "exception" is handled at once.
 */
public abstract class BaseActivity extends AppCompatActivity implements BasePageInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldCheckLogin() && !NetworkManager.getInstance(this).isLoggedIn()) {
            CybezoRedirector.openLoginPage(this, null);
            finish();
        }
        NetworkException exception = (NetworkException) getIntent().getSerializableExtra("exception");
        if (exception != null) {
            handleException(exception);
        }
    }

    /**
     * Shows the error's message; an expired enterprise ends the session and goes back to the login
     * page, which tells why. Subclasses handle the types they know first. Safe on any thread.
     */
    @Override
    public boolean handleException(final NetworkException exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exception.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
                    NetworkManager.reset(BaseActivity.this);
                    CybezoRedirector.openLoginPage(BaseActivity.this, exception);
                    finish();
                } else {
                    Toast.makeText(BaseActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    /** Whether the page is in the foreground: resumed and not yet paused. */
    public boolean isActive() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public String getPageTag() {
        return getClass().getName();
    }

    /**
     * Whether this page needs a logged-in user.
     */
    protected boolean shouldCheckLogin() {
        return true;
    }

    /** Runs the runnable on the main thread after the delay. */
    public void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public Context getContext() {
        return this;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }
}
