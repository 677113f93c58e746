package com.android.dingtalk.share.ddsharemodule.message;

/**
 * Stand-in for the DingTalk share SDK's SendMessageToDD (the SDK is not served).
 */
public class SendMessageToDD {

    /** A message to send to a DingTalk chat. */
    public static class Req {
        public DDMediaMessage mMediaMessage;
    }
}
