package com.cybezo;

import android.content.Context;
import android.content.Intent;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;

/**
 * Opens the app's pages.
 */
public class CybezoRedirector {

    /** The login page; an error handed in is shown there. */
    public static void openLoginPage(Context context, NetworkException exception) {
        Intent intent = new Intent(context, UserLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (exception != null) {
            intent.putExtra("exception", exception);
        }
        context.startActivity(intent);
    }

    public static void openWelcomePage(Context context) {
        openLoginPage(context, null);
    }

    /**
     * @param clearTask whether the main page starts a new task, leaving no page below it
     * @param invite    the invite link to show there, if any
     */
    public static void openMainPage(Context context, boolean clearTask, DataTypes.InviteLinkResponse invite) {
        Intent intent = new Intent(context, MainActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (invite != null) {
            intent.putExtra("invite_link", invite);
        }
        context.startActivity(intent);
    }

    public static void openPageAfterLogin(BasePageInterface page, Intent intent) {
        openMainPage(page.getHostActivity(), true, null);
    }

    public static void openDemoHome(Context context) {
        openMainPage(context, true, null);
    }
}
