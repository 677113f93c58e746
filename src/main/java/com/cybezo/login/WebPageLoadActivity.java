package com.cybezo.login;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.EnterpriseSettingPresenter;
import com.cybezo.common.IEnterpriseSettingView;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.webframe.WebPage;
import com.cybezo.webframe.Webpagecallback;
import com.cybezo.zju.R;
import com.serverconfig.ServiceConfig;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Hosts one web page picked by the "to_page" extra: login, register, edit_email, edit_phone or
 * qr_login. Any other value loads nothing. Page results come back through the "fangcloud" JS
 * bridge.
 */
public class WebPageLoadActivity extends BaseActionBarActivity implements IEnterpriseSettingView {

    private View.OnClickListener closeListener = new WebPageLoadActivity$3(this);
    EnterpriseSettingPresenter presenter;

    WebPage webPage;
    String toPage;

    /**
     * Returns to the welcome page with a backward slide.
     */
    final void exitPage() {
        CybezoRedirector.openWelcomePage((Context) this);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        supportFinishAfterTransition();
    }

    /**
     * The URL already has a query string here, so client info is joined with '&'. It is added only
     * when clientInfo is set.
     */
    private void loadRegisterPage() {
        StringBuilder urlSb = new StringBuilder(ServiceConfig.getBaseUrl()
                + "mobile/auth/register?api_key=" + NetworkManager.apiKey);
        if (NetUtils.clientInfo != null) {
            urlSb.append("&cybezo-client-info")
                    .append("=" + URLEncoder.encode(NetUtils.clientInfo));
        }
        webPage.registerJsCallback("fangcloud", new Webpagecallback(new WebPageLoadActivity$4(this, this)));
        webPage.loadPage(urlSb.toString(), null);
    }

    private void loadLoginPage() {
        // Clears the client session before the login form loads.
        CybezoOkHttpClient.clearSession(this);
        StringBuilder urlSb = new StringBuilder(ServiceConfig.getLoginPageUrl()
                + "?api_key=" + NetworkManager.apiKey);
        String lastLogin = SettingProvider.getString(this, "login");
        // Prefills the form with the login name the login callback saved after the last success.
        if (lastLogin != null)
            urlSb.append("&login=" + URLEncoder.encode(lastLogin));
        webPage.registerJsCallback("fangcloud", new Webpagecallback(new WebPageLoadActivity$5(this, this)));
        HashMap<String, String> extraHeader = new HashMap<>();
        extraHeader.put("X-Custom-ProductId", ServiceConfig.getProductId());
        // This header is put even when clientInfo is null.
        extraHeader.put("cybezo-client-info", NetUtils.clientInfo);
        webPage.loadPage(urlSb.toString(), extraHeader);
    }

    private void loadEditEmailPage() {
        // Requires the "user" extra; without it the next check throws a NullPointerException.
        UserInfo mUserInfo = (UserInfo) getIntent().getSerializableExtra("user");
        StringBuilder urlSb = new StringBuilder(ServiceConfig.getBaseUrl()
                + "mobile/user_settings/update_email");
        // The email is prefilled only when it is set and not yet verified. Either way the URL then
        // ends in '&' or '?', ready for the client info parameter.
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
        webPage.registerJsCallback("fangcloud", new Webpagecallback(new WebPageLoadActivity$6(this, this, mUserInfo)));
        HashMap<String, String> extraHeader = new HashMap<>();
        // The current auth token goes in a header, not in the URL.
        extraHeader.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadPage(urlSb.toString(), extraHeader);
    }

    private void loadEditPhonePage() {
        UserInfo mUserInfo = (UserInfo) getIntent().getSerializableExtra("user");
        StringBuilder urlSb = new StringBuilder(ServiceConfig.getBaseUrl()
                + "mobile/user_settings/update_phone");
        // The phone is prefilled only when it is set and not yet verified, matching the email
        // page.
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
        webPage.registerJsCallback("fangcloud", new Webpagecallback(new WebPageLoadActivity$7(this, this)));
        HashMap<String, String> extraHeader = new HashMap<>();
        extraHeader.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadPage(urlSb.toString(), extraHeader);
    }

    private void loadQrLoginPage() {
        String url = getIntent().getStringExtra("qr_login_url");
        // The JS bridge and the auth token go only to URLs on the service's own origin. Other QR
        // URLs get just the product ID and client info.
        boolean serviceUrl = isServiceUrl(url);
        if (serviceUrl) {
            webPage.registerJsCallback("fangcloud", new Webpagecallback(new WebPageLoadActivity$8(this, this)));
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
            // An empty configured URL is skipped.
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


    /**
     * Only hides the soft keyboard, so it doesn't stay open after the page goes away.
     */
    final void cleanWebView() {
        if (webPage != null) {
            SystemHelper.hideSoftInput(webPage);
        }
    }

    /**
     * An empty title shows the loading text. qr_login gets only a close back text. Other pages get
     * a separate close button only while the web view has history.
     */
    public void updateTitle(String title) {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(TextUtils.isEmpty(title) ? getString(R.string.loading_1_with_ending) : title).backListener(closeListener);
        if ("qr_login".equals(toPage)) {
            builder.backText(getString(R.string.close));
        } else {
            if (webPage != null && webPage.hasHistory()) {
                builder.closeText(getString(R.string.close)).closeListener(new WebPageLoadActivity$11(this));
            } else {
                builder.closeText((String) null);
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


    /**
     * Routing starts activities and touches views, so it runs on the UI thread.
     */
    protected void routeAfterLogin() {
        runOnUiThread(new WebPageLoadActivity$9(this));
    }

    @Override
    public void showLoading() {
        runOnUiThread(new WebPageLoadActivity$12(this));
    }

    @Override
    public void finish() {
        super.finish();
        // qr_login leaves with its own close animation after finishing.
        if ("qr_login".equals(toPage)) {
            CybezoAnimationUtils.applyCloseAnimation(this);
        }
    }

    @Override
    public boolean refreshActionBar() {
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
        runOnUiThread(new WebPageLoadActivity$13(this));
    }

    protected void checkEnterpriseSetting() {
        // Opens the main page once the enterprise configuration is ensured.
        presenter.ensureServiceConfigured(new WebPageLoadActivity$10(this));
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first. After that, login exits to the welcome page, register
        // asks for confirmation first, and every other page uses the default back.
        if (webPage != null && webPage.handleBack()) return;
        if ("login".equals(toPage)) {
            exitPage();
        } else if ("register".equals(toPage)) {
            //确认退出注册
            cleanWebView();
            BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createConfirmDialog(getString(R.string.cancel_register_or_not), getString(R.string.ok), getString(R.string.cancel));
            dialog.setOnConfirmClickedListener(new WebPageLoadActivity$2(this));
            dialog.show(getHostActivity(), "item_more");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webPage = new WebPage(this);
        setContentView(webPage);
        presenter = new EnterpriseSettingPresenter(this, this);
        // The load listener is set before any page loads, so the first load's events reach it.
        webPage.setOnPageLoadStateChanged(new WebPageLoadActivity$1(this));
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
        webPage.release();
    }

    @Override
    public void supportFinishAfterTransition() {
        // Hides the keyboard before the exit transition starts.
        cleanWebView();
        super.supportFinishAfterTransition();
    }
}
