package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

/**
 * Stand-in for the DingTalk share SDK's IDDShareApi (the SDK is not served): DingTalk counts as
 * installed, and as supporting the share, when the package manager knows its package; a request is
 * handed to DingTalk as an Intent.
 */
public interface IDDShareApi {

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    boolean sendReq(SendMessageToDD.Req req);
}
