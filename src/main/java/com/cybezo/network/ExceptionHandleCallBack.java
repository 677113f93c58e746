package com.cybezo.network;

/**
 * Hears the error of a NetworkManager request that runs on the calling thread; the request then
 * answers null (or false).
 */
public interface ExceptionHandleCallBack {

    /**
     * @return true when the error was handled
     */
    boolean handleException(NetworkException exception);
}
