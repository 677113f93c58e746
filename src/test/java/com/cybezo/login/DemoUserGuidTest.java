/*
 * Checks the guide page for a demo account: its title, an email tip whose 24-hour part is coloured
 * grey, back being ignored, and the start button that records the guide as shown and opens
 * MainActivity.
 */
package com.cybezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DemoUserGuidTest {

    @Test
    public void guidesTheDemoUserIntoTheDemo() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo demo = new UserInfo();
        demo.login = "demo-7@example.com";
        // The saved login is the text the email tip must quote.
        SettingProvider.saveUserInfo(context, demo);
        DemoUserGuid activity = Robolectric.setupActivity(DemoUserGuid.class);

        assertEquals(activity.getString(R.string.welcome_to_demo), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        String part = activity.getString(R.string.demo_can_use_for_24h);
        Spanned tips = (Spanned) ((TextView) activity.findViewById(R.id.guid_email)).getText();
        assertEquals(activity.getString(R.string.demo_user_email_tips, "demo-7@example.com" + part), tips.toString());
        ForegroundColorSpan[] spans = tips.getSpans(0, tips.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // Exactly one grey span covers only the appended part, from its first index to that index
        // plus its length.
        assertEquals(tips.toString().indexOf(part), tips.getSpanStart(spans[0]));
        assertEquals(tips.toString().indexOf(part) + part.length(), tips.getSpanEnd(spans[0]));
        assertEquals(ContextCompat.getColor(context, R.color.txt_gray), spans[0].getForegroundColor());

        // Back does not close the guide, so the start button is the only way on.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.demo_login).performClick();
        // The button stores "demo_guide_shown" in the "settings" preferences before starting the
        // main page.
        assertTrue(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("demo_guide_shown", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
