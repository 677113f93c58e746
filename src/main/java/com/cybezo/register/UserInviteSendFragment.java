/*
 * Shows an existing invite link with its formatted expiry and a QR code, and lets the user renew
 * its validity, share it, copy it or delete it. The link arrives as a serialized argument read in
 * onCreate, and bindInviteInfo writes its URL and due time into the views; after each successful
 * CreateInviteLinkTask the field is replaced first and then rebound. Picking a new validity leads
 * to createInviteLink, which runs the network call off the UI thread behind a loading dialog.
 * Sending rechecks expiry first and opens the share chooser only when the label does not read the
 * expired text. Deleting clears the stored link and hands control back to the host activity
 * through UserInviteInterface.
 */
package com.cybezo.register;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.cybezo.AppDataCache;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SetNewExpireTimeDialog;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.DataTypes;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.scan.QRImageFragment;
import com.cybezo.security.lock.LockManager;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.Utils;
import com.cybezo.zju.R;
import com.serverconfig.ServiceConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class UserInviteSendFragment extends BaseFragment {

    /**
     * The link currently shown; set from the arguments in onCreate and replaced after each
     * successful creation. The binding, QR, copy and share code all build the URL from this field.
     */
    DataTypes.InviteLinkResponse inviteLinkResponse;
    /**
     * Holds the formatted due time, and its text also serves as the expiry flag: code compares it
     * with R.string.expired to decide whether the link has lapsed.
     */
    TextView endTimeView;
    protected SetNewExpireTimeDialog expireTimeDialog;
    /**
     * The WeChat, QQ and DingTalk clients below are created lazily on first use in the share
     * chooser and then reused on later shares.
     */
    IWXAPI wxApi;
    Tencent tencent;
    String companyName;
    IDDShareApi dingApi;
    /**
     * The host activity, cast in onCreate; a host that does not implement UserInviteInterface
     * makes that cast throw ClassCastException.
     */
    UserInviteInterface callback;
    private TextView inviteLinkView;

    /**
     * Passed to the QQ share; all three callbacks are empty, so the outcome of a QQ share changes
     * nothing on this page.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Maps a validity menu position to seconds. Position 0 gives 3600, 1 gives 43200 and 3 gives
     * 604800; position 2 and any other value fall to the default of 86400, one day.
     */
    private long getExpireSeconds(int position) {
        long seconds;
        switch (position) {
            case 0://一个小时
                seconds = 60 * 60L;
                break;
            case 1://十二个小时
                seconds = 60 * 60 * 12L;
                break;
            case 3://一周
                seconds = 60 * 60 * 24 * 7L;
                break;
            default:
                seconds = 60 * 60 * 24L;
                break;
        }
        return seconds;
    }

    /**
     * Stores the response under the "invite_link" key that onCreate reads back, so the fragment
     * must be created here for onCreate to find its link.
     */
    public static Fragment newInstance(DataTypes.InviteLinkResponse inviteLinkResponse) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("invite_link", inviteLinkResponse);
        Fragment fragment = new UserInviteSendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showExpireTimeDialog(View endLinkView) {
        expireTimeDialog = new SetNewExpireTimeDialog();
        // position is final so the delayed Runnable can capture it; the menu is dismissed first
        // and the request starts 150 ms later on the page's handler.
        expireTimeDialog.setOnMenuItemClickListener(new SetNewExpireTimeDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, final int position) {
                expireTimeDialog.dismiss();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createInviteLink(getExpireSeconds(position));
                    }
                }, 150);

            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("Title_Name", getString(R.string.set_new_validity));
        expireTimeDialog.setArguments(bundle);
        // Shown under the tag "ExpireTimeSet" with the title set in the arguments bundle above.
        expireTimeDialog.show(getSupportFragmentManager(), "ExpireTimeSet");
    }

    /**
     * The expired dialog appears when the label already reads "expired". Otherwise the expiry is
     * recomputed from due_time: a toast is shown if the link is still valid, and a link that has
     * expired since gets the "expired" label and the dialog.
     */
    final void refreshExpireState() {
        String expireString = getString(R.string.expired);
        if (endTimeView.getText().toString().equals(expireString)) {//已显示过期，提示重新设置有效期
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showExpiredDialog();
                }
            });
        } else {
            // Recomputes the label from due_time instead of trusting the displayed text, which may
            // be stale if the page stayed open past the due time.
            String inviteTime = TimeUtils.formatExpireTime(getResources(), Utils.convertTime(inviteLinkResponse.invite_link.due_time));
            // A formatted result different from the expired text counts as still valid; only the
            // equal case updates the label and prompts for a new validity.
            if (!inviteTime.equals(expireString)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageToast.show(getContext(), getString(R.string.desc_invitelink_still_good));
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endTimeView.setText(inviteTime);
                        showExpiredDialog();
                    }
                });
            }
        }
    }

    /**
     * Can be called from a background thread: the stored link is cleared on the calling thread,
     * and only the host callback is posted to the UI thread.
     */
    final void onLinkDeleted() {
        SettingProvider.clearInviteLink(getContext());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onInviteLinkDeleted();
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Views are looked up and bound right after inflation, so inviteLinkResponse must already
        // be set by onCreate before this runs.
        View rootView = layoutInflater.inflate(R.layout.inviterlink_send, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected String getPageName() {
        return UserInviteSendFragment.class.getSimpleName();
    }

    /**
     * While a loading dialog is showing, the call is dropped, so repeated taps cannot start a
     * second creation request in parallel.
     */
    public void createInviteLink(long expireTime) {
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder().message(getString(R.string.submiting)).build().show(getSupportFragmentManager());
            TaskBuilder.getInstance().execute(new CreateInviteLinkTask().withParam(new ProcessParam("expire_time", expireTime)));
        }

    }

    class CreateInviteLinkTask extends BaseProcessable {
        private long expireTime;

        @Override
        protected Object doInBackground(ProcessParam param) {
            // The expiry is read back from the param under the same "expire_time" key
            // createInviteLink used; the cast needs that value to be a Long.
            expireTime = (Long) param.get("expire_time");
            return NetworkManager.getInstance(getContext()).createInviteLink(expireTime, UserInviteSendFragment.this);
        }

        @Override
        protected void onPostExecute(ProcessParam param, final Object result) {
            // Liveness is checked before posting and again inside the Runnable, since the activity
            // can finish in between. A result that is not an InviteLinkResponse, such as null,
            // only dismisses the loading dialog and leaves the old link bound.
            if (AppStateManager.isActivityAlive(getActivity())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        if (AppStateManager.isActivityAlive(getActivity()) && result instanceof DataTypes.InviteLinkResponse) {
                            inviteLinkResponse = (DataTypes.InviteLinkResponse) result;
                            bindInviteInfo();
                        }

                    }
                });
            }
        }
    }

    /**
     * 初始化界面相关
     */
    void initViews(View rootView) {
        // The explanation text depends on whether departments are visible: an enterprise wording,
        // or a generic wording that inserts the app name.
        TextView inviteExplain = rootView.findViewById(R.id.tv_desc_invitelink_create);
        if (AppDataCache.getInstance().isDepartmentVisible()) {
            inviteExplain.setText(getString(R.string.desc_invitelink_create_for_enterprise));
        } else {
            inviteExplain.setText(getString(R.string.desc_invitelink_create, getString(R.string.app_name)));
        }
        View endTimeMenu = rootView.findViewById(R.id.lin_inviteLink_endTime);
        inviteLinkView = rootView.findViewById(R.id.invite_link);
        endTimeView = rootView.findViewById(R.id.inviteLink_endtime);
        // Runs after both TextViews are assigned, because bindInviteInfo writes into them.
        bindInviteInfo();
        endTimeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //发送前检查是否过期
        rootView.findViewById(R.id.SendInviteLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshExpireState();
                // The label is compared with the expired text, so when the label already matched,
                // refreshExpireState has taken the expired-dialog path and no share chooser is
                // opened.
                if (!endTimeView.getText().toString().equals(getString(R.string.expired))) {
                    showShareChooser();
                }
            }
        });

        //删除邀请链接
        rootView.findViewById(R.id.deleteInviteLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only starts from the confirm button; no loading dialog is shown, and
                // the outcome arrives through DeleteInviteLinkTask.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity())
                        .createConfirmDialog(getString(R.string.confirm_del_invite_link_or_not), getString(R.string.ok),
                                getString(R.string.cancel));
                dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View view) {
                        TaskBuilder.getInstance().execute(new DeleteInviteLinkTask());
                    }
                });
                dialog.show(getHostActivity(), "delete_invite_link");
            }
        });

        TextView tipsScanQrCodeTip = rootView.findViewById(R.id.scan_qr_code_join_company_tip);
        tipsScanQrCodeTip.setText(R.string.scan_qr_code_join_company);
    }

    @Override
    public void setupActionBar(ActionLayoutManager actionLayoutManager) {
        super.setupActionBar(actionLayoutManager);
        // The action bar manager may be null, in which case only the superclass setup runs and no
        // title is set.
        if (actionLayoutManager != null) {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().title(getString(R.string.invite_member)).build());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle savedInstanceState) {
        super.onVisibilityChanged(visible, savedInstanceState);
        // Each time the page becomes visible, the QR fragment is shown for the current link and
        // the expiry state is checked.
        if (visible) {
            showQrCode();
            refreshExpireState();
        }
    }

    /**
     * Called from initViews and again after each new link is created; the click listeners are set
     * anew each time, replacing the earlier ones. Tapping the time opens the validity menu and
     * tapping the link copies it.
     */
    protected void bindInviteInfo() {
        String inviteTime = TimeUtils.formatExpireTime(getResources(), Utils.convertTime(inviteLinkResponse.invite_link.due_time));
        endTimeView.setText(inviteTime);
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireTimeDialog(endTimeView);
            }
        });
        inviteLinkView.setText(inviteLinkResponse.getInviteLink(ServiceConfig.getBaseUrl()));
        inviteLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyInviteLink();
            }
        });
    }

    /**
     * 显示请更新过期时间对话框
     */
    protected void showExpiredDialog() {
        // Either button dismisses the dialog; only the positive "setting" button goes on to open
        // the validity menu, which can then create a fresh link.
        DialogBuilder
                .builder()
                .setTitle(getString(R.string.tips))
                .setPositiveText(getString(R.string.setting))
                .setNegativeText(getString(R.string.cancel))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //更新时间
                            showExpireTimeDialog(endTimeView);
                        }
                        dialog.dismiss();
                    }
                })
                .setContent(new DialogContent.TextTips(getContext()).setText(getString(R.string.invite_link_expired_and_reset_validity)))
                .build()
                .show(getSupportFragmentManager(), "expireDialog");
    }

    /**
     * 显示二维码
     */
    protected void showQrCode() {
        // The QR fragment receives the full invite URL under "url", built from the same base URL
        // the text view and share actions use, so all of them show the same link.
        String inviteLink = inviteLinkResponse.getInviteLink(ServiceConfig.getBaseUrl());
        QRImageFragment qrImageFragment = new QRImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", inviteLink);
        qrImageFragment.setArguments(bundle);
        // replace keeps one QRImageFragment in R.id.QR_image however often this runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.QR_image, qrImageFragment)
                .commit();
    }

    protected void copyInviteLink() {//复制到粘贴板中
        // Copies the full URL built from the current base URL, then confirms it with a toast.
        String inviteLink = inviteLinkResponse.getInviteLink(ServiceConfig.getBaseUrl());
        ThirdPartyRedirect.copyToClipboard(getContext(), inviteLink);
        MessageToast.show(getContext(), getString(R.string.invite_link_cppy_to_clipboard));
    }

    /**
     * 邀请链接分享的对话框
     */
    protected void showShareChooser() {
        // The chosen action is matched against localized resource strings, so it must equal one of
        // those labels exactly; an action that matches none does nothing.
        InviteLinkChooserDialog linkChooserDialog = new InviteLinkChooserDialog(getContext());
        linkChooserDialog.setOnChooseItemClickListener(new InviteLinkChooserDialog.OnChooseItemClickListener() {
            @Override
            public void onChooseItemClick(String action) {
                Context context = getContext();
                String appName = getString(R.string.app_name);
                String url = inviteLinkResponse.getInviteLink(ServiceConfig.getBaseUrl());
                // The R.string.qq_msg label routes to the WeChat share, not to QQ; the QQ share is
                // matched by R.string.QQ below.
                if (getString(R.string.qq_msg).equals(action)) {//微信好友
                    if (wxApi == null) {
                        // The WeChat API is registered with the same app id it was created with,
                        // once, when the client is first created.
                        wxApi = WXAPIFactory.createWXAPI(context, CustomizedInfo.getWeChatAppId());
                        wxApi.registerApp(CustomizedInfo.getWeChatAppId());
                    }
                    // Each hand-off to another app through WeChat, QQ, SMS or the email entry
                    // first calls skipNextLock for the host activity class; the mailbox and
                    // DingTalk branches do not.
                    LockManager.getInstance().skipNextLock(getActivity().getClass());
                    ThirdPartyRedirect.shareLinkToWeChat(context, wxApi, url,
                            getString(R.string.share_info_register_and_join, appName, companyName),
                            getString(R.string.share_info_invite_join, appName));
                } else if (getString(R.string.QQ).equals(action)) {//QQ好友
                    if (tencent == null) {
                        // The QQ share uses the qqListener field, whose callbacks are empty.
                        tencent = Tencent.createInstance(CustomizedInfo.getQqAppId(),
                                context);
                    }
                    LockManager.getInstance().skipNextLock(getActivity().getClass());
                    ThirdPartyRedirect.shareLinkToQq(context, tencent, url,
                            getString(R.string.share_info_register_and_join, appName, companyName),
                            getString(R.string.share_info_invite_join, appName),
                            qqListener);
                } else if (getString(R.string.sms).equals(action)) {//短信
                    LockManager.getInstance().skipNextLock(getActivity().getClass());
                    String content = getString(R.string.share_info_invite_join_with_end_link, appName, url);
                    // The SMS and email hand-offs pass an empty recipient, and their message body
                    // is share_info_invite_join_with_end_link, which includes the app name and the
                    // URL.
                    ThirdPartyRedirect.sendSms(UserInviteSendFragment.this, "", content);
                } else if (getString(R.string.email).equals(action)) {//邮件
                    LockManager.getInstance().skipNextLock(getActivity().getClass());
                    String subject = getString(R.string.share_info_invite_join, appName);
                    String mailbody = getString(R.string.share_info_invite_join_with_end_link, appName, url);
                    ThirdPartyRedirect.sendEmail(UserInviteSendFragment.this, "",
                            subject, mailbody);
                } else if (getString(R.string.copy_url).equals(action)) {//复制链接
                    copyInviteLink();
                } else if (getString(R.string.mailbox).equals(action)) {//邮箱
                    // Builds the same subject and body as the email branch but without calling
                    // skipNextLock.
                    String subject = getString(R.string.share_info_invite_join, appName);
                    String mailbody = getString(R.string.share_info_invite_join_with_end_link, appName, url);
                    ThirdPartyRedirect.sendEmail(UserInviteSendFragment.this, "",
                            subject, mailbody);
                } else if (getString(R.string.dingding).equals(action)) {//钉钉
                    if (dingApi == null) {
                        // Created once with the DingTalk app id and reused for later shares; its
                        // title and description use the same strings as the WeChat share.
                        dingApi = DDShareApiFactory.createDDShareApi(context, CustomizedInfo.getDingTalkAppId(), true);
                    }
                    ThirdPartyRedirect.shareLinkToDingTalk(context, dingApi, url,
                            getString(R.string.share_info_register_and_join, appName, companyName),
                            getString(R.string.share_info_invite_join, appName));
                }
            }
        });
        // Shown under the tag "inviteChoose" through the host activity, like the delete confirm
        // dialog.
        linkChooserDialog.show(getHostActivity(), "inviteChoose");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callback, the link and companyName are set here, before createContentView binds the
        // views that read them.
        callback = (UserInviteInterface) getActivity();
        Bundle bundle = getArguments();
        // getArguments is null unless the fragment came from newInstance, and then this line
        // throws a NullPointerException.
        inviteLinkResponse = (DataTypes.InviteLinkResponse) bundle.getSerializable("invite_link");
        // The company name is read once here and goes into the WeChat, QQ and DingTalk share
        // titles.
        companyName = AppDataCache.getInstance().getCompany_name();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    class DeleteInviteLinkTask extends BaseProcessable {
        @Override
        protected Object doInBackground(ProcessParam param) {
            // The fragment's own handleException receives every error that is not a JSON parse
            // failure.
            return NetworkManager.getInstance(getContext()).deleteInviteLink(new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(final NetworkException e) {
                    // A JSON parse failure from the delete call is treated as a successful
                    // deletion, so the stored link is cleared and the host is notified. Every
                    // other error goes to the page's handler. onLinkDeleted switches to the UI
                    // thread itself, so calling it from this callback is fine.
                    if (e != null && e.getExceptionType() == NetworkException.NetExcep.exception_parse_json) {
                        onLinkDeleted();
                    } else {
                        UserInviteSendFragment.this.handleException(e);
                    }
                    return true;
                }
            });
        }

        @Override
        protected void onPostExecute(ProcessParam param, Object result) {
            // Only a true result with a live activity leads to onLinkDeleted here.
            if ((Boolean) result && AppStateManager.isActivityAlive(getActivity())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLinkDeleted();
                    }
                });
            }
        }
    }
}
