package com.cybezo.process.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;

import com.cybezo.ServerRule;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkManager;
import com.cybezo.process.collection.adapter.OriginatorCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.zju.R;
import com.google.gson.JsonPrimitive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CollectionOperationsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static ProcessActor actor(long id) {
        ProcessActor actor = new ProcessActor();
        actor.id = id;
        return actor;
    }

    @Test
    public void originatorListPagesCountsAndRemovesActors() {
        OriginatorCollectionInfoAdapter adapter = new OriginatorCollectionInfoAdapter(RuntimeEnvironment.getApplication());
        CollectionProcess process = new CollectionProcess();
        process.progress = new CollectionProcess.Progress();
        process.progress.total_count = 7;
        process.progress.finished_count = 6;
        adapter.updateProcess(process);
        adapter.updateProgressText();
        adapter.setFinishedActors(new ArrayList<>(Arrays.asList(actor(1), actor(2), actor(3), actor(4), actor(5), actor(6))));
        assertEquals(2, adapter.getPageCount());
        assertArrayEquals(new long[]{6}, adapter.getPageIds(2));
        assertNull(adapter.getPageIds(3));
        adapter.setPendingActors(new ArrayList<>(Arrays.asList(actor(7))));
        adapter.collapseToActors();
        assertTrue(adapter.getItems().contains(actor(7)));

        adapter.removeActor(actor(7));
        assertFalse(adapter.getItems().contains(actor(7)));
        TabLayoutDelegate.Element tab = (TabLayoutDelegate.Element) adapter.getItems().get(1);
        assertEquals("Not uploaded (0)", tab.titles[1]);
    }

    @Test
    public void operatorRemovesClosesStartsAndSendsCollections() throws Exception {
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(
                rule.server.newSession(rule.server.find("users", 1)), "refresh", null);
        final ShareInputActivity page = Robolectric.setupActivity(ShareInputActivity.class);
        final List<String> told = new ArrayList<>();
        ICollectionOperateView view = (ICollectionOperateView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ICollectionOperateView.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        told.add(method.getName());
                        return null;
                    }
                });
        CollectionOperatePresenter presenter = new CollectionOperatePresenter(page, view);
        CollectionProcess process = new CollectionProcess();
        process.id = 1;
        process.code = "q4reports";
        presenter.removeActor(1, actor(2), true);
        confirm(page, "deleteCollectionActor", told, "onActorRemoved");
        assertFalse(rule.server.find("collections", 1).getAsJsonArray("actor_ids").contains(new JsonPrimitive(2)));

        presenter.closeProcess(process);
        confirm(page, "closeProcess", told, "onCollectionClosed");
        assertTrue(process.is_closed && rule.server.find("collections", 1).get("is_closed").getAsBoolean());

        process.name = "Receipts";
        presenter.initiateCollection(process, new long[]{2}, null);
        await(told, "onCollectionInitiated");
        presenter.editCollection(process, new long[]{3}, null, null);
        await(told, "onCollectionEdited");
        assertTrue(rule.server.find("collections", 1).getAsJsonArray("actor_ids").contains(new JsonPrimitive(3)));

        presenter.showSendChannelMenu(process);
        page.getSupportFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("createSendCollectionChannelMenuDialog");
        ((ViewGroup) menu.getDialog().findViewById(R.id.sliding_items)).getChildAt(5).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rule.server.getUrl() + "c/q4reports", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static void confirm(ShareInputActivity page, String tag, List<String> told, String call) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(told, call);
    }

    private static void await(final List<String> told, final String call) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told.contains(call);
            }
        });
    }
}
