package com.cybezo.framework;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cybezo.network.NetworkException;

/**
 * Base of every activity of the app.
 */
public abstract class BaseActivity extends AppCompatActivity implements BasePageInterface {

    /**
     * Shows the error's message. Subclasses handle the types they know first.
     */
    public boolean handleException(NetworkException exception) {
        Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
        return true;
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

    public Context getContext() {
        return this;
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }
}
