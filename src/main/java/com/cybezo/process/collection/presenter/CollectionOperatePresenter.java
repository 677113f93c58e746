/*
 * Handles the user actions on a collection process: removing an actor, closing the process,
 * starting or editing it with chosen actor ids, and sending its link through a channel picked from
 * a bottom menu. Each server action shows a loading dialog under a string tag and enqueues a call
 * through NetEngine. On the UI thread it then dismisses that dialog by the same tag and reports
 * the outcome to the ICollectionOperateView held in view. Remove and close first ask for
 * confirmation and send the request only on the positive button. The sharing SDK handles are
 * created lazily and kept in fields for later shares.
 */
package com.cybezo.process.collection.presenter;

import android.content.DialogInterface;
import android.view.View;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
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
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.security.lock.LockManager;
import com.cybezo.zju.R;
import com.serverconfig.ServiceConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class CollectionOperatePresenter extends BaseEventPresenter {
    /**
     * Receives every result callback; only initiateCollection checks it for null, while the
     * remove, close and edit callbacks call it directly, so it must be set for those.
     */
    ICollectionOperateView view;
    /**
     * SDK handles for QQ, DingTalk and WeChat, each built in shareCollection the first time its
     * channel is chosen and reused on later shares from this presenter.
     */
    private Tencent tencent;
    private IDDShareApi ddShareApi;
    private IWXAPI wxApi;
    /**
     * Passed to the QQ share call; only an error reacts, by showing a failure toast and finishing
     * the hosting activity, while completion and cancel leave the page as it is.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
            MessageToast.show(getPageInterface().getBaseActivity(), getString(R.string.qq_share_failed));
            getPageInterface().getBaseActivity().finish();
        }

        @Override
        public void onCancel() {
            //取消分享
        }
    };

    public CollectionOperatePresenter(BasePageInterface pageInterface, ICollectionOperateView view) {
        super(pageInterface);
        this.view = view;
    }

    /**
     * Chooses the channel by comparing the clicked item's text with localized string resources, so
     * menu labels must equal those strings exactly; text matching none of them does nothing. The
     * link is the collection base URL, a slash and the process code, so base X and code ab12 give
     * X/ab12.
     */
    private void shareCollection(MenuItemBean menuItemBean, final CollectionProcess process) {
        BaseActivity activity = getPageInterface().getBaseActivity();
        String text = menuItemBean.text;
        String link = ServiceConfig.getCollectionBaseUrl() + "/" + process.code;
        // The item whose text equals qq_msg is sent through the WeChat API, which is registered
        // with the app id once, when it is first created.
        if (getString(R.string.qq_msg).equals(text)) {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(activity, CustomizedInfo.getWeChatAppId());
                wxApi.registerApp(CustomizedInfo.getWeChatAppId());
            }
            // Called before each hand-off to another app (WeChat, SMS, QQ, email, DingTalk); the
            // copy branch does not call it.
            LockManager.getInstance().skipNextLock(activity.getClass());
            // The inviter's name gets a trailing space before it is put into the invitation format
            // string; the email branch passes the name without it.
            String content = formatString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " ");
            ThirdPartyRedirect.shareProcessToWeChat(activity, wxApi, link, content, process);
        } else if (getString(R.string.sms).equals(text)) {
            LockManager.getInstance().skipNextLock(activity.getClass());
            // The SMS body is the invitation text, the process name in brackets, the colon string
            // and the link, passed with an empty recipient string.
            ThirdPartyRedirect.sendSms(getPageInterface(), "", getString(R.string.invite_you_to_join_collection) + "[" + process.name + "]"
                    + getString(R.string.colon) + link);
        } else if (getString(R.string.QQ).equals(text)) {
            if (tencent == null) {
                tencent = Tencent.createInstance(CustomizedInfo.getQqAppId(), activity);
            }
            // If no instance was obtained, choosing QQ does nothing and shows no message.
            if (tencent != null) {
                LockManager.getInstance().skipNextLock(activity.getClass());
                String content = formatString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " ");
                ThirdPartyRedirect.shareProcessToQq(activity, tencent, link, content, process, uiListener);
            }
        } else if (getString(R.string.email).equals(text)) {
            // Email gets both a title and a body, and each carries the process name in brackets;
            // the recipient is an empty string.
            String title = getString(R.string.invite_you_to_join_collection) + "[" + process.name + "]";
            String content = formatString(R.string.someone_invite_you_to_join_collection, process.user.getName()) + "[" +
                    process.name + "]" + getString(R.string.colon) + link;
            LockManager.getInstance().skipNextLock(activity.getClass());
            ThirdPartyRedirect.sendEmail(getPageInterface(), "", title, content);
        } else if (getString(R.string.dingding).equals(text)) {
            if (ddShareApi == null) {
                ddShareApi = DDShareApiFactory.createDDShareApi(activity, CustomizedInfo.getDingTalkAppId(), true);
            }
            LockManager.getInstance().skipNextLock(activity.getClass());
            String content = formatString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " ");
            ThirdPartyRedirect.shareProcessToDingTalk(activity, ddShareApi, link, content, process);
        } else if (getString(R.string.copy_url).equals(text)) {
            // Only the bare link is copied, without invitation text, and a toast confirms it.
            ThirdPartyRedirect.copyToClipboard(activity, link);
            MessageToast.show(activity, getString(R.string.share_link_cppy_to_clipboard));
        }
    }

    /**
     * 从协作移除某人
     *
     * @param isNewFormat 为 true 时显示移除说明
     */
    public void removeActor(final long collectionId, final ProcessActor actor, boolean isNewFormat) {
        // Runs after the confirmation dialog closes; the network call is made only for the
        // positive button, and any other button just closes the dialog.
        DialogInterface.OnClickListener dialogClickCallBack = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed for either button before the choice is checked, so the dialog never
                // stays open.
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoading(getString(R.string.loading), "deleteCollectionActor");
                    // The API takes an array of ids, so a single removal is wrapped as a
                    // one-element array holding the actor's id.
                    long[] removeList = {actor.id};
                    NetEngine.getInstance().newCall(ProcessApi.removeCollectionActors(collectionId, removeList)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                        @Override
                        public void onSuccess(final DataTypes.SimpleResponse response) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Loading is dismissed before the result is checked; when the
                                    // response reports success false the view is not told and no
                                    // message is shown.
                                    LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "deleteCollectionActor");
                                    if (response.success) {
                                        view.onActorRemoved(actor);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final NetworkException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "deleteCollectionActor");
                                    // Network failures go to the shared handleException rather
                                    // than to the view.
                                    handleException(e);
                                }
                            });
                        }
                    });
                }
            }
        };
        // With isNewFormat false the dialog content is an empty string, so only the title and
        // buttons carry the question.
        String infoContent = isNewFormat ? getString(R.string.info_of_remove_user_from_the_collection) : "";
        // The confirmation dialog uses the tag deleteCollectionActor, the same tag later used to
        // show and dismiss the loading dialog.
        SimpleDialogBuilder.builder()
                .setTitle(getString(R.string.sure_to_remove_user_from_the_collection))
                .setContent(infoContent)
                .setPositiveText(getString(R.string.remove_user))
                .setNegativeText(getString(R.string.ask_next))
                .setOnClickListener(dialogClickCallBack)
                .build()
                .show(getPageInterface().getBaseActivity().getSupportFragmentManager(), "deleteCollectionActor");
    }

    public void closeProcess(final CollectionProcess process) {
        // Same confirm-then-request flow as removeActor, but it sends the whole process object to
        // the close call.
        DialogInterface.OnClickListener dialogClickCallBack = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoading(getString(R.string.loading), "closeCollection");
                    NetEngine.getInstance().newCall(ProcessApi.closeCollection(process)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                        @Override
                        public void onSuccess(final DataTypes.SimpleResponse response) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.success) {
                                        // The passed process is marked closed in place, only on
                                        // server success, so every holder of this same object sees
                                        // is_closed true before the view is notified.
                                        process.is_closed = true;
                                        view.onCollectionClosed(process);
                                    }
                                    // Here loading is dismissed after the view callback, the
                                    // reverse of the order in removeActor.
                                    LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "closeCollection");
                                }
                            });
                        }

                        @Override
                        public void onFailure(final NetworkException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleException(e);
                                    LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "closeCollection");
                                }
                            });
                        }
                    });
                }
            }
        };
        // The confirmation tag closeProcess differs from the loading tag closeCollection, so the
        // two dialogs are tracked separately.
        SimpleDialogBuilder.builder()
                .setTitle(getString(R.string.sure_to_close_collection))
                .setPositiveText(getString(R.string.stop_collection))
                .setNegativeText(getString(R.string.ask_next))
                .setOnClickListener(dialogClickCallBack)
                .build()
                .show(getPageInterface().getBaseActivity().getSupportFragmentManager(), "closeProcess");
    }

    /**
     * 指定处理人，发起协作
     *
     * @param collectionProcess 协作部分属性
     * @param actor_ids         处理人
     * @param file_ids          文件id列表
     */
    public void initiateCollection(CollectionProcess collectionProcess, long[] actor_ids, long[] file_ids) {
        // Loading is shown and the analytics event logged before the request is enqueued, so the
        // event is recorded even when the request later fails.
        showLoading(getString(R.string.loading), "initiateCollection");
        AnalysisManager.onEvent(getContext(), EventType.Send_Request_Send_Collection);
        NetEngine.getInstance().newCall(ProcessApi.initiateCollection(collectionProcess, actor_ids, file_ids)).enqueue(new NetCallBack<DataTypes.InitiateCollectionResponse>() {
            @Override
            public void onSuccess(final DataTypes.InitiateCollectionResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both outcomes, failures included, go to the view instead of
                        // handleException; a null view skips the notification but loading is still
                        // dismissed.
                        if (view != null) {
                            view.onCollectionInitiated(response.process);
                        }
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "initiateCollection");
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onInitiateCollectionFailed(e);
                        }
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "initiateCollection");
                    }
                });
            }
        });
    }

    /**
     * 指定处理人，编辑协作
     *
     * @param add_actors        新增的处理人
     * @param delete_actors     删除的处理人
     * @param modify_actors     修改的处理人
     */
    public void editCollection(CollectionProcess collectionProcess, long[] add_actors, long[] delete_actors, long[] modify_actors) {
        // No confirmation is asked; the three id arrays for added, deleted and modified actors are
        // sent in one request together with the process.
        showLoading(getString(R.string.loading), "editCollection");
        NetEngine.getInstance().newCall(ProcessApi.editCollection(collectionProcess, add_actors, delete_actors, modify_actors)).enqueue(new NetCallBack<DataTypes.EditCollectionResponse>() {
            @Override
            public void onSuccess(final DataTypes.EditCollectionResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view gets the server's added and deleted actor lists and the
                        // returned process, not the arrays passed in.
                        view.onCollectionEdited(response.add_actors, response.delete_actors, response.process);
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "editCollection");
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are handled by the shared handleException, and the view is not
                        // told.
                        handleException(e);
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "editCollection");
                    }
                });
            }
        });
    }

    public void showSendChannelMenu(final CollectionProcess process) {
        // Each tap in the channel menu goes to shareCollection with the process captured here, so
        // one menu instance always shares the same process.
        final BottomSlidingNewDialog dialog = new SlidingMenuFactory(pageInterface.getContext()).createSendCollectionChannelMenuDialog();
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menuItemBean, View view, int position) {
                shareCollection(menuItemBean, process);
            }
        });
        // Shown on the hosting activity under this tag.
        dialog.show(pageInterface.getBaseActivity(), "createSendCollectionChannelMenuDialog");
    }
}
