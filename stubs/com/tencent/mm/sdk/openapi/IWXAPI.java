package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK's IWXAPI (the SDK is not served): WeChat counts as installed
 * when the package manager knows its package, and a request is handed to WeChat as an Intent.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
