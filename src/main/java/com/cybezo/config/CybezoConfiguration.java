package com.cybezo.config;

/**
 * Changes of the app's configuration made while it runs.
 */
public class CybezoConfiguration {

    /** Set when the user picked another language. */
    public static boolean languageChanged;
}
