/*
 * Drives the share-a-process screen: creating and editing a share through ShareLinkApi, closing it
 * through ProcessApi after a confirm dialog, and sending its link to an outside channel. Each
 * network call first shows a loading dialog under its own tag. When the call returns, the work
 * moves to the UI thread, which dismisses that same tag and then either hands the result to the
 * view or passes the error to handleException. showShareMenu feeds the chosen menu label into
 * shareViaChannel, which matches it against string resources. The WeChat, QQ and DingTalk clients
 * are created lazily on first use and then kept in fields.
 */
package com.cybezo.process.share.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.cybezo.AppDataCache;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes.EditShareProcessResponse;
import com.cybezo.model.DataTypes.ShareProcessInfoResponse;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.restful.ShareLinkApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.security.lock.LockManager;
import com.cybezo.zju.R;
import com.serverconfig.ServiceConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareOperatorPresenter extends BaseEventPresenter {
    IShareOperatorView view;

    public ShareOperatorPresenter(BasePageInterface page, IShareOperatorView view) {
        super(page);
        this.view = view;
    }

    /**
     * Sends null group and reader ids with the forward watermark off.
     */
    public void createShareProcess(ShareProcess process) {
        createShareProcess(process, null, null, false);
    }


    public void createShareProcess(ShareProcess process, boolean isForwardWatermark) {
        createShareProcess(process, null, null, isForwardWatermark);
    }

    /**
     * Null groupIds or readerIds are passed to ShareLinkApi unchanged. The analytics event is
     * logged before the request is queued, so it is counted even when the request fails.
     */
    public void createShareProcess(ShareProcess process, long[] groupIds, long[] readerIds, boolean isForwardWatermark) {
        showLoading(getString(R.string.loading), "createShareProcess");
        AnalysisManager.onEvent(getContext(), EventType.Send_Request_ShareColleagues);
        NetEngine.getInstance().newCall(ShareLinkApi.createShareProcess(process, groupIds, readerIds, isForwardWatermark)).enqueue(new NetCallBack<ShareProcessInfoResponse>() {
            @Override
            public void onSuccess(final ShareProcessInfoResponse result) {
                // The callback is not assumed to run on the main thread, so the dialog and view
                // work is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tag must match the one given to showLoading above, or the spinner
                        // stays on screen.
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "createShareProcess");
                        // The created process reaches the view only when one was supplied; the
                        // loading dialog is dismissed either way.
                        if (view != null)
                            view.onShareProcessCreated(result.process);
                    }
                });

            }

            @Override
            public void onFailure(final NetworkException error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "createShareProcess");
                        handleException(error);
                    }
                });
            }
        });
    }

    public void editShareProcess(ShareProcess process, long[] addActorIds, long[] deleteActorIds, long[] modifyActorIds) {
        editShareProcess(process, addActorIds, deleteActorIds, modifyActorIds, false);
    }

    /**
     * The actor id arrays are passed through to ShareLinkApi unchanged, and null is allowed. The
     * loading tag "editShareProcess" must match the dismiss calls below.
     */
    public void editShareProcess(ShareProcess process, long[] addActorIds, long[] deleteActorIds, long[] modifyActorIds, boolean isForwardWaterMark) {
        showLoading(getString(R.string.loading), "editShareProcess");
        NetEngine.getInstance().newCall(ShareLinkApi.editShareProcess(process, addActorIds, deleteActorIds, modifyActorIds, isForwardWaterMark)).enqueue(new NetCallBack<EditShareProcessResponse>() {
            @Override
            public void onSuccess(final EditShareProcessResponse result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "editShareProcess");
                        // add_actors and delete_actors from the server reply are passed on
                        // together with the updated process.
                        view.onShareProcessEdited(result.add_actors, result.delete_actors, result.process);
                    }
                });

            }

            @Override
            public void onFailure(final NetworkException error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "editShareProcess");
                        handleException(error);
                    }
                });
            }
        });
    }

    public void shareViaChannel(String channel, ShareProcess process) {
        // process.share_link and its item must be non-null, because both are dereferenced with no
        // check.
        final SharedLink share_link = process.share_link;
        String owner = AppDataCache.getUserInfo().getName();
        String url = share_link.getUrl(ServiceConfig.getHost());
        // A non-empty customized_page_title becomes the share text as it is; otherwise the text is
        // the share_by string filled with the app name.
        String message = null;
        if (!TextUtils.isEmpty(share_link.customized_page_title)) {
            message = share_link.customized_page_title;
        } else {
            message = formatString(R.string.share_by, getString(R.string.app_name));
        }
        // Channels are matched against localized string resources, so the caller must pass the
        // exact menu label text. A label that matches no branch does nothing.
        if (getString(R.string.qq_msg).equals(channel)) {
            // The WeChat client is built and registered only once per presenter; later shares
            // reuse it.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(getPageInterface().getBaseActivity(), CustomizedInfo.getWeChatAppId());
                wxApi.registerApp(CustomizedInfo.getWeChatAppId());// 将该app注册到微信
            }
            AnalysisManager.onEvent(getPageInterface().getBaseActivity(), EventType.Send_Request_ShareWX);
            // Before handing off to an outside app, LockManager is told to skip its next lock for
            // this activity class.
            LockManager.getInstance().skipNextLock(getPageInterface().getBaseActivity().getClass());
            ThirdPartyRedirect.shareItemToWeChat(getPageInterface().getBaseActivity(), wxApi, url, message, share_link.item
            );
        } else if (getString(R.string.sms).equals(channel)) {
            LockManager.getInstance().skipNextLock(getPageInterface().getBaseActivity().getClass());
            if (share_link.item.isFolder()) {
                // The SMS has no recipient, and its body is the owner-named folder or file phrase,
                // a colon, then the URL.
                ThirdPartyRedirect.sendSms(getPageInterface().getBaseActivity(), "", formatString(R.string.someone_share_folder_to_you, owner) + getString(R.string.colon) + url);
            } else {
                ThirdPartyRedirect.sendSms(getPageInterface().getBaseActivity(), "", formatString(R.string.someone_share_file_to_you, owner) + getString(R.string.colon) + url);
            }
            AnalysisManager.onEvent(getPageInterface().getBaseActivity(), EventType.Send_Request_ShareSms);
        } else if (getString(R.string.QQ).equals(channel)) {
            // Tencent.createInstance is called only while the field is still null. If it returns
            // null, the share is skipped and only a debug line is logged.
            if (tencent == null) {
                tencent = Tencent.createInstance(CustomizedInfo.getQqAppId(), getPageInterface().getBaseActivity());
            }
            if (tencent != null) {
                LockManager.getInstance().skipNextLock(getPageInterface().getBaseActivity().getClass());
                // uiListener gets the QQ share outcome; only its error path acts.
                ThirdPartyRedirect.shareItemToQq(getPageInterface().getBaseActivity(), tencent, url, message, share_link.item, uiListener);
                AnalysisManager.onEvent(getPageInterface().getBaseActivity(), EventType.Send_Request_ShareQQ);
            } else {
                Log.d(getPageInterface().getBaseActivity().getPageTag(), "=================>>>> check QQ installed");
            }
        } else if (getString(R.string.email).equals(channel)) {
            String title;
            String body;
            // The email subject names the owner and says whether a folder or a file was shared.
            // The body is the share text directly followed by the URL.
            if (share_link.item.isFolder()) {
                title = formatString(R.string.someone_share_folder_to_you, owner);
                body = message + url;
            } else {
                title = formatString(R.string.someone_share_file_to_you, owner);
                body = message + url;
            }
            LockManager.getInstance().skipNextLock(getPageInterface().getBaseActivity().getClass());
            ThirdPartyRedirect.sendEmail(getPageInterface().getBaseActivity(), "", title, body);
            AnalysisManager.onEvent(getPageInterface().getBaseActivity(), EventType.Send_Request_ShareEmail);
        } else if (getString(R.string.dingding).equals(channel)) {
            // The DingTalk client is created on first use and kept for later shares.
            if (ddShareApi == null) {
                ddShareApi = DDShareApiFactory.createDDShareApi(getPageInterface().getBaseActivity(), CustomizedInfo.getDingTalkAppId(), true);
            }
            LockManager.getInstance().skipNextLock(getPageInterface().getBaseActivity().getClass());
            ThirdPartyRedirect.shareItemToDingTalk(getPageInterface().getBaseActivity(), ddShareApi, url, message, share_link.item);
            AnalysisManager.onEvent(getPageInterface().getBaseActivity(), EventType.Send_Request_ShareDingDing);
        } else if (getString(R.string.copy_url).equals(channel)) {

            // Copying stays inside the app, so no lock skip is set. The hosting activity is
            // finished once the toast is shown.
            ThirdPartyRedirect.copyToClipboard(getPageInterface().getBaseActivity(), url);
            MessageToast.show(getPageInterface().getBaseActivity(), getString(R.string.share_link_cppy_to_clipboard));
            AnalysisManager.onEvent(getPageInterface().getBaseActivity(), EventType.Send_Request_ShareCopyurl);
            getPageInterface().getBaseActivity().finish();
        }
    }

    /**
     * Closing is confirmed first: any button dismisses the dialog, but only the positive button
     * sends the close request.
     */
    public void confirmCloseShareProcess(final ShareProcess process) {
        SimpleDialogBuilder.builder().setTitle(getString(R.string.are_you_sure_to_close_share))
                .setMessage(getString(R.string.people_reveived_share_could_not_view_file_any_more)).setPositiveText(getString(R.string.close_share_link))
                .setNegativeText(getString(R.string.ask_next)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoading(getString(R.string.loading), "closeShareProcess");
                    NetEngine.getInstance().newCall(ProcessApi.closeProcess(process)).enqueue(new NetCallBack<SimpleResponse>() {
                        @Override
                        public void onSuccess(final SimpleResponse result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "closeShareProcess");
                                    // The process is marked closed locally and the view is told
                                    // only when the server reports success. A false result just
                                    // removes the spinner.
                                    if (result.success) {
                                        process.is_closed = true;
                                        view.onShareProcessClosed(process);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(final NetworkException error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "closeShareProcess");
                                    handleException(error);
                                }
                            });
                        }
                    });
                }
            }
        }).build().show(getPageInterface().getBaseActivity().getSupportFragmentManager(), "closeShareProcess");
    }

    /**
     * Each menu entry's text is used as the channel name, which ties shareViaChannel's label
     * matching to the menu's labels.
     */
    public void showShareMenu(final ShareProcess process) {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createShareDialog(false);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean itemBean, View view, int position) {
                shareViaChannel(itemBean.text, process);
            }
        });
        dialog.show(pageInterface.getBaseActivity(), "sendShareLink");

    }


    /**
     * Each client stays null until its channel is first used, then lives as long as the presenter.
     */
    private IWXAPI wxApi;
    private Tencent tencent;
    private IDDShareApi ddShareApi;

    /**
     * Cancel and complete are ignored. On an error a failure toast is shown and the hosting
     * activity is finished.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
            MessageToast.show(getPageInterface().getBaseActivity(), getString(R.string.qq_share_failed));
            getPageInterface().getBaseActivity().finish();
        }
    };


}
