package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

/**
 * Stand-in for the DingTalk share SDK's DDShareApiFactory (the SDK is not served). Its IDDShareApi
 * sends a message to DingTalk as an ACTION_SEND Intent for DingTalk's package: the title as the
 * subject, the content and the web page's URL as the text, the thumbnail's bytes as "thumb_data".
 */
public class DDShareApiFactory {

    /** DingTalk's application package. */
    public static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";

    public static IDDShareApi createDDShareApi(final Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(DINGTALK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isDDSupportAPI() {
                return isDDAppInstalled();
            }

            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                DDMediaMessage message = req.mMediaMessage;
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(DINGTALK_PACKAGE)
                        .putExtra(Intent.EXTRA_SUBJECT, message.mTitle)
                        .putExtra(Intent.EXTRA_TEXT, message.mContent + "\n" + message.mMediaObject.mUrl)
                        .putExtra("thumb_data", message.mThumbData)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
