/*
 * Settings screen. Two switches load their state from SettingProvider and write it back on every
 * toggle. Rows open the language, cache and password-lock screens. Outside release builds, a debug
 * area shows a dialog with the push type and token, which can be copied to the clipboard.
 */
package com.cybezo.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.tools.CybezoPush;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.switchbutton.SwitchButton;
import com.cybezo.zju.R;

public class SettingActivity extends BaseActionBarActivity {


    @ViewBind(id = R.id.lin_password_lock)
    private View areaPasswordLock;
    @ViewBind(id = R.id.wify_download_only)
    private SwitchButton switchWifiDownloadOnly;
    @ViewBind(id = R.id.switch_login_state)
    private SwitchButton switchLoginState;

    @ViewBind(id = R.id.lin_cache)
    private View areaCache;
    @ViewBind(id = R.id.lin_language)
    private View areaLanguage;

    @Override
    public String getPageTag() {
        return SettingActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binds the @ViewBind fields; every field used below depends on this call.
        ViewBinder.bind(this);
        // The stored values are applied before any change listener is attached, so this initial
        // state is not written back.
        switchWifiDownloadOnly.setChecked(SettingProvider.isWifiDownloadOnly(this));
        switchLoginState.setChecked(SettingProvider.isKeepLogin(this));
        //语言选择
        areaLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoLanguageSetting(SettingActivity.this);
            }
        });

        //缓存管理
        areaCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoClearCache(SettingActivity.this);
            }
        });
        areaPasswordLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoPasswordLock(SettingActivity.this);
            }
        });
        // Each toggle is persisted at once; there is no separate save step.
        switchWifiDownloadOnly.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                SettingProvider.setWifiDownloadOnly(SettingActivity.this, isChecked);
            }
        });

        switchLoginState.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                SettingProvider.setKeepLogin(SettingActivity.this, isChecked);
            }
        });
        setupDebugArea();
    }

    /**
     * Release builds only hide the area. The push row's click handler is attached only in other
     * builds.
     */
    private void setupDebugArea() {
        View debugArea = findViewById(R.id.test_area);
        if (AppDebug.isReleaseBuild()) {
            debugArea.setVisibility(View.GONE);
        } else {
            debugArea.setVisibility(View.VISIBLE);
            findViewById(R.id.lin_push_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPushTypeDialog();
                }
            });
        }
    }

    public void showPushTypeDialog() {
        // The text is built once and used both as the dialog message and as the copied text, so
        // the two always match.
        final String pushInfo = String.format("推送类型：%1$s\n推送token：%2$s", CybezoPush.getInstance().getPushType(), CybezoPush.getInstance().getToken());
        // The dialog cannot be cancelled, so only its two buttons close it.
        SimpleDialogBuilder.builder().setCancelable(false)
                .setMessage(pushInfo).setNegativeText(getString(R.string.close)).setPositiveText(getString(R.string.copy))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive (copy) button copies; both buttons dismiss the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ThirdPartyRedirect.copyToClipboard(SettingActivity.this, pushInfo);
                            MessageToast.show(SettingActivity.this, "已复制到剪贴板");
                        }
                        dialog.dismiss();
                    }
                }).build().show(getSupportFragmentManager(), "push_type_dialog");
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.setting)).build());
        return false;
    }
}
