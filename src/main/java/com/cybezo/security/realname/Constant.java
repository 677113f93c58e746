package com.cybezo.security.realname;

/**
 * Request codes of the real-name verification pages.
 */
public class Constant {

    public static final int REQUEST_REALNAME_VERIFY_BUSINESS = 3001;
}
