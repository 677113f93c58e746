/*
 * Checks that the login page starts with the standard login fragment in its container, that an
 * expired enterprise produces a blocking dialog, and that other network errors fall through to the
 * base handler, which shows a toast.
 */
package com.cybezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.cybezo.login.product.CybezoLoginFragment;
import com.cybezo.network.NetworkException;
import com.cybezo.zju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Test
    public void startsWithTheStandardLoginFragment() {
        UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("login_fragment");
        assertTrue(fragment instanceof CybezoLoginFragment);
        // The fragment must sit in R.id.container under the "login_fragment" tag.
        assertEquals(R.id.container, fragment.getId());
    }

    @Test
    public void enterpriseExpiredShowsABlockingDialog() {
        UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
        // handleException returns true when it dealt with the error.
        assertTrue(activity.handleException(
                new NetworkException(NetworkException.NetExcep.enterprise_expired, "The enterprise has expired")));
        // Lets the posted fragment transaction run so the dialog exists before it is looked up.
        ShadowLooper.idleMainLooper();

        // The tag is looked up with the exact spelling the activity uses.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EnterpirseExpired");
        assertFalse(dialog.isCancelable());
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(activity.getString(R.string.ok), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The message is shown as the first child of a custom view, not in the standard message
        // field.
        assertTrue(alert.findViewById(android.R.id.custom) != null);
        TextView text = (TextView) ((android.view.ViewGroup) alert.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("The enterprise has expired", text.getText().toString());
    }

    @Test
    public void otherErrorsGoToTheBaseHandler() {
        UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
        assertTrue(activity.handleException(
                new NetworkException(NetworkException.NetExcep.resource_not_found, "Not found")));
        ShadowLooper.idleMainLooper();

        // For any other error no expiry dialog is added, and the error's message appears as a
        // toast.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("EnterpirseExpired"));
        assertEquals("Not found", ShadowToast.getTextOfLatestToast());
    }
}
