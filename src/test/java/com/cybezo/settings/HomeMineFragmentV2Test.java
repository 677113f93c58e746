/*
 * Tests the Mine tab of MainActivity against the fake server: the account header, used space,
 * contact row, navigation rows and the transfer badge. Several tests store a stale or empty local
 * user and then wait until the screen matches the server instead. Each test waits through
 * ServerRule.await because the screen fills in after background requests.
 */
package com.cybezo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.ServerRule;
import com.cybezo.contacts.ContactsActivity;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeMineFragmentV2Test {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The application context under which SettingProvider stores the local user.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheAccountThatTheServerHasNow() throws Exception {
        rule.login(1);
        // 5368709120 bytes is 5 GiB, shown as "5.0 GB" out of the "10.0 GB" total, which gives the
        // 50 percent progress asserted below.
        rule.server.find("users", 1).addProperty("space_used", 5368709120L);
        MainActivity activity = ServerRule.open(MainActivity.class, null);
        final TextView space = (TextView) activity.findViewById(R.id.server_space);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5.0 GB/10.0 GB".equals(space.getText().toString());
            }
        });

        assertEquals("Mine", ((TextView) activity.findViewById(R.id.action_title)).getText().toString());
        assertEquals("Alice Chen", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("alice@example.com", ((TextView) activity.findViewById(R.id.info)).getText().toString());
        // The avatar text is the first letter of the name "Alice Chen".
        assertEquals("A", ((TextView) activity.findViewById(R.id.image_text)).getText().toString());
        Spanned text = (Spanned) space.getText();
        // The first ForegroundColorSpan must cover only the used amount, not the total.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("5.0 GB", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.space_progress)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.area_contact).getVisibility());
    }

    @Test
    public void unlimitedSpaceAndHiddenContactsHideTheirAreas() throws Exception {
        // A stale local copy of user 2 claims a 1073741824-byte (1 GiB) limit and visible
        // contacts. The wait expects both areas to be hidden, so the screen must follow the
        // server's data for user 2 rather than this copy.
        UserInfo stale = rule.login(2);
        stale.space_total = "1073741824";
        stale.hide_contact = false;
        SettingProvider.saveUserInfo(context, stale);
        final MainActivity activity = ServerRule.open(MainActivity.class, null);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.space_area).getVisibility() == View.GONE
                        && activity.findViewById(R.id.area_contact).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void aClosedPersonalSpaceHidesTheSpace() throws Exception {
        rule.login(1);
        // Closing the personal space hides only the space area; the contact row stays visible.
        rule.server.find("users", 1).addProperty("is_personal_space_closed", true);
        final MainActivity activity = ServerRule.open(MainActivity.class, null);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.space_area).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.area_contact).getVisibility());
    }

    @Test
    public void withNoStoredUserTheUserAreaFetchesTheUserFirst() throws Exception {
        rule.login(1);
        // With no stored user, opening the tab must fetch the user and store it again.
        SettingProvider.saveUserInfo(context, null);
        final MainActivity activity = ServerRule.open(MainActivity.class, null);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SettingProvider.getUserInfo(context) != null;
            }
        });

        // The user is cleared again, so the tap on the user area has to fetch first, showing a
        // loading dialog, and opens the detail page only when the fetch returns.
        SettingProvider.saveUserInfo(context, null);
        activity.findViewById(R.id.user_info_area).performClick();
        assertTrue(LoadingBuilder.isShown(activity.getSupportFragmentManager()));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("alice@example.com", ((UserInfo) detail.getSerializableExtra("user")).getLogin());
        // The fetched user also refreshes the header name.
        assertEquals("Alice Chen", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        rule.login(1);
        MainActivity activity = ServerRule.open(MainActivity.class, null);

        // With a stored user, the tap opens the detail page at once without a fetch.
        activity.findViewById(R.id.user_info_area).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Alice Chen", ((UserInfo) detail.getSerializableExtra("user")).getName());
        activity.findViewById(R.id.lin_contacts).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lin_setting).performClick();
        assertEquals("com.cybezo.settings.SettingActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lin_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lin_transport).performClick();
        assertEquals("com.cybezo.transfer.TransportListActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBadgeCountsTheTransfersAndFollowsTheirListeners() throws Exception {
        rule.login(1);
        // 60 uploads plus 40 offline items make 100, which is over 99, so the badge shows "99+".
        UploadItemHelper.getUploadItems().addAll(Collections.nCopies(60, new UploadRecord()));
        OfflineHelper.getOfflineItems().addAll(Collections.nCopies(40, new OfflineItem(new FileItem())));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            HomeMineFragmentV2 home = (HomeMineFragmentV2) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
            // Idling the main looper for 100 ms lets the badge updates posted to it run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("99+", home.transportBadge.getText().toString());
            assertEquals(View.VISIBLE, home.transportBadge.getVisibility());

            // After the upload helper's listener call the badge shows 5, so the number now comes
            // from the reported counts rather than from the list sizes.
            UploadItemHelper.getInstance().notifyTransferCountChanged(7, 2, 1, 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("5", home.transportBadge.getText().toString());
            // A report of all zeros from the offline helper's transfer helper hides the badge.
            OfflineHelper.getInstance().getTransferHelper().notifyTransferCountChanged(0, 0, 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(View.GONE, home.transportBadge.getVisibility());
        } finally {
            // Runs even when an assertion fails, removing the 100 placeholder records and
            // destroying the activity so its listeners do not reach other tests.
            UploadItemHelper.getUploadItems().clear();
            OfflineHelper.getOfflineItems().clear();
            controller.pause().stop().destroy();
        }
    }
}
