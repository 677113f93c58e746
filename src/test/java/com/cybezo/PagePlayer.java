package com.cybezo;

import android.content.Context;
import android.webkit.WebView;

import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.webframe.Webpagecallback;
import com.google.gson.JsonObject;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the server stand-in's page that a WebView loaded, as the page's script would run in a
 * browser (Robolectric's WebView runs none): fetches the page with the WebView's headers, fills
 * its form (the page's own values, then the given ones), posts it to the form's action with the
 * page's session and hands a good answer to the page's JS bridge.
 */
public class PagePlayer {

    private static final Pattern FORM = Pattern.compile("<form action=\"([^\"]*)\" data-token=\"([^\"]*)\">");
    private static final Pattern INPUT = Pattern.compile("<input name=\"([^\"]*)\" type=\"[^\"]*\" value=\"([^\"]*)\"");

    /**
     * @return the answer of the form's endpoint, or the page's error answer
     */
    public static String submit(WebView webView, Map<String, String> fields) throws IOException {
        ShadowWebView shadow = Shadows.shadowOf(webView);
        URL url = new URL(shadow.getLastLoadedUrl());
        String[] page = request("GET", url, shadow.getLastAdditionalHttpHeaders(), null, null);
        if (Integer.parseInt(page[0]) >= 400) {
            return page[1];
        }
        JsonObject body = new JsonObject();
        for (Matcher input = INPUT.matcher(page[1]); input.find(); ) {
            body.addProperty(input.group(1), unescape(input.group(2)));
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.addProperty(field.getKey(), field.getValue());
        }
        Matcher form = FORM.matcher(page[1]);
        if (!form.find()) {
            throw new IOException("no form on " + url);
        }
        String[] answer = request("POST", new URL(url, form.group(1)), null, unescape(form.group(2)), body.toString());
        if (Integer.parseInt(answer[0]) < 400) {
            ((Webpagecallback) shadow.getJavascriptInterface("fangcloud")).onSuccess(answer[1]);
        }
        return answer[1];
    }

    /**
     * Logs in at the server stand-in as the login page does and keeps the session.
     */
    public static DataTypes.LoginResponse logIn(Context context, String serverUrl, String login, String password) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("login", login);
        body.addProperty("password", password);
        String[] answer = request("POST", new URL(serverUrl + "api/auth/login"), null, null, body.toString());
        DataTypes.LoginResponse response = JSON.parseObject(answer[1], DataTypes.LoginResponse.class);
        NetworkManager.getInstance(context).saveLoginInfo(response.auth_token, response.refresh_token, response.user);
        return response;
    }

    /**
     * @return the status code and the body
     */
    private static String[] request(String method, URL url, Map<String, String> headers, String token, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : (headers == null ? Collections.<String, String>emptyMap() : headers).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (token != null && !token.isEmpty()) {
            connection.setRequestProperty("Auth-Token", token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String[]{String.valueOf(code), out.toString("UTF-8")};
    }

    private static String unescape(String text) {
        return text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
