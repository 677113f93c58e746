/*
 * Exercises the invite link page under Robolectric against the server that ServerRule provides.
 * Before each test, a login request is posted over plain HTTP and the returned tokens are saved.
 * openPage either creates a one-day link on the server or takes a given response, then starts the
 * page and idles the main looper. The small helpers read a view's text, find a dialog by fragment
 * tag and read the server's first invite link. The tests cover showing, copying and QR-encoding
 * the link, changing its validity, expiry, deletion with its error paths, and the send chooser.
 */
package com.cybezo.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.serverconfig.ServiceConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserInviteSendFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Context context;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Writing to the output stream turns the request into a POST, so the JSON below is sent as
        // the login body.
        HttpURLConnection connection = (HttpURLConnection) new URL(rule.server.getUrl() + "api/auth/login").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"login\": \"alice@example.com\", \"password\": \"alice-pass\"}".getBytes("UTF-8"));
        }
        DataTypes.LoginResponse login = JSON.parseObject(
                new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next(), DataTypes.LoginResponse.class);
        // Unlike the other tests here, real tokens and the user from the login answer are saved.
        NetworkManager.getInstance(context).saveLoginInfo(login.auth_token, login.refresh_token, login.user);
    }

    /** The invite page for a link valid for a day, created on the server. */
    private UserInviteActivity openPage() {
        // The link is created on the server before the page opens, so serverLink() can read the
        // same code the page shows.
        return openPage(NetworkManager.getInstance(context).createInviteLink(86400, null));
    }

    private UserInviteActivity openPage(DataTypes.InviteLinkResponse link) {
        Intent intent = new Intent(context, UserInviteActivity.class).putExtra("invite_link", link);
        UserInviteActivity activity = Robolectric.buildActivity(UserInviteActivity.class, intent).setup().get();
        // Work posted during setup, such as the toast and the dialogs, only runs once the main
        // looper is idled.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(UserInviteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog(UserInviteActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag, so callers can test whether the dialog
        // exists.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private JsonObject serverLink() {
        // Returns null when the server holds no link, which is what deletion leads to.
        return rule.server.array("invite_links").size() == 0 ? null
                : rule.server.array("invite_links").get(0).getAsJsonObject();
    }

    @Test
    public void showsTheLinkItsExpiryAndQrCodeAndCopiesTheLink() throws Exception {
        UserInviteActivity activity = openPage();
        // The expected URL is the base URL plus the server's code; the text, the QR image and the
        // clipboard are all checked against it.
        String url = ServiceConfig.getBaseUrl() + serverLink().get("code").getAsString();

        assertEquals(activity.getString(R.string.invite_member), text(activity, R.id.action_title));
        assertEquals(activity.getString(R.string.desc_invitelink_create, activity.getString(R.string.app_name)),
                text(activity, R.id.tv_desc_invitelink_create));
        assertEquals(url, text(activity, R.id.invite_link));
        // The server keeps due_time in seconds, and it is turned into milliseconds before
        // formatting.
        assertEquals(TimeUtils.formatExpireTime(activity.getResources(), serverLink().get("due_time").getAsLong() * 1000),
                text(activity, R.id.inviteLink_endtime));
        assertTrue(text(activity, R.id.inviteLink_endtime).startsWith("Valid until "));
        // Opening a link that is still valid shows this toast.
        assertEquals(activity.getString(R.string.desc_invitelink_still_good), ShadowToast.getTextOfLatestToast());

        // The QR view is a group whose first child holds the bitmap.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ((ViewGroup) activity.findViewById(R.id.QR_image)).getChildAt(0))
                .getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The pixels are read as packed ARGB ints, one per pixel, which is the layout
        // RGBLuminanceSource takes.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decoding the image back with ZXing proves that the QR code holds the very URL shown.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        activity.findViewById(R.id.invite_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.invite_link_cppy_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theValidityMenuRecreatesTheLinkOnTheServer() throws Exception {
        final UserInviteActivity activity = openPage();
        final String oldCode = serverLink().get("code").getAsString();

        activity.findViewById(R.id.inviteLink_endtime).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog menu = dialog(activity, "ExpireTimeSet");
        assertEquals(4, menu.getListView().getCount());
        // Item 3, the last of the four, is the one whose due time is checked below against seven
        // days.
        shadowOf(menu).clickOnItem(3);
        // Advancing the looper clock by 150 ms lets delayed work from the menu click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts are needed: the shown link must match the server, and the code must
                // differ from before, so a new link was really made.
                return text(activity, R.id.invite_link).equals(ServiceConfig.getBaseUrl() + serverLink().get("code").getAsString())
                        && !serverLink().get("code").getAsString().equals(oldCode);
            }
        });

        long dueTime = serverLink().get("due_time").getAsLong();
        // 604800 seconds is seven days; a tolerance of 60 seconds allows for the time the test
        // takes.
        assertTrue(Math.abs(dueTime - (System.currentTimeMillis() / 1000 + 604800)) < 60);
        assertEquals(TimeUtils.formatExpireTime(activity.getResources(), dueTime * 1000), text(activity, R.id.inviteLink_endtime));
        // The loading dialog must be gone once the new link is shown.
        assertFalse(com.cybezo.dialog.LoadingBuilder.isShown(activity.getSupportFragmentManager()));
    }

    @Test
    public void aFailedCreateKeepsTheLinkAndShowsTheError() throws Exception {
        final UserInviteActivity activity = openPage();
        final String link = text(activity, R.id.invite_link);
        // An invalid session makes the server refuse the create request below.
        NetworkManager.getInstance(context).saveLoginInfo("not-a-session", null, null);

        activity.findViewById(R.id.inviteLink_endtime).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(dialog(activity, "ExpireTimeSet")).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading dialog going away marks the end of the failed request.
                return !com.cybezo.dialog.LoadingBuilder.isShown(activity.getSupportFragmentManager());
            }
        });

        assertEquals("Please log in again.", ShadowToast.getTextOfLatestToast());
        // The shown link stays as it was before the failed attempt.
        assertEquals(link, text(activity, R.id.invite_link));
    }

    @Test
    public void anExpiredLinkShowsTheResetDialog() {
        DataTypes.InviteLinkResponse link = new DataTypes.InviteLinkResponse();
        link.invite_link = new DataTypes.InviteLinkResponse.InviteLink();
        link.invite_link.code = "old";
        // The due time lies 60 seconds in the past, so the page opens in its expired state.
        link.invite_link.due_time = System.currentTimeMillis() / 1000 - 60;
        UserInviteActivity activity = openPage(link);

        assertEquals(activity.getString(R.string.expired), text(activity, R.id.inviteLink_endtime));
        AlertDialog reset = dialog(activity, "expireDialog");
        assertEquals(activity.getString(R.string.setting), reset.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button of the reset dialog opens the validity menu.
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(dialog(activity, "ExpireTimeSet"));

        activity.findViewById(R.id.SendInviteLink).performClick();
        ShadowLooper.idleMainLooper();
        // While the link is expired, the send button does not open the chooser.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("inviteChoose"));
    }

    @Test
    public void aLinkThatExpiredWhileShownGetsTheResetDialogInsteadOfTheChooser() {
        DataTypes.InviteLinkResponse link = NetworkManager.getInstance(context).createInviteLink(86400, null);
        UserInviteActivity activity = openPage(link);
        // The due time of the response handed to the page is moved into the past only after the
        // page has opened; the assertions below show that the send click checks expiry again.
        link.invite_link.due_time = System.currentTimeMillis() / 1000 - 60;
        activity.findViewById(R.id.SendInviteLink).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.expired), text(activity, R.id.inviteLink_endtime));
        assertNotNull(dialog(activity, "expireDialog"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("inviteChoose"));
    }

    @Test
    public void deletingTheLinkClearsItAndClosesThePage() throws Exception {
        final UserInviteActivity activity = openPage();
        // A saved link value is stored first, so the assertion at the end shows that deletion
        // clears it.
        SettingProvider.putString(context, "invite_link", "saved");

        activity.findViewById(R.id.deleteInviteLink).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog confirm = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("delete_invite_link")).getDialog();
        assertEquals(activity.getString(R.string.confirm_del_invite_link_or_not),
                ((TextView) confirm.findViewById(R.id.sliding_message)).getText().toString());
        confirm.findViewById(R.id.sliding_confirm).performClick();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finishing the page is the sign that deletion went through.
                return activity.isFinishing();
            }
        });

        assertNull(serverLink());
        assertNull(SettingProvider.getString(context, "invite_link"));
    }

    @Test
    public void aDeleteErrorIsShownButAnAnswerThatIsNotJsonCountsAsDeleted() throws Exception {
        final UserInviteActivity activity = openPage();
        // With an invalid session, the first delete is refused: the page stays open and the server
        // keeps its link.
        NetworkManager.getInstance(context).saveLoginInfo("not-a-session", null, null);
        confirmDelete(activity);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Please log in again.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        assertNotNull(serverLink());

        // The DELETE route now answers with a body that is not valid JSON, and the page still
        // finishes.
        rule.server.route("DELETE", "api/invite_link", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) {
                return "{deleted";
            }
        });
        confirmDelete(activity);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static void confirmDelete(UserInviteActivity activity) {
        activity.findViewById(R.id.deleteInviteLink).performClick();
        // Idling commits the confirm dialog fragment so that it can be found by its tag.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_invite_link"))
                .getDialog().findViewById(R.id.sliding_confirm).performClick();
    }

    @Test
    public void sendingTheLinkOffersTheChooserAndSharesToWeChatAndBySms() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package is installed before the page opens; item 0 of the chooser then sends to that
        // package.
        shadowOf(context.getPackageManager()).installPackage(weChat);
        UserInviteActivity activity = openPage();
        String url = text(activity, R.id.invite_link);

        ListView ways = chooser(activity);
        assertEquals(6, ways.getCount());
        ways.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Join us on Cybezo", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Register with Cybezo and join Cybezo Demo Co.\n" + url, sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share to that package also carries a thumbnail as a byte array.
        assertNotNull(sent.getByteArrayExtra("thumb_data"));

        // Item 3 sends by SMS: an smsto: intent with the text in sms_body.
        chooser(activity).performItemClick(null, 3, 0);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:", sent.getDataString());
        assertEquals("Join us on Cybezo: " + url, sent.getStringExtra("sms_body"));
    }

    private static ListView chooser(UserInviteActivity activity) {
        // Each call clicks send again and so opens a new chooser.
        activity.findViewById(R.id.SendInviteLink).performClick();
        ShadowLooper.idleMainLooper();
        // The list is the first child of the dialog's custom frame.
        return (ListView) ((ViewGroup) dialog(activity, "inviteChoose").findViewById(android.R.id.custom)).getChildAt(0);
    }
}
