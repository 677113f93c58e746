package com.cybezo.router;

import android.app.Activity;

/**
 * Routes that wait for the login: a page that asked for a login before it could open.
 */
public class RouterManager {

    /**
     * Opens the page of the route that waits for the login. No page keeps a route yet, so there is
     * none, and the caller opens its own page after the login.
     *
     * @return true when a route's page was opened
     */
    public static boolean handleRoute(Activity activity) {
        return false;
    }
}
