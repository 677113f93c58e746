/*
 * Robolectric tests for the real-name agreement fragment, hosted in a plain FragmentActivity.
 * show() saves a user whose is_personal_user flag selects the agreement. It then commits the
 * fragment with commitNow, so the stored user is in place when the fragment's view is built.
 */
package com.cybezo.security.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cybezo.framework.ContainerActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RealNameVerifyAgreementFragmentTest {

    private FragmentActivity show(boolean personal) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        UserInfo user = new UserInfo();
        user.is_personal_user = personal;
        SettingProvider.saveUserInfo(activity, user);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RealNameVerifyAgreementFragment()).commitNow();
        return activity;
    }

    @Test
    public void showsTheAgreementOfTheUsersKind() {
        String personal = ((TextView) show(true).findViewById(R.id.tv_agreement)).getText().toString();
        String enterprise = ((TextView) show(false).findViewById(R.id.tv_agreement)).getText().toString();
        // The enterprise text begins with its title; the personal text is only required to be
        // non-empty and different.
        assertTrue(enterprise.startsWith("管理员实名认证服务协议"));
        assertTrue(!personal.equals(enterprise) && !personal.isEmpty());
    }

    @Test
    public void operateOpensTheVerificationContainerForAResult() {
        FragmentActivity activity = show(false);
        activity.findViewById(R.id.btn_operate).performClick();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContainerActivity.class.getName(), started.intent.getComponent().getClassName());
        // Requests started from a support fragment carry the fragment's index in the upper bits,
        // so only the low 16 bits are compared with the fragment's own request code.
        assertEquals(Constant.REQUEST_REALNAME_VERIFY_BUSINESS, started.requestCode & 0xffff);
        Intent intent = started.intent;
        // The container receives an AppRequestInfo under "request_info" whose title is the
        // verification screen's string.
        assertEquals(R.string.real_name_verify, ((AppRequestInfo) intent.getSerializableExtra("request_info")).titleRes);
    }
}
