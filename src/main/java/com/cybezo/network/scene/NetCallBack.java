package com.cybezo.network.scene;

import com.cybezo.network.NetworkException;

/**
 * The answer of a request, called on the request's worker thread.
 */
public interface NetCallBack<T> {

    void onSuccess(T result);

    void onFailure(NetworkException exception);
}
