package com.cybezo.tools;

/**
 * The push service the app is registered with: its type and the device's token. This build
 * registers with none, so it has no token.
 */
public class CybezoPush {

    private static final CybezoPush INSTANCE = new CybezoPush();

    public static CybezoPush getInstance() {
        return INSTANCE;
    }

    public String getPushType() {
        return "none";
    }

    public String getToken() {
        return null;
    }
}
