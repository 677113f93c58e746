package com.cybezo.security.lock;

/**
 * The app's password lock. A page that hands the user to another app asks it to skip the lock once,
 * for when the user comes back to that page.
 */
public class LockManager {

    private static final LockManager INSTANCE = new LockManager();

    private Class<?> skipOnce;

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /** The next lock check of this page class passes without asking for the password. */
    public void skipNextLock(Class<?> pageClass) {
        skipOnce = pageClass;
    }
}
