package com.serverconfig;

import android.content.Context;

/**
 * Stand-in for the service configuration library: the hosts the app talks to. The default host
 * is read from the system property {@code cybezo.service.url} (the start runner and the tests
 * point it at the server stand-in on this machine); the enterprise's own host, once fetched,
 * takes its place.
 */
public class ServiceConfig {

    /** Whether the enterprise's host has been settled in this run. */
    public static boolean hostLoaded;

    private static String host;

    public static void setHost(Context context, String host) {
        ServiceConfig.host = host;
        hostLoaded = true;
    }

    /** The host, as scheme://name:port with no path. */
    public static String getHost() {
        if (host != null) {
            return host;
        }
        String url = System.getProperty("cybezo.service.url", "http://localhost:8080/");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getBaseUrl() {
        return getHost() + "/";
    }

    /** Where a file's content is downloaded from: this URL, "/" and the file's id. */
    public static String getFileDownloadUrl() {
        return getBaseUrl() + "api/file/download";
    }

    /** A collection's page is this URL, "/" and the collection's code. */
    public static String getCollectionBaseUrl() {
        return getBaseUrl() + "c";
    }

    public static String getLoginPageUrl() {
        return getBaseUrl() + "mobile/auth/login";
    }

    public static String getProductId() {
        return "cybezo";
    }
}
