package com.cybezo.network.scene.target;

import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

/**
 * The callback of a request whose answer nobody waits for.
 */
public class SimpleNetCallBack implements NetCallBack<Object> {

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(NetworkException exception) {
    }
}
