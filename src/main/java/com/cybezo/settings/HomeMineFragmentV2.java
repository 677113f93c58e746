/*
 * Builds the "mine" tab: the signed-in user's name, login, avatar and storage usage, a badge
 * counting transfers, and rows that open contacts, transfers, settings and about.
 * createContentView binds the @ViewBind fields, creates the badge, fills the user views from the
 * UserInfo cached in SettingProvider, and wires the clicks. transferListener is registered with
 * the upload and offline helpers in onCreate and removed in onDestroy. Its counts reach the badge
 * through updateTransportCount. Tapping the user area with nothing cached fetches the current user
 * from the network, caches it, then opens the user detail page.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.item.FileBasicItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.BadgeView;
import com.cybezo.zju.R;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class HomeMineFragmentV2 extends BaseFragment {
    @ViewBind(id = R.id.lin_transport)
    private View areaTransport;
    @ViewBind(id = R.id.lin_setting)
    private View areaSetting;
    @ViewBind(id = R.id.lin_about)
    private View areaAbout;
    @ViewBind(id = R.id.lin_contacts)
    private View areaContactItem;
    @ViewBind(id = R.id.area_contact)
    private View areaContact;

    @ViewBind(id = R.id.user_info_area)
    private View userInfoArea;
    @ViewBind(id = R.id.name)
    private TextView name;
    @ViewBind(id = R.id.info)
    private TextView account;
    @ViewBind(id = R.id.icon_area)
    private View iconArea;
    @ViewBind(id = R.id.image)
    private ImageView icon;
    @ViewBind(id = R.id.image_text)
    private TextView iconText;
    @ViewBind(id = R.id.space_area)
    private View spaceArea;
    @ViewBind(id = R.id.server_space)
    private TextView spaceText;
    @ViewBind(id = R.id.space_progress)
    private ProgressBar spaceProgress;

    @ViewBind(id = R.id.contacts_title, text = R.string.Contacts)
    private TextView contacts_title;

    /**
     * Attached to transportTag in createContentView and hidden there; only updateTransportCount
     * changes its text and visibility afterwards.
     */
    BadgeView transportBadge;

    @ViewBind(id = R.id.view_download_item)
    private View transportTag;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        AppDebug.debug(getFragmentTag(), " ================================>>>> onCreateView");
        // The view is inflated without a parent, so layout params are set by hand: MATCH_PARENT
        // for both width and height.
        View rootView = inflater.inflate(R.layout.layout_mine, null);
        // The view is inflated without a parent, so layout params are set by hand to MATCH_PARENT
        // in both directions.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run before any annotated field is used: the badge below, refreshUserInfo and
        // bindClickListeners all read those fields.
        ViewBinder.bind(this, rootView);
        transportBadge = new BadgeView(inflater.getContext(), transportTag);
        transportBadge.hide();

        refreshUserInfo();
        bindClickListeners();
        return rootView;
    }

    @Override
    protected String getFragmentTag() {
        return HomeMineFragmentV2.class.getSimpleName();
    }

    @Override
    public void setupActionBar(ActionLayoutManager actionLayout) {
        super.setupActionBar(actionLayout);
        if (actionLayout != null)
            actionLayout.setParams(ActionLayoutManager.Params.builder().title(getString(R.string.mine)).backVisible(false).build());
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle animState) {
        super.onVisibilityChanged(visible, animState);
        if (visible) {
            TaskBuilder.getInstance().execute(new GetUserAccountTask(this));
        }
        // Runs on both showing and hiding. The badge count here is the size of the upload list
        // plus the offline list.
        refreshUserInfo();
        updateTransportCount(UploadItemHelper.getUploadItems().size() + OfflineHelper.getOfflineItems().size());
    }

    @Override
    public boolean handleException(NetworkException e) {
        // Closes the loading dialog that the user-info fetch may have opened before the base class
        // handles the error.
        LoadingBuilder.dismiss(getSupportFragmentManager());
        return super.handleException(e);
    }

    void refreshUserInfo() {
        UserInfo info = SettingProvider.getUserInfo(getActivity());
        // With nothing cached, the views keep whatever they showed before.
        if (info == null) return;
        name.setText(info.getName());
        account.setText(info.getLogin());
        UserItemHolderTools.loadAvatar(icon, iconText, info, false);

        long totalSpace = 0;
        try {
            // A non-numeric total leaves totalSpace at 0. That still shows the space area, with
            // the progress bar at 0.
            totalSpace = Long.valueOf(info.getSpace_total());
        } catch (NumberFormatException e) {
        }
        // A total of -1, or a closed personal space, hides the whole usage area.
        if (totalSpace == -1 || info.is_personal_space_closed()) {
            spaceArea.setVisibility(View.GONE);
        } else {
            spaceArea.setVisibility(View.VISIBLE);
            String usedSpace = "0 B";
            // Used space of 0 or less keeps the literal "0 B" instead of a formatted value.
            if (Long.valueOf(info.getSpace_used()) > 0) {
                usedSpace = Utils.formatSize(info.getSpace_used(), getString(R.string.no_limited));
            }
            String spaceTxt = usedSpace + "/" + Utils.formatSize(info.getSpace_total(), getString(R.string.no_limited));
            // The used part of "used/total" is drawn in the theme color.
            spaceText.setText(SpannableHelper.highlight(spaceTxt, usedSpace, ContextCompat.getColor(getActivity(), R.color.application_theme_color)));
            if (totalSpace > 0) {
                // The percentage is used*100/total, truncated. For example, 512 of 1024 gives 50,
                // while 5 of 1000 gives 0 and is raised to 1 below so that non-zero usage never
                // shows an empty bar.
                int progress = (int) (Long.valueOf(info.getSpace_used()) * 100 / totalSpace);
                if (progress <= 0 && Long.valueOf(info.getSpace_used()) > 0) {
                    progress = 1;
                }
                spaceProgress.setProgress(progress);
            } else {
                spaceProgress.setProgress(0);
            }
        }
        // The contacts area follows the user's hide flag on every refresh.
        areaContact.setVisibility(info.isHideContact() ? View.GONE : View.VISIBLE);
    }

    void bindClickListeners() {
        userInfoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = SettingProvider.getUserInfo(getActivity());
                if (info == null) {
                    // When offline, or when a loading dialog is already up, the detail page opens
                    // straight away with the cache read again, which can still be empty.
                    if (!SystemHelper.isNetworkConnected(getActivity()) || LoadingBuilder.isShown(getSupportFragmentManager())) {
                        CybezoRedirector.gotoUserDetail(HomeMineFragmentV2.this, SettingProvider.getUserInfo(getActivity()), true);
                    } else {
                        LoadingBuilder.builder()
                                .message(getString(R.string.getting_user_info))
                                .build().show(getSupportFragmentManager());

                        TaskBuilder.getInstance().execute(new BaseProcessable() {
                            @Override
                            protected Object doInBackground(ProcessParam param) {
                                UserInfo info = NetworkManager.getInstance(getActivity()).getCurrentUser(new ExceptionHandleCallBack() {
                                    @Override
                                    public boolean handleException(NetworkException exception) {
                                        return false;
                                    }
                                });

                                // Only a non-null result replaces the cached user info.
                                if (info != null) {
                                    SettingProvider.saveUserInfo(getActivity(), info);
                                }
                                return info;
                            }

                            @Override
                            protected void onPostExecute(ProcessParam param, Object o) {
                                // Runs whether or not the fetch succeeded: the dialog closes, the
                                // views refresh, and the detail page opens with whatever the cache
                                // now holds.
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                                refreshUserInfo();
                                CybezoRedirector.gotoUserDetail(HomeMineFragmentV2.this, SettingProvider.getUserInfo(getActivity()), true);
                            }
                        });
                    }
                } else {
                    CybezoRedirector.gotoUserDetail(HomeMineFragmentV2.this, info, true);
                }
            }
        });

        areaContactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoContacts(getActivity());
            }
        });
        areaTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoTransport(getActivity());
            }
        });
        areaSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoSetting(getActivity());
            }
        });
        areaAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoAbout(getActivity());
            }
        });
    }

    /**
     * Upload and offline transfers share this listener. A count change shows successful plus
     * waiting items, and any single item state change sets the badge to 1.
     */
    private OnTransferStateChangeListener transferListener = new OnTransferStateChangeListener() {
        @Override
        public void onTransferCountChanged(int totalCount, int successCount, int failCount, int waitingCount) {
            updateTransportCount(successCount + waitingCount);
        }

        @Override
        public void onItemStateChanged(FileBasicItem item) {
            updateTransportCount(1);
        }
    };

    /**
     * The badge update is posted 100 ms later. Counts above 99 show "99+", so 150 becomes "99+". A
     * count of 0 or less hides the badge.
     */
    private void updateTransportCount(final int count) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    transportBadge.setText(count > 99 ? "99+" : "" + count);
                    transportBadge.setVisibility(View.VISIBLE);
                } else transportBadge.setVisibility(View.GONE);
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the listener lives as long as the fragment
        // instance rather than its view.
        UploadItemHelper.getInstance().addListener(transferListener);
        OfflineHelper.getInstance().getTransferHelper().addListener(transferListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadItemHelper.getInstance().removeListener(transferListener);
        OfflineHelper.getInstance().getTransferHelper().removeListener(transferListener);
    }

    @Override
    public boolean isActionBarVisible() {
        return true;
    }
}
