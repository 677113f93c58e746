/*
 * Opens the share screens by building intents whose extras carry the item, the process or the link
 * under fixed keys. The request codes passed to startActivityForResult (39, 43, 47 and 11) are
 * what the caller's result handler receives. Some entry points play the open transition after the
 * launch and others do not.
 */
package com.cybezo.process.share.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.OwnerShareInfoActivity;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.process.share.ShareManagerActivity;
import com.cybezo.process.share.SharePermissionActivity;
import com.cybezo.process.share.ShareSendActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareRedirectorPresenter extends Presenter {

    public void startShareManager(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, ShareManagerActivity.class);
        intent.putExtra("item", item);
        // The transition is applied after the launch call, for the activity that follows.
        activity.startActivityForResult(intent, 39);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Launched with startActivity, so no result comes back; the menu label goes in as "channel".
     */
    public void startShareSend(Activity activity, BaseItem item, String title) {
        Intent intent = new Intent(activity, ShareSendActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("channel", title);
        activity.startActivity(intent);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    public void startOwnerShareInfo(Activity activity, ShareProcess process) {
        Intent intent = new Intent(activity, OwnerShareInfoActivity.class);
        intent.putExtra("process", process);
        // This launch plays no open transition.
        activity.startActivityForResult(intent,47);
    }

    public void startShareInput(Activity activity, ShareProcess process, int max, String title, String hint) {
        Intent intent = new Intent(activity, ShareInputActivity.class);
        intent.putExtra("max",max);
        intent.putExtra("process",process);
        intent.putExtra("action",title);
        intent.putExtra("hint",hint);
        // "action" holds the title and "max" the limit. The fragment variant below uses the same
        // keys and code.
        activity.startActivityForResult(intent,43);
    }

    public void startShareSend(Activity activity, ShareProcess process, String title) {
        startShareSendWithActors(activity, process, null, title);
    }

    /**
     * A null selectList is allowed. startShareSend passes null so that no "selected_list" extra is
     * set.
     */
    public void startShareSendWithActors(Activity activity, ShareProcess process, List<ProcessActor> selectList, String title) {
        Intent intent = new Intent(activity, ShareSendActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("channel", title);
        // The extra is added only for a non-empty list. It holds each ProcessActor's actor field
        // in selection order, not the ProcessActor itself.
        if (selectList != null && selectList.size() > 0) {
            ArrayList list = new ArrayList();
            for (ProcessActor actor : selectList) {
                list.add(actor.actor);
            }
            intent.putExtra("selected_list", list);
        }

        activity.startActivityForResult(intent, 11);
        CybezoAnimationUtils.applyOpenTransition(activity);
    }

    /**
     * Launching through the fragment sends the result to the fragment's own onActivityResult. It
     * shares request code 11 with the send screen.
     */
    public void startSharePermission(Fragment fragment, SharedLink sharedLink) {
        Intent intent = new Intent(fragment.getActivity(), SharePermissionActivity.class);
        intent.putExtra("SharedLink", sharedLink);
        fragment.startActivityForResult(intent, 11);
    }

    public void startShareInputFromFragment(Fragment fragment, ShareProcess process, int max, String title, String hint) {
        Intent intent = new Intent(fragment.getActivity(), ShareInputActivity.class);
        intent.putExtra("max",max);
        intent.putExtra("process",process);
        intent.putExtra("action",title);
        intent.putExtra("hint",hint);
        fragment.startActivityForResult(intent,43);
    }
}
