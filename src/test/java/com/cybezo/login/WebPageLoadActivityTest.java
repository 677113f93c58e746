/*
 * Tests the activity that hosts a WebView for the service's pages; the "to_page" extra selects
 * login, register, email or phone change, or QR login. PagePlayer.submit sends form fields through
 * the page and returns the answer text. The page reports results through a JavaScript interface
 * registered as "fangcloud", and the activity then logs in, updates the cached user, starts
 * another page or finishes. The tests check the loaded URLs and headers, successful and failed
 * answers, and the title bar and history handling. ServerRule supplies a server that knows the
 * accounts used here.
 */
package com.cybezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.MainActivity;
import com.cybezo.PagePlayer;
import com.cybezo.ServerRule;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.webframe.Webpagecallback;
import com.cybezo.zju.R;
import com.serverconfig.ServiceConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WebPageLoadActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The web page that a button of the standard login page opens. */
    private static WebPageLoadActivity openFromLoginPage(int button) {
        // The click only records an intent, so the web page is built from that intent by hand.
        UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
        login.findViewById(button).performClick();
        return Robolectric.buildActivity(WebPageLoadActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the target class on the given intent, so callers pass only extras.
     */
    private static WebPageLoadActivity open(Intent intent) {
        return Robolectric.buildActivity(WebPageLoadActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), WebPageLoadActivity.class)).setup().get();
    }

    /**
     * The WebView is child 0 of webPage; child 1 is the loading view.
     */
    private static WebView webView(WebPageLoadActivity activity) {
        return (WebView) activity.webPage.getChildAt(0);
    }

    /**
     * Takes keys and values in turn, e.g. fields("a", "1", "b", "2") gives {a=1, b=2}, and
     * fields() gives an empty map; an odd count runs past the array end.
     */
    private static Map<String, String> fields(String... pairs) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put(pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    /** The page that the activity opens once the background work is done. */
    private static Intent awaitStarted(final WebPageLoadActivity activity) throws Exception {
        // Peeks so that polling does not consume the intent, then takes it once it exists.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private String clientInfo() throws Exception {
        // This is the query form of the client info that the register, email and phone pages
        // append to their URLs.
        return "cybezo-client-info=" + URLEncoder.encode(NetUtils.clientInfo, "UTF-8");
    }

    @Test
    public void logsInThroughTheLoginPage() throws Exception {
        WebPageLoadActivity activity = openFromLoginPage(R.id.btn_login);
        ShadowWebView web = shadowOf(webView(activity));
        // The login URL carries only the api_key; client info is sent as a header instead.
        assertEquals(rule.server.getUrl() + "mobile/auth/login?api_key=" + NetworkManager.apiKey, web.getLastLoadedUrl());
        assertEquals(ServiceConfig.getProductId(), web.getLastAdditionalHttpHeaders().get("X-Custom-ProductId"));
        assertEquals(NetUtils.clientInfo, web.getLastAdditionalHttpHeaders().get("cybezo-client-info"));

        PagePlayer.submit(webView(activity), fields("login", "alice@example.com", "password", "alice-pass"));
        View loading = activity.webPage.getChildAt(1);
        // The loading view is shown while the answer is processed and hidden again once the main
        // page starts.
        assertEquals(View.VISIBLE, loading.getVisibility());
        Intent main = awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(activity.isFinishing());
        assertTrue(NetworkManager.getInstance(context).isLoggedIn());
        assertEquals("Alice Chen", AppDataCache.getUserInfo().name);
        assertTrue(ServiceConfig.hostLoaded);

        // the next login page offers the saved login name
        WebPageLoadActivity again = open(new Intent().putExtra("to_page", "login"));
        // The saved login name is appended URL-encoded, so "@" becomes "%40".
        assertTrue(shadowOf(webView(again)).getLastLoadedUrl().endsWith("&login=alice%40example.com"));
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() throws Exception {
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "login"));
        // "bob-pass" is not Alice's password, so the answer reports "login_failed".
        String answer = PagePlayer.submit(webView(activity), fields("login", "alice@example.com", "password", "bob-pass"));
        ShadowLooper.idleMainLooper();

        assertTrue(answer, answer.contains("login_failed"));
        assertFalse(NetworkManager.getInstance(context).isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAnswerThatIsNoLoginIsAParseError() {
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "login"));
        ((Webpagecallback) shadowOf(webView(activity)).getJavascriptInterface("fangcloud")).onSuccess("{\"success\": tru");
        ShadowLooper.idleMainLooper();

        assertEquals("exception_parse_json", ShadowToast.getTextOfLatestToast());
        assertFalse(NetworkManager.getInstance(context).isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anExpiredEnterpriseEndsTheLoginWithItsDialog() throws Exception {
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "login"));
        // Carol belongs to an enterprise the test server marks as expired, so the login ends on
        // the login page, whose dialog names that enterprise.
        PagePlayer.submit(webView(activity), fields("login", "carol@example.com", "password", "carol-pass"));
        Intent login = awaitStarted(activity);

        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(NetworkManager.getInstance(context).isLoggedIn());
        UserLoginActivity page = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("EnterpirseExpired");
        TextView text = (TextView) ((ViewGroup) dialog.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("The service of Lapsed Trading Ltd. has expired.", text.getText().toString());
    }

    @Test
    public void registersThroughTheRegisterPage() throws Exception {
        WebPageLoadActivity activity = openFromLoginPage(R.id.btn_register);
        ShadowWebView web = shadowOf(webView(activity));
        assertEquals(rule.server.getUrl() + "mobile/auth/register?api_key=" + NetworkManager.apiKey + "&" + clientInfo(),
                web.getLastLoadedUrl());

        PagePlayer.submit(webView(activity), fields("name", "Dan Ma", "email", "dan@example.com", "password", "dan-pass"));
        Intent main = awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main page is started with FLAG_ACTIVITY_CLEAR_TASK, so nothing from the login flow
        // stays behind it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertEquals("dan@example.com", AppDataCache.getUserInfo().getEmail());
        assertTrue(NetworkManager.getInstance(context).isLoggedIn());
        final MainActivity home = ServerRule.open(MainActivity.class, main);
        // The home page fills in the storage text once its data has loaded, so the name is checked
        // only after "0 B/10.0 GB" appears.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0 B/10.0 GB".equals(((TextView) home.findViewById(R.id.server_space)).getText().toString());
            }
        });
        assertEquals("Dan Ma", ((TextView) home.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void anUnsuccessfulRegisterAnswerLogsNobodyIn() {
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "register"));
        ((Webpagecallback) shadowOf(webView(activity)).getJavascriptInterface("fangcloud"))
                .onSuccess("{\"success\": false, \"auth_token\": \"t\", \"user\": {\"email\": \"dan@example.com\"}}");
        ShadowLooper.idleMainLooper();
        assertFalse(NetworkManager.getInstance(context).isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheRegisterPageAsksBeforeLeaving() {
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "register"));
        // Back on the register page opens a confirmation sheet tagged "item_more" instead of
        // leaving.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("item_more");
        TextView message = (TextView) dialog.getDialog().findViewById(R.id.sliding_message);
        assertEquals(activity.getString(R.string.cancel_register_or_not), message.getText().toString());
        assertFalse(activity.isFinishing());

        // Confirming leaves the register page for the login page.
        dialog.getDialog().findViewById(R.id.sliding_confirm).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changesTheEmailThroughItsPage() throws Exception {
        // Bob logs in directly, and his user is passed to the page through the "user" extra.
        UserInfo bob = PagePlayer.logIn(context, rule.server.getUrl(), "bob@example.com", "bob-pass").user;
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "edit_email").putExtra("user", bob));
        ShadowWebView web = shadowOf(webView(activity));
        // The current email goes URL-encoded into the query, and the session travels in the
        // Auth-Token header.
        assertEquals(rule.server.getUrl() + "mobile/user_settings/update_email?email=bob%40example.com&" + clientInfo(),
                web.getLastLoadedUrl());
        assertEquals(NetworkManager.getAuthToken(), web.getLastAdditionalHttpHeaders().get("Auth-Token"));

        PagePlayer.submit(webView(activity), fields("email", "robert@example.com"));
        ShadowLooper.idleMainLooper();
        assertEquals("robert@example.com", AppDataCache.getUserInfo().getEmail());
        // After the change, the cached user holds the new email and is marked verified.
        assertTrue(AppDataCache.getUserInfo().is_email_verified());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changesThePhoneThroughItsPage() throws Exception {
        UserInfo bob = PagePlayer.logIn(context, rule.server.getUrl(), "bob@example.com", "bob-pass").user;
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "edit_phone").putExtra("user", bob));
        ShadowWebView web = shadowOf(webView(activity));
        assertEquals(rule.server.getUrl() + "mobile/user_settings/update_phone?" + clientInfo(), web.getLastLoadedUrl());

        PagePlayer.submit(webView(activity), fields("phone", "13900000002"));
        ShadowLooper.idleMainLooper();
        assertEquals("13900000002", AppDataCache.getUserInfo().getPhone());
        // Changing the phone leaves the login name as it was.
        assertEquals("bob@example.com", AppDataCache.getUserInfo().getLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmsAQrLoginOnTheServicesOwnPage() throws Exception {
        PagePlayer.logIn(context, rule.server.getUrl(), "alice@example.com", "alice-pass");
        // The QR URL points at the test server itself, so the page gets the session header and the
        // bridge.
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "qr_login")
                .putExtra("qr_login_url", rule.server.getUrl() + "mobile/auth/qr_login?code=web-42"));
        assertEquals(NetworkManager.getAuthToken(), shadowOf(webView(activity)).getLastAdditionalHttpHeaders().get("Auth-Token"));
        // On the QR page the back button reads "close".
        assertEquals(activity.getString(R.string.close), ((TextView) activity.findViewById(R.id.action_back)).getText().toString());

        // No fields are sent; submitting only confirms the QR login.
        String answer = PagePlayer.submit(webView(activity), fields());
        ShadowLooper.idleMainLooper();
        assertTrue(answer, answer.contains("\"success\":true"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aForeignQrPageGetsNeitherTheBridgeNorTheSession() throws Exception {
        PagePlayer.logIn(context, rule.server.getUrl(), "alice@example.com", "alice-pass");
        // On a host other than the service's, the page gets no "fangcloud" bridge and no
        // Auth-Token, but the client-info header is still sent.
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "qr_login")
                .putExtra("qr_login_url", "http://qr.example.org/login?code=web-42"));
        ShadowWebView web = shadowOf(webView(activity));

        assertEquals("http://qr.example.org/login?code=web-42", web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface("fangcloud"));
        assertFalse(web.getLastAdditionalHttpHeaders().containsKey("Auth-Token"));
        assertEquals(NetUtils.clientInfo, web.getLastAdditionalHttpHeaders().get("cybezo-client-info"));
    }

    @Test
    public void theBarFollowsThePageAndItsHistory() {
        WebPageLoadActivity activity = open(new Intent().putExtra("to_page", "login"));
        TextView title = (TextView) activity.findViewById(R.id.action_title);
        View close = activity.findViewById(R.id.action_close);
        // The bar shows the loading text until the page reports its own title.
        assertEquals(activity.getString(R.string.loading_1_with_ending), title.getText().toString());
        WebView webView = webView(activity);
        ShadowWebView web = shadowOf(webView);
        web.getWebChromeClient().onReceivedTitle(webView, "Log in");
        assertEquals("Log in", title.getText().toString());
        assertEquals(View.GONE, close.getVisibility());

        // With two history entries the WebView can go back, so the close button becomes visible
        // after the page finishes.
        web.pushEntryToHistory(rule.server.getUrl() + "mobile/auth/login");
        web.pushEntryToHistory(rule.server.getUrl() + "mobile/auth/forgot");
        web.getWebViewClient().onPageFinished(webView, rule.server.getUrl() + "mobile/auth/forgot");
        assertEquals(View.VISIBLE, close.getVisibility());
        // With history present, back steps back in the WebView once and leaves the activity open.
        activity.findViewById(R.id.action_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Close leaves the web page for the login page whatever the history holds.
        close.performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
