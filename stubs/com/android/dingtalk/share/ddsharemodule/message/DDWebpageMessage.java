package com.android.dingtalk.share.ddsharemodule.message;

/**
 * Stand-in for the DingTalk share SDK's DDWebpageMessage (the SDK is not served).
 */
public class DDWebpageMessage {

    public String mUrl;
}
