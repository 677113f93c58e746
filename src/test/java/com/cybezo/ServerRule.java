package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cybezo.json.JSON;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.google.gson.JsonObject;
import com.serverconfig.ServiceConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Starts the server stand-in with fresh data for each test and points the app at it; destroys the
 * pages that the test opened when it ends.
 */
public class ServerRule extends ExternalResource {

    /** The pages that the running test opened; they listen to the app's helpers until destroyed. */
    private static final List<ActivityController<?>> PAGES = new ArrayList<>();

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
        System.setProperty("cybezo.service.url", server.getUrl());
        ServiceConfig.setHost(null, null);
        ServiceConfig.hostLoaded = false;
    }

    @Override
    protected void after() {
        for (ActivityController<?> page : PAGES) {
            page.close();
        }
        PAGES.clear();
        server.stop();
    }

    /** Shows the page as the system starts it; it is destroyed when the test ends. */
    public static <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        PAGES.add(controller);
        return controller.get();
    }

    /** Logs the seed user with this id in, keeping the account as the login page does. */
    public UserInfo login(long id) throws Exception {
        JsonObject user = server.find("users", id);
        UserInfo info = JSON.parseObject(user.toString(), UserInfo.class);
        info.login = info.email;
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(server.newSession(user), "refresh", info);
        return info;
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
