/*
 * Lets the user choose one of three locales for the app. Tapping an area checks its box and
 * unchecks the others through selectCheckBox, and the initial box follows the locale stored in
 * AppDataCache. The action bar's save button applies the checked locale: it stores it, refreshes
 * the application locale, and sends the language code with the push token to the server in the
 * background. After 100 ms it reopens the home screen with a fade.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.cybezo.AppDataCache;
import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.tools.CybezoPush;
import com.cybezo.utils.SettingProvider;
import com.cybezo.zju.R;

import java.util.Locale;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class SettingLanguageActivity extends BaseActionBarActivity {

    private View areaZhCn, areaZhTw, areaEn;
    CheckBox checkZhCn, checkZhTw, checkEn;

    @Override
    public String getPageTag() {
        return SettingLanguageActivity.class.getSimpleName();
    }

    @Override
    public boolean setupActionBar() {
        // The save action lives in the action bar's right text, and its listener is
        // saveClickListener.
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().title(getString(R.string.show_language)).rightText(getString(R.string.save)).rightClickListener(saveClickListener).backVisible(true).backIcon(R.drawable.vector_action_back).build();
        getActionLayoutManager().setParams(params);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language);

        areaZhCn = findViewById(R.id.area_zh_cn);
        areaZhTw = findViewById(R.id.area_zh_tw);
        areaEn = findViewById(R.id.area_en);
        checkZhCn = findViewById(R.id.checkbox_zh_cn);
        checkZhTw = findViewById(R.id.checkbox_zh_tw);
        checkEn = findViewById(R.id.checkbox_en);

        areaZhCn.setOnClickListener(itemClickListener);
        areaZhTw.setOnClickListener(itemClickListener);
        areaEn.setOnClickListener(itemClickListener);
        // The return value is ignored. For a locale outside the three, no box starts checked.
        selectLocale(AppDataCache.getLocale());
    }

    /**
     * Clears all three boxes before checking one, so exactly one is checked after each call.
     */
    private void selectCheckBox(CheckBox checkBox) {
        checkZhCn.setChecked(false);
        checkZhTw.setChecked(false);
        checkEn.setChecked(false);
        checkBox.setChecked(true);
    }

    /**
     * Uses Locale.equals, which compares language, country and variant. A stored Locale("en",
     * "US") does not match Locale.ENGLISH, so the method returns false and leaves the boxes
     * unchanged.
     */
    private boolean selectLocale(Locale locale) {
        if (Locale.SIMPLIFIED_CHINESE.equals(locale))
            selectCheckBox(checkZhCn);
        else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
            selectCheckBox(checkZhTw);
        } else if (Locale.ENGLISH.equals(locale)) {
            selectCheckBox(checkEn);
        } else return false;
        return true;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) return;
            int id = v.getId();
            if (id == R.id.area_zh_cn) {
                selectCheckBox(checkZhCn);
            } else if (id == R.id.area_zh_tw) {
                selectCheckBox(checkZhTw);
            } else if (id == R.id.area_en) {
                selectCheckBox(checkEn);
            }
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked in the order English, Traditional Chinese, Simplified Chinese. If no box is
            // checked, saving does nothing.
            if (checkEn.isChecked()) {
                applyLocale(Locale.ENGLISH);
            } else if (checkZhTw.isChecked()) {
                applyLocale(Locale.TRADITIONAL_CHINESE);
            } else if (checkZhCn.isChecked()) {
                applyLocale(Locale.SIMPLIFIED_CHINESE);
            }
        }
    };

    private void applyLocale(final Locale locale) {
        // The locale is saved before the background task starts, and the task reads it back from
        // AppDataCache to build the language code.
        AppDataCache.saveLocale(this, locale);
        CybezoApplication.getInstance().refreshLocale();
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doInBackground(ProcessParam param) {
                String languageCode = SettingProvider.getLanguageCode(AppDataCache.getLocale());
                NetworkManager networkManager = NetworkManager.getInstance(SettingLanguageActivity.this);
                return networkManager.updateLanguage(languageCode, CybezoPush.getInstance().getToken(), new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException exception) {
                        // Network errors are reported only while the activity is not finishing,
                        // and the callback returns true in every case.
                        if (!isFinishing()) {
                            SettingLanguageActivity.this.handleException(exception);
                        }
                        return true;
                    }
                });
            }

            @Override
            protected void onPostExecute(ProcessParam param, Object o) {
            }
        });

        // Navigation is posted 100 ms later and does not wait for the server update. The
        // languageChanged flag is set before the home screen opens.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CybezoConfiguration.languageChanged = true;
                CybezoRedirector.gotoHome(SettingLanguageActivity.this);
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        }, 100);
    }
}
