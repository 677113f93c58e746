package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the DingTalk share SDK's DDMediaMessage (the SDK is not served): a web page with a
 * title, a content text and a thumbnail.
 */
public class DDMediaMessage {

    public DDWebpageMessage mMediaObject;
    public String mTitle;
    public String mContent;
    public byte[] mThumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        mThumbData = out.toByteArray();
    }
}
