/*
 * Checks how ThirdPartyRedirect hands work to other apps, using a UserLoginActivity that
 * Robolectric builds before each test. Packages registered through the shadow package manager
 * decide which share targets count as installed. Each outgoing intent is read back from the page's
 * shadow queue of started activities. Refusals show up as the latest toast or as entries in the
 * listener's error list.
 */
package com.cybezo.baseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.Process;
import com.cybezo.zju.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyRedirectTest {

    /**
     * Rebuilt before each test by openPage.
     */
    private UserLoginActivity page;
    /**
     * Collects only onError calls, since completions and cancels are ignored; an empty list means
     * no refusal reached the listener.
     */
    private final List<UiError> qqErrors = new ArrayList<>();
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
            qqErrors.add(error);
        }

        @Override
        public void onCancel() {
        }
    };

    @Before
    public void openPage() {
        page = Robolectric.setupActivity(UserLoginActivity.class);
    }

    /**
     * Registers a bare PackageInfo that carries only the package name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(page.getPackageManager()).installPackage(info);
    }

    /**
     * Takes the oldest started intent off the page's queue, or null. Each call consumes one, so
     * the checks read intents in the order they were sent.
     */
    private Intent nextStarted() {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void sharesLinksItemsAndProcessesToInstalledApps() {
        // All three targets are installed first, so none of the share calls below takes the
        // not-installed path covered by appsThatAreNotInstalledGetNothing.
        install(DDShareApiFactory.DINGTALK_PACKAGE);
        install(WXAPIFactory.WECHAT_PACKAGE);
        install(Tencent.QQ_PACKAGE);

        ThirdPartyRedirect.shareLinkToDingTalk(page, DDShareApiFactory.createDDShareApi(page, "id", true),
                "http://x/abc", "content", "title");
        Intent sent = nextStarted();
        assertEquals(DDShareApiFactory.DINGTALK_PACKAGE, sent.getPackage());
        assertEquals("title", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content\nhttp://x/abc", sent.getStringExtra(Intent.EXTRA_TEXT));
        // A thumbnail is attached even though this call passed no image.
        assertNotNull(sent.getByteArrayExtra("thumb_data"));

        BaseItem item = new BaseItem();
        item.id = 7;
        item.name = "report.pdf";
        ThirdPartyRedirect.shareItemToWeChat(page, WXAPIFactory.createWXAPI(page, "id"), "http://x/f/7", "title", item);
        sent = nextStarted();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, sent.getPackage());
        // For an item, the file name takes the place where the link share puts its content text,
        // joined to the link by a newline.
        assertEquals("report.pdf\nhttp://x/f/7", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Only the transaction's "img" prefix is checked.
        assertTrue(sent.getStringExtra("transaction").startsWith("img"));
        assertNotNull(sent.getByteArrayExtra("thumb_data"));

        Process process = new Process();
        process.id = 9;
        process.name = "Q3 review";
        ThirdPartyRedirect.shareProcessToQq(page, Tencent.createInstance("id", page), "http://x/p/9", "content", process, qqListener);
        sent = nextStarted();
        assertEquals(Tencent.QQ_PACKAGE, sent.getPackage());
        assertEquals("Q3 review", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content\nhttp://x/p/9", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The image path ends in the process id, 9, and must name a file that already exists once
        // the share call returns.
        assertTrue(sent.getStringExtra("imageLocalUrl").endsWith("/9"));
        assertTrue(new File(sent.getStringExtra("imageLocalUrl")).isFile());
        assertEquals(page.getString(R.string.app_name), sent.getStringExtra("appName"));
        // No error reached the listener while the target app was installed.
        assertTrue(qqErrors.isEmpty());
    }

    @Test
    public void appsThatAreNotInstalledGetNothing() {
        // Nothing is installed in this test: the first two targets answer with a toast, the third
        // with an error to its listener.
        ThirdPartyRedirect.shareLinkToDingTalk(page, DDShareApiFactory.createDDShareApi(page, "id", true), "u", "c", "t");
        assertEquals(page.getString(R.string.tips_to_install_dingding), ShadowToast.getTextOfLatestToast());
        ThirdPartyRedirect.shareLinkToWeChat(page, WXAPIFactory.createWXAPI(page, "id"), "u", "c", "t");
        assertEquals(page.getString(R.string.tips_to_install_wechat), ShadowToast.getTextOfLatestToast());
        ThirdPartyRedirect.shareLinkToQq(page, Tencent.createInstance("id", page), "u", "c", "t", qqListener);
        // Exactly one error: this target reports a missing app to the listener rather than through
        // a toast.
        assertEquals(1, qqErrors.size());
        // A single null check after all three calls shows that none of them queued an intent.
        assertNull(nextStarted());
    }

    @Test
    public void dialsOnlyANumberOfDigits() {
        // The '+', space and '-' get the number rejected: nothing is dialled and a toast explains
        // why.
        ThirdPartyRedirect.dialPhone(page, "+86 138-0000");
        assertNull(nextStarted());
        assertEquals(page.getString(R.string.phone_number_not_correct), ShadowToast.getTextOfLatestToast());

        // A digits-only number passes. ACTION_DIAL opens the dialer with the number filled in but
        // does not place the call.
        ThirdPartyRedirect.dialPhone(page, "13800000001");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void opensSystemAppsAndTellsWhenNoMailAppIsThere() {
        ThirdPartyRedirect.sendSms(page, "13800000001", "hello");
        Intent sms = nextStarted();
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        ThirdPartyRedirect.sendEmail(page, "bob@example.com", "subject", "body");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:bob@example.com", mail.getDataString());
        assertEquals("subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", mail.getStringExtra(Intent.EXTRA_TEXT));

        ThirdPartyRedirect.openAppSettings(page, "com.cybezo.zju");
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cybezo.zju", settings.getDataString());

        // From here on, startActivity throws ActivityNotFoundException for any intent that no
        // installed activity resolves. sendEmail then shows a toast, and openQqChat reports false.
        shadowOf(page.getApplication()).checkActivities(true);
        ThirdPartyRedirect.sendEmail(page, "bob@example.com", "subject", "body");
        assertEquals(page.getString(R.string.exception_no_email_app), ShadowToast.getTextOfLatestToast());
        assertFalse(ThirdPartyRedirect.openQqChat(page, "10001"));
    }

    @Test
    public void addsAContactWithTheOfficePhoneAsAWorkPhone() {
        // A null last argument is accepted; true comes back once the insert intent has been
        // started.
        assertTrue(ThirdPartyRedirect.addContact(page, "Bob Li", "13800000002", "057188880000", "Cybezo Demo Co.", "10002", null));
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        ContentValues office = null;
        // The office row is picked out by its number rather than by its position in the list.
        for (ContentValues row : insert.<ContentValues>getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA)) {
            if ("057188880000".equals(row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))) {
                office = row;
            }
        }
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, office.getAsString(ContactsContract.Data.MIMETYPE));
        // The office number is stored as a Phone data row of TYPE_WORK.
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_WORK, (int) office.getAsInteger(ContactsContract.CommonDataKinds.Phone.TYPE));
    }

    @Test
    public void takesAPhotoIntoTheKeptUri() {
        ThirdPartyRedirect.takePhoto(page, 5);
        // takePhoto starts the camera for a result, so the intent is read with
        // getNextStartedActivityForResult.
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(ThirdPartyRedirect.captureUri);
        // The camera is told to write into the same URI that ThirdPartyRedirect keeps in its
        // static captureUri.
        assertEquals(ThirdPartyRedirect.captureUri, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void scalesWithTheFractionOfTheRatio() {
        // With a 40×40 source and targets of 60 and 60, the width becomes 60 and the height 90,
        // which is 60 × (60 / 40) = 60 × 1.5.
        Bitmap scaled = ThirdPartyRedirect.scaleBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 60, 60);
        assertEquals(60, scaled.getWidth());
        assertEquals(90, scaled.getHeight());
        // A null bitmap gives back null instead of throwing.
        assertNull(ThirdPartyRedirect.scaleBitmap(null, 60, 60));
    }
}
