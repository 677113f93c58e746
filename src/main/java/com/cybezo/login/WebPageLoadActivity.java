/*
 * Hosts one web page for login, registration, e-mail or phone editing, or QR login, chosen by the
 * "to_page" intent extra. onCreate builds the WebPage and calls one loader. Each loader builds the
 * URL and headers and registers a bridge object under "fangcloud" whose callback parses the page's
 * JSON, stores the result and leaves the screen. Page-load events refresh the action bar's title
 * and its back and close buttons. toPage is shared by back, close, finish and the title logic, and
 * back always tries the web history first.
 */
package com.cybezo.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.EnterpriseSettingPresenter;
import com.cybezo.common.IEnterpriseSettingView;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.router.RouterManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.webframe.WebPage;
import com.cybezo.webframe.Webpagecallback;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;
import com.cybezo.webframe.callback.OnPageLoadStateChanged;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.cybezo.zju.R;
import com.serverconfig.ServiceConfig;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebPageLoadActivity extends BaseActionBarActivity implements IEnterpriseSettingView {

    /**
     * Built when the field is set up; the action bar's back button routes into onBackPressed.
     */
    private View.OnClickListener backListener = new BackClickListener(this);
    /**
     * Created in onCreate; used after registration or login to ensure the service is configured
     * before the next page opens.
     */
    EnterpriseSettingPresenter presenter;

    WebPage webPage;
    /**
     * One of "login", "register", "edit_email", "edit_phone" or "qr_login"; any other value, or
     * none, loads no page.
     */
    String toPage;

    /**
     * Leaves login or register for the welcome page, with the slide-back animation set before
     * finishing.
     */
    final void exitPage() {
        CybezoRedirector.openWelcomePage(this);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        supportFinishAfterTransition();
    }

    private void loadRegisterPage() {
        StringBuilder urlSb = new StringBuilder(ServiceConfig.getBaseUrl()
                + "mobile/auth/register?api_key=" + NetworkManager.apiKey);
        if (NetUtils.clientInfo != null) {
            // Client info is added only when it is known and is URL-encoded, so the URL becomes
            // base + "mobile/auth/register?api_key=K&cybezo-client-info=ENC".
            urlSb.append("&cybezo-client-info")
                    .append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        // The bridge is registered before loadPage so the page can find it.
        webPage.registerJsCallback("fangcloud", new Webpagecallback(new RegisterCallback(this, this)));
        webPage.loadPage(urlSb.toString(), null);
    }

    private void loadLoginPage() {
        // Clears the client's session before the login page loads.
        CybezoOkHttpClient.clearSession(this);
        StringBuilder urlSb = new StringBuilder(ServiceConfig.getLoginPageUrl()
                + "?api_key=" + NetworkManager.apiKey);
        String lastLogin = SettingProvider.getString(this, "login");
        if (lastLogin != null)
            urlSb.append("&login=" + URLEncoder.encode(lastLogin));
        webPage.registerJsCallback("fangcloud", new Webpagecallback(new LoginCallback(this, this)));
        HashMap<String, String> extraHeader = new HashMap<>();
        extraHeader.put("X-Custom-ProductId", ServiceConfig.getProductId());
        extraHeader.put("cybezo-client-info", NetUtils.clientInfo);
        webPage.loadPage(urlSb.toString(), extraHeader);
    }

    private void loadEditEmailPage() {
        // The intent must carry a UserInfo under "user"; the fields checked below are read from
        // it.
        UserInfo mUserInfo = (UserInfo) getIntent().getSerializableExtra("user");
        StringBuilder urlSb = new StringBuilder(ServiceConfig.getBaseUrl()
                + "mobile/user_settings/update_email");
        // An unverified, non-empty e-mail is passed on, giving
        // "update_email?email=a%40b.c&cybezo-client-info=ENC"; otherwise it becomes
        // "update_email?cybezo-client-info=ENC". Without client info the URL ends in "&" or "?".
        if (!mUserInfo.is_email_verified() && !TextUtils.isEmpty(mUserInfo.getEmail())) {
            urlSb.append("?email=").append(URLEncoder.encode(mUserInfo.getEmail()));
            urlSb.append("&");
        } else {
            urlSb.append("?");
        }
        if (NetUtils.clientInfo != null) {
            urlSb.append("cybezo-client-info")
                    .append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        // The callback gets this same UserInfo object and writes the new address into it.
        webPage.registerJsCallback("fangcloud", new Webpagecallback(new EditEmailCallback(this, this, mUserInfo)));
        HashMap<String, String> extraHeader = new HashMap<>();
        // These settings pages are sent the signed-in user's auth token as a header.
        extraHeader.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadPage(urlSb.toString(), extraHeader);
    }

    private void loadEditPhonePage() {
        UserInfo mUserInfo = (UserInfo) getIntent().getSerializableExtra("user");
        StringBuilder urlSb = new StringBuilder(ServiceConfig.getBaseUrl()
                + "mobile/user_settings/update_phone");
        // Same query rule as the e-mail page, keyed on the phone number and its verified flag.
        if (!mUserInfo.is_phone_verified() && !TextUtils.isEmpty(mUserInfo.getPhone())) {
            urlSb.append("?phone=").append(URLEncoder.encode(mUserInfo.getPhone()));
            urlSb.append("&");
        } else {
            urlSb.append("?");
        }
        if (NetUtils.clientInfo != null) {
            urlSb.append("cybezo-client-info")
                    .append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        // Unlike the e-mail callback, this one is given no user; it updates the cached user
        // instead.
        webPage.registerJsCallback("fangcloud", new Webpagecallback(new EditPhoneCallback(this, this)));
        HashMap<String, String> extraHeader = new HashMap<>();
        extraHeader.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadPage(urlSb.toString(), extraHeader);
    }

    private void loadQrLoginPage() {
        // The URL to open comes from the "qr_login_url" extra.
        String url = getIntent().getStringExtra("qr_login_url");
        boolean serviceUrl = isServiceUrl(url);
        // Only URLs on a service host get the bridge and the Auth-Token header; any other URL
        // loads with just the product and client headers.
        if (serviceUrl) {
            webPage.registerJsCallback("fangcloud", new Webpagecallback(new QrLoginCallback(this, this)));
        }
        HashMap<String, String> extraHeader = new HashMap<>();
        extraHeader.put("X-Custom-ProductId", ServiceConfig.getProductId());
        extraHeader.put("cybezo-client-info", NetUtils.clientInfo);
        if (serviceUrl) {
            extraHeader.put("Auth-Token", NetworkManager.getAuthToken());
        }
        webPage.loadPage(url, extraHeader);
    }

    private boolean isServiceUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri target = Uri.parse(url);
        String host = target.getHost();
        String scheme = target.getScheme();
        if (host == null || scheme == null) return false;
        for (String base : new String[]{ServiceConfig.getBaseUrl(), ServiceConfig.getLoginPageUrl()}) {
            if (TextUtils.isEmpty(base)) continue;
            Uri baseUri = Uri.parse(base);
            if (host.equalsIgnoreCase(baseUri.getHost())
                    && scheme.equalsIgnoreCase(baseUri.getScheme())
                    && target.getPort() == baseUri.getPort()) {
                return true;
            }
        }
        return false;
    }


    final void cleanWebView() {
        // Only hides the soft keyboard over the page; it runs before every finish through
        // supportFinishAfterTransition and before the register exit dialog.
        if (webPage != null) {
            SystemHelper.hideSoftInput(webPage);
        }
    }

    public void updateTitle(String title) {
        // An empty title is shown as the loading text.
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(TextUtils.isEmpty(title) ? getString(R.string.loading_1_with_ending) : title).backListener(backListener);
        // QR login shows "close" on the back button and has no close button. Other pages get a
        // close button only once the web view has history, so the first page shows back alone.
        if ("qr_login".equals(toPage)) {
            builder.backText(getString(R.string.close));
        } else {
            if (webPage != null && webPage.hasHistory()) {
                builder.closeText(getString(R.string.close)).closeListener(new CloseClickListener(this));
            } else {
                builder.closeText(null);
            }
        }
        getActionLayoutManager().setParams(builder.build());
    }

    @Override
    public String getPageTag() {
        return WebPageLoadActivity.class.toString();
    }

    @Override
    protected boolean shouldCheckLogin() {
        return false;
    }


    protected void routeAfterLogin() {
        // Posted through runOnUiThread, so routing runs on the UI thread whichever thread the
        // bridge calls from.
        runOnUiThread(new RouteAfterLoginTask(this));
    }

    @Override
    public void showLoading() {
        runOnUiThread(new ShowLoadingTask(this));
    }

    @Override
    public void finish() {
        super.finish();
        // The QR page closes with the close animation, applied after the base finish.
        if ("qr_login".equals(toPage)) {
            CybezoAnimationUtils.applyCloseAnimation(this);
        }
    }

    @Override
    public boolean refreshActionBar() {
        // Reads the page's current title; an empty one is shown as the loading text.
        String title = webPage.getTitle();
        if (TextUtils.isEmpty(title)) {
            updateTitle(getString(R.string.loading_1_with_ending));
        } else {
            updateTitle(title);
        }
        return true;
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new HideLoadingTask(this));
    }

    protected void checkEnterpriseSetting() {
        // Used after registration: the main page opens once the presenter has run
        // OpenMainPageTask.
        presenter.ensureServiceConfigured(new OpenMainPageTask(this));
    }

    @Override
    public void onBackPressed() {
        // A page that can go back in its own history consumes the key, and nothing else happens.
        if (webPage != null && webPage.handleBack()) return;
        // Login goes to the welcome page, register asks for confirmation first, and the other
        // pages use the default back action.
        if ("login".equals(toPage)) {
            exitPage();
        } else if ("register".equals(toPage)) {
            //确认退出注册
            cleanWebView();
            BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createConfirmDialog(getString(R.string.cancel_register_or_not), getString(R.string.ok), getString(R.string.cancel));
            dialog.setOnConfirmClickedListener(new ExitRegisterConfirmListener(this));
            dialog.show(getHostActivity(), "item_more");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebPage is the whole content view, and its load listener is set before any page is
        // loaded.
        webPage = new WebPage(this);
        setContentView(webPage);
        presenter = new EnterpriseSettingPresenter(this, this);
        webPage.setOnPageLoadStateChanged(new PageLoadListener(this));
        // The extra is read once here and decides which loader runs.
        toPage = getIntent().getStringExtra("to_page");
        if ("login".equals(toPage)) {
            loadLoginPage();
        } else if ("register".equals(toPage)) {
            loadRegisterPage();
        } else if ("edit_email".equals(toPage)) {
            loadEditEmailPage();
        } else if ("edit_phone".equals(toPage)) {
            loadEditPhonePage();
        } else if ("qr_login".equals(toPage)) {
            loadQrLoginPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web page after the base teardown.
        webPage.release();
    }

    @Override
    public void supportFinishAfterTransition() {
        // Every finish that goes through this method hides the keyboard first.
        cleanWebView();
        super.supportFinishAfterTransition();
    }

    static class PageLoadListener implements OnPageLoadStateChanged {
        final WebPageLoadActivity activity;

        PageLoadListener(WebPageLoadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStart() {

        }

        @Override
        public void onPageFinish(String url) {
            // Title and buttons are refreshed only for a finished load that reports a URL.
            if (!TextUtils.isEmpty(url))
                activity.refreshActionBar();
        }

        @Override
        public void onPageError() {

        }

        @Override
        public void onTitleReceived(String title) {
            // A received title goes straight to the action bar; an empty one shows as the loading
            // text.
            activity.updateTitle(title);
        }
    }

    static class ExitRegisterConfirmListener implements OnConfirmClickedListener {
        final WebPageLoadActivity activity;

        ExitRegisterConfirmListener(WebPageLoadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirmClicked(View view) {
            // Confirming the dialog leaves registration for the welcome page.
            activity.exitPage();
        }
    }

    static class BackClickListener implements View.OnClickListener {
        final WebPageLoadActivity activity;

        BackClickListener(WebPageLoadActivity activity) {
            this.activity = activity;
        }

        /**
         * The action bar's back button: the same as the back key, through the web history first.
         */
        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    /**
     * Register bridge callback. A successful response is saved as the login; any other is ignored,
     * as the login bridge does.
     */
    static class RegisterCallback extends OnJsLoadSuccessWithContext {
        final WebPageLoadActivity activity;

        RegisterCallback(WebPageLoadActivity activity, Activity context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onSuccess(String json) {
            try {
                // Any exception in this block, not only a parse error, is reported as
                // exception_parse_json; a response that is null or unsuccessful is silently
                // ignored.
                DataTypes.LoginResponse response = JSON.parseObject(json, DataTypes.LoginResponse.class);
                if (response != null && response.success) {
                    NetworkManager.getInstance(activity).saveLoginInfo(response.auth_token, response.refresh_token, response.user);
                    MessageUnReadManager.getInstance().setUnreadCount(response.user.getUnread_message_count());
                    // Registration opens the main page through the presenter and does not consult
                    // RouterManager.
                    activity.checkEnterpriseSetting();
                }
            } catch (Exception e) {
                activity.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
            }
        }

    }

    /**
     * Login bridge callback: on a successful response it saves the tokens and user, sets the
     * unread count, remembers the login for the next prefill and then routes. An unsuccessful
     * response is ignored, and any exception is reported as exception_parse_json.
     */
    static class LoginCallback extends OnJsLoadSuccessWithContext {
        final WebPageLoadActivity activity;

        LoginCallback(WebPageLoadActivity activity, Activity context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onSuccess(String json) {
            try {
                DataTypes.LoginResponse response = JSON.parseObject(json, DataTypes.LoginResponse.class);
                if (response != null && response.success) {
                    NetworkManager.getInstance(activity).saveLoginInfo(response.auth_token, response.refresh_token, response.user);
                    MessageUnReadManager.getInstance().setUnreadCount(response.user.getUnread_message_count());
                    // Stores the phone number for users who log in by phone and the e-mail
                    // otherwise, under the key that loadLoginPage reads.
                    SettingProvider.putString(activity, "login",
                            response.user != null && response.user.isLoginByPhone() ? response.user.getPhone() : response.user.getEmail());
                    activity.routeAfterLogin();
                }
            } catch (Exception e) {
                activity.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
            }
        }
    }

    /**
     * Edit e-mail bridge callback. The page hands over the user as the server now has it; the new
     * address goes into the user being edited, which is stored, and the page closes.
     */
    static class EditEmailCallback extends OnJsLoadSuccessWithContext {
        final WebPageLoadActivity activity;
        final UserInfo userInfo;

        EditEmailCallback(WebPageLoadActivity activity, Activity context, UserInfo userInfo) {
            super(context);
            this.activity = activity;
            this.userInfo = userInfo;
        }

        @Override
        public void onSuccess(String json) {
            try {
                UserInfo changed = JSON.parseObject(json, UserInfo.class);
                // Only the address and its verified flag are copied; every other field of the
                // edited user is kept.
                userInfo.email = changed.email;
                userInfo.is_email_verified = changed.is_email_verified;
                // The merged user is saved before the page closes.
                SettingProvider.saveUserInfo(activity, userInfo);
                activity.supportFinishAfterTransition();
            } catch (Exception e) {
                activity.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
            }
        }
    }

    /**
     * Edit phone bridge callback. The page hands over the user as the server now has it; the new
     * number goes into the stored user, and the page closes.
     */
    static class EditPhoneCallback extends OnJsLoadSuccessWithContext {
        final WebPageLoadActivity activity;

        EditPhoneCallback(WebPageLoadActivity activity, Activity context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onSuccess(String json) {
            try {
                UserInfo changed = JSON.parseObject(json, UserInfo.class);
                // Updates the cached current user, not the one passed in the intent.
                UserInfo userInfo = AppDataCache.getUserInfo();
                userInfo.phone = changed.phone;
                userInfo.is_phone_verified = changed.is_phone_verified;
                SettingProvider.saveUserInfo(activity, userInfo);
                activity.supportFinishAfterTransition();
            } catch (Exception e) {
                activity.handleException(new NetworkException(NetworkException.NetExcep.exception_parse_json));
            }
        }
    }

    /**
     * QR login bridge callback. The page calls it once the login on the other device is confirmed,
     * and the page closes.
     */
    static class QrLoginCallback extends OnJsLoadSuccessWithContext {
        final WebPageLoadActivity activity;

        QrLoginCallback(WebPageLoadActivity activity, Activity context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onSuccess(String json) {
            // The JSON is not read; any call closes the page.
            activity.supportFinishAfterTransition();
        }
    }

    /**
     * Runs on the UI thread after login. It hides the keyboard, then either closes the screen when
     * RouterManager handles a pending route or asks the presenter before opening the post-login
     * page.
     */
    static class RouteAfterLoginTask implements Runnable {
        final WebPageLoadActivity activity;

        RouteAfterLoginTask(WebPageLoadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.cleanWebView();
            if (RouterManager.handleRoute(activity)) {
                activity.supportFinishAfterTransition();
            } else {
                activity.presenter.ensureServiceConfigured(new OpenPageAfterLoginTask(this));
            }
        }

        /**
         * Holds the outer task so it can reach the activity once the presenter runs it.
         */
        static class OpenPageAfterLoginTask implements Runnable {
            final RouteAfterLoginTask parent;

            OpenPageAfterLoginTask(RouteAfterLoginTask parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                // The activity's own intent is passed on, so the target can depend on how this
                // screen was opened.
                CybezoRedirector.openPageAfterLogin(parent.activity, parent.activity.getIntent());
                parent.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                parent.activity.supportFinishAfterTransition();
            }

        }

    }

    /**
     * Runs when the presenter finishes after registration: it opens the main page and closes this
     * screen.
     */
    static class OpenMainPageTask implements Runnable {
        final WebPageLoadActivity activity;

        OpenMainPageTask(WebPageLoadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CybezoRedirector.openMainPage(activity, true, null);
            activity.supportFinishAfterTransition();
        }
    }

    static class CloseClickListener implements View.OnClickListener {
        final WebPageLoadActivity activity;

        CloseClickListener(WebPageLoadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Login and register go back to the welcome page; every other page simply closes. The
            // close button is shown only when the page has history and this is not QR login.
            if ("login".equals(activity.toPage) || "register".equals(activity.toPage)) {
                activity.exitPage();
            } else {
                activity.supportFinishAfterTransition();
            }
        }
    }

    /**
     * Posted by showLoading through runOnUiThread, so the WebPage's loading view is only touched
     * on the UI thread.
     */
    static class ShowLoadingTask implements Runnable {
        final WebPageLoadActivity activity;

        ShowLoadingTask(WebPageLoadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.webPage.showLoading();
        }
    }

    static class HideLoadingTask implements Runnable {
        final WebPageLoadActivity activity;

        HideLoadingTask(WebPageLoadActivity activity) {
            this.activity = activity;
        }

        /**
         * Posted through runOnUiThread, the counterpart of ShowLoadingTask.
         */
        @Override
        public void run() {
            activity.webPage.hideLoading();
        }
    }
}
