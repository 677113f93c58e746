package com.cybezo.process.share.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.cybezo.ServerRule;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SharePresentersTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Map<String, Object[]> told = new HashMap<>();

    private Object[] await(final String call) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told.containsKey(call);
            }
        });
        return told.get(call);
    }

    @Test
    public void sharesAreCreatedEditedLinkedAndClosed() throws Exception {
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(
                rule.server.newSession(rule.server.find("users", 1)), "refresh",
                JSON.parseObject(rule.server.find("users", 1).toString(), UserInfo.class));
        ShareInputActivity page = Robolectric.setupActivity(ShareInputActivity.class);
        ShareOperatorPresenter presenter = new ShareOperatorPresenter(page, (IShareOperatorView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IShareOperatorView.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        told.put(method.getName(), args);
                        return null;
                    }
                }));
        ShareProcess process = new ShareProcess();
        process.share_link = new DataTypes.SharedLink();
        process.share_link.item = new FileItem();
        process.share_link.item.id = 11;
        presenter.createShareProcess(process, null, new long[]{2}, true);
        ShareProcess created = (ShareProcess) await("onShareProcessCreated")[0];
        assertEquals("Roadmap.txt", created.share_link.item.name);

        presenter.editShareProcess(created, new long[]{3}, new long[]{2}, null);
        assertEquals(1, ((java.util.List<?>) await("onShareProcessEdited")[0]).size());
        assertEquals("[3]", rule.server.find("share_processes", 2).get("reader_ids").toString());

        presenter.shareViaChannel(page.getString(R.string.copy_url), created);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rule.server.getUrl() + "s/" + created.share_link.code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(page.isFinishing());

        presenter.confirmCloseShareProcess(created);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("closeShareProcess");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("onShareProcessClosed");
        assertTrue(created.is_closed && rule.server.find("share_processes", 2).get("is_closed").getAsBoolean());
    }

    @Test
    public void shareInputOpensAndReturnsTheText() {
        ShareInputActivity host = Robolectric.setupActivity(ShareInputActivity.class);
        new ShareRedirectorPresenter().startShareInput(host, new ShareProcess(), 5, "Title", "hint");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(43, started.requestCode);
        assertEquals("Title", started.intent.getStringExtra("action"));

        ShareInputActivity input = Robolectric.buildActivity(ShareInputActivity.class, started.intent).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("a longer text");
        input.findViewById(R.id.tv_confirm).performClick();
        Intent result = shadowOf(input).getResultIntent();
        assertEquals("a lon", result.getStringExtra("string"));
    }
}
