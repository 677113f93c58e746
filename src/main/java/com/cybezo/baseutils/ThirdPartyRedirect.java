/*
 * Static helpers that send links and thumbnails to the DingTalk, WeChat and QQ share SDKs, and
 * that start system screens for the camera, dialer, SMS, email, contacts, app settings and QQ
 * chat. Each share method checks or prepares its SDK, loads an icon (a file-type icon for an item,
 * a fixed process icon, or the bundled asset icon for plain links), and draws it onto a white
 * bitmap through scaleBitmap and one of the two canvas helpers. It then builds that SDK's request
 * and hands it over. The intent helpers build an intent, start it from the given page or context,
 * and where shown apply the shared enter animation. The only shared state is captureUri, which
 * takePhoto writes.
 */
package com.cybezo.baseutils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.Process;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.Utils;
import com.cybezo.zju.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdPartyRedirect {
    /**
     * Tag passed to AppDebug when opening a QQ chat fails.
     */
    private static final String logTag = ThirdPartyRedirect.class.getSimpleName();
    /**
     * Content URI of the empty MediaStore image row made by the last takePhoto call; the camera is
     * told to write there, and each new takePhoto call overwrites it.
     */
    public static Uri captureUri = null;

    /**
     * Returns a fixed 60x60 bitmap filled with color, with bitThumb drawn at its top-left corner;
     * any part of bitThumb past 60 pixels in either direction is cut off by the canvas.
     */
    public static Bitmap createColorThumbnail(int color, Bitmap bitThumb) {
        Paint p = new Paint();
        p.setColor(color);
        int x = 60;
        int y = 60;
        p.setAntiAlias(true);
        // The pixel config comes from the source bitmap, so a null source throws here before
        // anything is drawn.
        Bitmap resultBitmap = Bitmap.createBitmap(x, y, bitThumb.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawRect(0, 0, x, y, p);
        canvas.drawBitmap(bitThumb, 0, 0, p);
        return resultBitmap;
    }

    /**
     * Like createColorThumbnail, but the canvas is w by h and is first filled with color, so areas
     * outside the 60x60 rectangle and the source image show that color too; link shares call it
     * with 160x160.
     */
    public static Bitmap createColoredBitmap(int color, Bitmap bitThumb, int w, int h) {
        Paint p = new Paint();
        p.setColor(color);
        int x = 60;
        int y = 60;
        p.setAntiAlias(true);
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, bitThumb.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(color);
        // With the canvas already filled by drawColor, this 60x60 rectangle in the same color
        // changes nothing visible.
        canvas.drawRect(0, 0, x, y, p);
        canvas.drawBitmap(bitThumb, 0, 0, p);
        return resultBitmap;
    }

    /**
     * Returns a copy that is always defaultWidth wide, or null for a null input; only the height
     * is computed. Example with 60x60 defaults: a 120x80 source clamps to 60x60, takes the first
     * branch and gives 60/60*60 = 60, so 60x60; a 40x30 source keeps 40x30, takes the second
     * branch and gives 60/30*60 = 120, so 60x120.
     */
    public static Bitmap scaleBitmap(Bitmap bitThumb, int defaultWidth, int defaultHeight) {
        if (bitThumb != null) {
            // Each side is clamped to the default, so bitWidth and bitHeight are never larger than
            // the target box and are never zero for a real bitmap.
            int bitWidth = bitThumb.getWidth() > defaultWidth ? defaultWidth : bitThumb.getWidth();
            int bitHeight = bitThumb.getHeight() > defaultHeight ? defaultHeight : bitThumb.getHeight();

            int scaleHeight;

            // Portrait or square sources scale the height by defaultWidth over the clamped width;
            // landscape sources use defaultHeight over the clamped height, and both are multiplied
            // by defaultHeight.
            if (bitWidth <= bitHeight) {
                scaleHeight = (int) ((float) defaultWidth / bitWidth * defaultHeight);
            } else {
                scaleHeight = (int) ((float) defaultHeight / bitHeight * defaultHeight);
            }

            // The final true asks for filtered scaling, which smooths the icon when it is
            // enlarged.
            return Bitmap.createScaledBitmap(bitThumb, defaultWidth, scaleHeight, true);
        } else {
            return null;
        }
    }

    /**
     * Resolves the asset path of the bundled icon.png that link shares open with AssetManager.
     */
    private static String getIconPath(Context context) {
        return AssetUtils.getAssetPath(context, "icon.png");
    }

    /**
     * Builds a WeChat transaction id: the given prefix followed by the current epoch milliseconds,
     * or the milliseconds alone when the prefix is null, so ids differ between calls made in
     * different milliseconds.
     */
    private static String appendTimestamp(String oldStr) {
        return oldStr == null ? String.valueOf(System.currentTimeMillis()) : oldStr + System.currentTimeMillis();
    }

    // 此分享为分享item 一般一个item 为一个文件
    public static void shareItemToDingTalk(Context context, IDDShareApi api, String url, String title, BaseItem item) {
        // Two guards run in order, each showing a toast and returning without sending: first that
        // DingTalk is installed, then that it supports the share API.
        if (!api.isDDAppInstalled()) {
            // 未安装钉钉或钉钉版本过低
            MessageToast.show(context, context.getString(R.string.tips_to_install_dingding));
            return;
        }
        if (!api.isDDSupportAPI()) {
            // 钉钉不支持分享消息,可能是当前为开发版
            MessageToast.show(context, context.getString(R.string.tips_to_update_dingding_release));
            return;
        }

        DDWebpageMessage webPageMessage = new DDWebpageMessage();
        webPageMessage.mUrl = url;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPageMessage;
        mediaMessage.mTitle = title;
        // For an item share the caller's title becomes the heading and the item's name becomes the
        // body text.
        mediaMessage.mContent = item.name;

        // The dimension resource is in pixels and the cast drops any fractional part, so the icon
        // is loaded as a square of that whole-pixel size.
        int iconSize  = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
        Bitmap fileTypeIcon = ImageLoaderHelper.loadIcon(context, FileIconUtils.getItemIcon(item), iconSize, iconSize);
        // The loaded icon is shrunk to 60 pixels wide and drawn onto a white 60x60 square, which
        // becomes the card's thumbnail.
        Bitmap btmp = createColorThumbnail(Color.WHITE, scaleBitmap(fileTypeIcon, 60, 60));
        mediaMessage.setThumbImage(btmp);

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        api.sendReq(req);
    }

    // 此分享为分享process
    public static void shareProcessToDingTalk(Context context, IDDShareApi api, String url, String shareContent, Process item) {
        if (!api.isDDAppInstalled()) {
            // 未安装钉钉或钉钉版本过低
            MessageToast.show(context, context.getString(R.string.tips_to_install_dingding));
            return;
        }
        if (!api.isDDSupportAPI()) {
            // 钉钉不支持分享消息,可能是当前为开发版
            MessageToast.show(context, context.getString(R.string.tips_to_update_dingding_release));
            return;
        }

        DDWebpageMessage webPageMessage = new DDWebpageMessage();
        webPageMessage.mUrl = url;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPageMessage;

        int iconSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
        Bitmap fileTypeIcon = ImageLoaderHelper.loadProcessIcon(context, iconSize, iconSize);
        Bitmap btmp = createColorThumbnail(Color.WHITE, scaleBitmap(fileTypeIcon, 60, 60));
        mediaMessage.setThumbImage(btmp);
        mediaMessage.mTitle = item.name;
        mediaMessage.mContent = shareContent;

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        api.sendReq(req);

        // Both bitmaps are recycled only after sendReq returns.
        fileTypeIcon.recycle();
        btmp.recycle();
    }

    // 此分享为分享项目或是普通连接
    public static void shareLinkToDingTalk(Context context, IDDShareApi api, String url, String shareContent, String title) {
        if (!api.isDDAppInstalled()) {
            // 未安装钉钉或钉钉版本过低
            MessageToast.show(context, context.getString(R.string.tips_to_install_dingding));
            return;
        }
        if (!api.isDDSupportAPI()) {
            // 钉钉不支持分享消息,可能是当前为开发版
            MessageToast.show(context, context.getString(R.string.tips_to_update_dingding_release));
            return;
        }

        DDWebpageMessage webPageMessage = new DDWebpageMessage();
        webPageMessage.mUrl = url;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPageMessage;
        mediaMessage.mTitle = title;
        mediaMessage.mContent = shareContent;

        Bitmap bitThumb = null;
        // try-with-resources closes the asset stream; if opening or decoding fails, bitThumb stays
        // null and the link is still sent, only without a thumbnail.
        try (InputStream icon = context.getAssets().open(getIconPath(context))) {
            bitThumb = BitmapFactory.decodeStream(icon);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The null check keeps a failed decode from reaching createColorThumbnail, which cannot
        // take a null bitmap.
        if (bitThumb != null) {
            Bitmap btmp = createColorThumbnail(Color.WHITE, scaleBitmap(bitThumb, 60, 60));
            mediaMessage.setThumbImage(btmp);
        }
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        api.sendReq(req);
    }

    public static void shareItemToWeChat(Context context, IWXAPI api, String url, String title, BaseItem item) {
        // When WeChat is not installed the method only shows a toast; no request is built.
        if (api.isWXAppInstalled()) {
            int iconSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
            Bitmap fileTypeIcon = ImageLoaderHelper.loadIcon(context, FileIconUtils.getItemIcon(item), iconSize, iconSize);

            WXWebpageObject webPageObject = new WXWebpageObject();
            webPageObject.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage(webPageObject);
            msg.title = title;
            msg.description = item.name;

            Bitmap btmp = createColorThumbnail(Color.WHITE, scaleBitmap(fileTypeIcon, 60, 60));
            msg.setThumbImage(btmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A new transaction id is made for each request, using the "img" prefix, as
            // appendTimestamp describes.
            req.transaction = appendTimestamp("img");
            req.message = msg;
            req.scene = 0;
            api.sendReq(req);
            // Only the white thumbnail is recycled here, after sendReq returns; the loaded icon is
            // left as it is.
            btmp.recycle();
        } else {
            MessageToast.show(context, context.getString(R.string.tips_to_install_wechat));
        }
    }

    public static void shareProcessToWeChat(Context context, IWXAPI api, String url, String shareContent, Process process) {
        if (api.isWXAppInstalled()) {
            int iconSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
            Bitmap fileTypeIcon = ImageLoaderHelper.loadProcessIcon(context, iconSize, iconSize);

            WXWebpageObject webPageObject = new WXWebpageObject();
            webPageObject.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage(webPageObject);
            msg.title = process.name;
            msg.description = shareContent;
            Bitmap btmp = createColorThumbnail(Color.WHITE, scaleBitmap(fileTypeIcon, 60, 60));
            msg.setThumbImage(btmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = appendTimestamp("img");
            req.message = msg;
            req.scene = 0;
            api.sendReq(req);
            btmp.recycle();
        } else {
            MessageToast.show(context, context.getString(R.string.tips_to_install_wechat));
        }
    }

    public static void shareLinkToWeChat(Context context, IWXAPI api, String url, String shareContent, String title) {
        if (api.isWXAppInstalled()) {
            // If the asset icon cannot be opened, the IOException is printed and nothing is sent,
            // unlike shareLinkToDingTalk, which sends without a thumbnail.
            try (InputStream icon = context.getAssets().open(getIconPath(context))) {
                Bitmap bitThumb = BitmapFactory.decodeStream(icon);

                WXWebpageObject webPageObject = new WXWebpageObject();
                webPageObject.webpageUrl = url;

                WXMediaMessage msg = new WXMediaMessage(webPageObject);
                msg.title = title;
                msg.description = shareContent;

                // Link shares use a larger 160x160 white canvas; scaleBitmap makes the icon 160
                // wide, and anything past 160 pixels in height is cut off by the canvas.
                Bitmap btmp = createColoredBitmap(Color.WHITE, scaleBitmap(bitThumb, 160, 160), 160, 160);
                msg.setThumbImage(btmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("img");
                req.message = msg;
                req.scene = 0;
                api.sendReq(req);
                btmp.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MessageToast.show(context, context.getString(R.string.tips_to_install_wechat));
        }
    }

    /**
     * QQ takes the thumbnail as a local file path rather than a bitmap, so the thumbnail is saved
     * to the cache directory first. Any exception along the way, including a ClassCastException
     * when context is not an Activity, is printed and reported through listener.onError(null) if a
     * listener was given.
     */
    public static void shareItemToQq(Context context, Tencent api, final String shareUrl, final String title, BaseItem item, final IUiListener listener) {
        Bundle params = new Bundle();
        try {
            int iconSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
            Bitmap fileTypeIcon = ImageLoaderHelper.loadIcon(context, FileIconUtils.getItemIcon(item), iconSize, iconSize);
            Bitmap btmp = createColorThumbnail(Color.WHITE, scaleBitmap(fileTypeIcon, 60, 60));
            // The file is named after the item id, so sharing the same item again overwrites the
            // same cache file.
            String cachePath = CybezoFileCache.getCacheDirPath(context) + "/" + item.id;
            // imageLocalUrl is added only when the save succeeds; otherwise the share goes out
            // without an image.
            if (Utils.saveBitmap(cachePath, btmp)) {
                params.putString("imageLocalUrl", cachePath);
            }
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("targetUrl", shareUrl);
            params.putString("summary", item.name);
            params.putString("appName", context.getString(R.string.app_name));
            // The SDK needs an Activity, so context is cast here.
            api.shareToQQ((Activity) context, params, listener);

            fileTypeIcon.recycle();
            btmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(null);
            }
        }
    }

    /**
     * Same flow as shareItemToQq, but it uses the fixed process icon, the process name as title
     * and the caller's text as summary.
     */
    public static void shareProcessToQq(Context context, Tencent api, final String shareUrl, final String shareContent, Process process, final IUiListener listener) {
        Bundle params = new Bundle();
        try {
            int iconSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
            Bitmap fileTypeIcon = ImageLoaderHelper.loadProcessIcon(context, iconSize, iconSize);

            Bitmap btmp = createColorThumbnail(Color.WHITE, scaleBitmap(fileTypeIcon, 60, 60));
            // Keyed by process id, so each process has its own cache file that repeat shares
            // overwrite.
            String cachePath = CybezoFileCache.getCacheDirPath(context) + "/" + process.id;
            if (Utils.saveBitmap(cachePath, btmp)) {
                params.putString("imageLocalUrl", cachePath);
            }
            params.putInt("req_type", 1);
            params.putString("title", process.name);
            params.putString("targetUrl", shareUrl);
            params.putString("summary", shareContent);
            params.putString("appName", context.getString(R.string.app_name));
            api.shareToQQ((Activity) context, params, listener);

            fileTypeIcon.recycle();
            btmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(null);
            }
        }
    }

    /**
     * Every link share writes to the same cybezo_share_logo.jpg and overwrites it. Unlike the item
     * and process variants, an exception here is only printed and listener is not called.
     */
    public static void shareLinkToQq(Context context, Tencent api, final String shareUrl, final String shareContent, final String shareTitle, final IUiListener listener) {
        Bundle params = new Bundle();
        try (InputStream icon = context.getAssets().open(getIconPath(context))) {
            Bitmap bitThumb = BitmapFactory.decodeStream(icon);

            // Uses the same 160x160 white canvas as shareLinkToWeChat, and the result is saved to
            // disk before QQ reads it.
            Bitmap btmp = createColoredBitmap(Color.WHITE, scaleBitmap(bitThumb, 160, 160), 160, 160);
            String cachePath = CybezoFileCache.getCacheDirPath(context) + "/cybezo_share_logo.jpg";
            if (Utils.saveBitmap(cachePath, btmp)) {
                params.putString("imageLocalUrl", cachePath);
            }
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("targetUrl", shareUrl);
            params.putString("summary", shareContent);
            params.putString("appName", context.getResources().getString(R.string.app_name));
            api.shareToQQ((Activity) context, params, listener);

            bitThumb.recycle();
            btmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipboard(Context context, String content) {
        // On Honeycomb and later the content goes in as a plain-text ClipData; older systems only
        // offer the text-based clipboard service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("label", content));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }
    }

    /**
     * 拍照
     *
     * @param requestCode 请求码
     */
    public static void takePhoto(BasePageInterface basePage, int requestCode) {
        // An empty ContentValues makes MediaStore create a new image row, and its URI tells the
        // camera where to save the full-size photo.
        ContentValues values = new ContentValues();
        // The row is created in external storage before the camera starts, so it exists even if
        // the user cancels the capture.
        captureUri = basePage.getBaseActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        // The result comes back to basePage with requestCode; the photo's location is captureUri,
        // not the returned intent.
        basePage.startActivityForResult(intent, requestCode);
        CybezoAnimationUtils.overrideEnterAnimation(basePage.getBaseActivity());
    }

    /**
     * 拨打电话
     *
     * @param basePage
     * @param mobileNo
     */
    public static void dialPhone(BasePageInterface basePage, String mobileNo) {
        // With matches(), the whole string must be one or more digits, so "12345" is dialled while
        // "+86 123" or an empty string shows the error toast.
        Pattern p = Pattern
                .compile("\\d+?");
        Matcher m = p.matcher(mobileNo);
        BaseActivity activity = basePage.getBaseActivity();
        if (m.matches()) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNo)));
            CybezoAnimationUtils.overrideEnterAnimation(activity);
        } else {
            MessageToast.show(activity, activity.getString(R.string.phone_number_not_correct));
        }
    }

    /**
     * 发短信息
     *
     * @param basePage
     * @param mobileNo
     */
    public static void sendSms(BasePageInterface basePage, String mobileNo, String body) {
        try {
            // The smsto: URI carries the recipient and the sms_body extra carries the prefilled
            // text; any failure, such as having no SMS app, is only printed.
            Uri smsToUri = Uri.parse("smsto:" + mobileNo);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

            intent.putExtra("sms_body", body);
            basePage.startActivity(intent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送邮件
     *
     * @param basePage
     * @param address
     * @param subject
     */
    public static void sendEmail(BasePageInterface basePage, String address, String subject, String body) {
        try {
            // ACTION_SENDTO with a mailto: URI limits the chooser to email apps.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:" + address));
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            mailIntent.putExtra(Intent.EXTRA_TEXT, body);
            basePage.startActivity(mailIntent, null);

            CybezoAnimationUtils.overrideEnterAnimation(basePage.getBaseActivity());
        } catch (android.content.ActivityNotFoundException e) {
            Context context = basePage.getContext();
            MessageToast.show(context, context.getString(R.string.exception_no_email_app));
        }
    }

    /**
     * 新建联系人
     *
     * @param basePage
     * @param name
     * @param cellPhone
     * @param officePhone
     * @param company
     * @param qqNumber
     * @param photo
     */
    public static boolean addContact(BasePageInterface basePage, String name, String cellPhone, String officePhone, String company, String qqNumber, Bitmap photo) {
        // Opens the system insert-contact screen prefilled with the given fields and returns true
        // once it has been started, which does not mean the user saved the contact; any exception
        // while building or starting it returns false.
        BaseActivity activity = basePage.getBaseActivity();
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            // Each setType call replaces the previous one, so the intent goes out with the
            // raw_contact directory type.
            intent.setType("vnd.android.cursor.dir/raw_contact");

            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            ArrayList<ContentValues> values = new ArrayList<ContentValues>();

            // Every optional field is added as its own data row only when it is neither null nor
            // empty; an all-empty call still opens the screen with just the NAME extra.
            if (null != name && !name.equals("")) {
                ContentValues nameValues = new ContentValues();
                nameValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                nameValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                values.add(nameValues);
            }

            if (null != cellPhone && !cellPhone.equals("")) {
                ContentValues phoneValues = new ContentValues();
                phoneValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, cellPhone);
                phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                values.add(phoneValues);
            }

            // Company is stored through the generic DATA1 and DATA2 columns of an organization
            // row, with the work type.
            if (null != company && !company.equals("")) {
                ContentValues phoneValues = new ContentValues();
                phoneValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                phoneValues.put(ContactsContract.Data.DATA1, company);
                phoneValues.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                values.add(phoneValues);
            }

            if (null != officePhone && !officePhone.equals("")) {
                ContentValues phoneValues = new ContentValues();
                phoneValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, officePhone);
                phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                values.add(phoneValues);
            }

            if (null != qqNumber && !"".equals(qqNumber)) {
                ContentValues qqValues = new ContentValues();
                qqValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                qqValues.put(ContactsContract.CommonDataKinds.Im.DATA, qqNumber);
                qqValues.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ);
                values.add(qqValues);
            }

            // The photo is encoded as PNG; PNG is lossless, so the quality value of 100 has no
            // effect.
            if (null != photo) {
                ContentValues photoValues = new ContentValues();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                final byte[] bytes = stream.toByteArray();
                photoValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                photoValues.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
                values.add(photoValues);
            }

            // The ArrayList of ContentValues is handed to the contacts app as the DATA extra, one
            // entry for each row added above.
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, values);
            activity.startActivity(intent);
            CybezoAnimationUtils.overrideEnterAnimation(activity);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 打开应用详情界面
     *
     * @param aContext
     * @param pkgName
     */
    public static void openAppSettings(Context aContext, String pkgName) {
        // The MIUI-specific details screen is tried first, and the standard settings screen is
        // opened only when that call returns false.
        if (MiuiUtils.openAppDetails(aContext, pkgName)) {
            return;
        }

        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is needed because aContext may not be an Activity, and starting
        // an activity from any other context without it throws.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The package: URI picks which app's details page opens.
        i.setData(Uri.fromParts("package", pkgName, null));
        aContext.startActivity(i);
    }

    public static void composeEmail(BasePageInterface basePage, String address) {
        try {
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:" + address));
            // Same as sendEmail but with no subject and an empty body, and the failure toast is
            // shown as an error.
            mailIntent.putExtra(Intent.EXTRA_TEXT, "");
            basePage.startActivity(mailIntent, null);

            CybezoAnimationUtils.overrideEnterAnimation(basePage.getBaseActivity());
        } catch (android.content.ActivityNotFoundException e) {
            Context context = basePage.getContext();
            MessageToast.show(context, context.getString(R.string.exception_no_email_app), ToastType.error);
        }
    }

    public static boolean openQqChat(Context context, String qq) {
        try {
            // qq is appended as is to the uin parameter with no check or encoding.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // CLEAR_TOP is the only flag set, so this relies on context being an Activity, unlike
            // openAppSettings, which adds NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setAction(Intent.ACTION_VIEW);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            AppDebug.logError(logTag, "qq chat open failed", e);
            return false;
        }
    }
}
