package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat open SDK's WXAPIFactory (the SDK is not served). Its IWXAPI sends a
 * message to WeChat as an ACTION_SEND Intent for WeChat's package: the title as the subject, the
 * description and the web page's URL as the text, the thumbnail's bytes as "thumb_data".
 */
public class WXAPIFactory {

    /** WeChat's application package. */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                WXMediaMessage message = req.message;
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WECHAT_PACKAGE)
                        .putExtra(Intent.EXTRA_SUBJECT, message.title)
                        .putExtra(Intent.EXTRA_TEXT, message.description + "\n" + message.mediaObject.webpageUrl)
                        .putExtra("thumb_data", message.thumbData)
                        .putExtra("transaction", req.transaction)
                        .putExtra("scene", req.scene)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
