package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK's SendMessageToWX (the SDK is not served).
 */
public class SendMessageToWX {

    /** A message to send to a WeChat chat. */
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        /** 0: a chat (WXSceneSession). */
        public int scene;
    }
}
