package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK's WXWebpageObject (the SDK is not served).
 */
public class WXWebpageObject {

    public String webpageUrl;
}
