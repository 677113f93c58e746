/*
 * Shows and changes the sharing of the BaseItem passed under "item". On start it asks ShareLinkApi
 * for the item's shares and shows the last one not closed, or a create action when none is open;
 * process holds that share, and readers derives the reader list from it. Create and change-readers
 * both open the colleague picker, and onActivityResult turns the picked users into id lists for
 * ShareOperatorPresenter, whose callbacks redisplay the share and mark the page changed. finish
 * then reports RESULT_OK only when something changed.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ShareLinkApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.zju.R;
import com.serverconfig.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The share of an item: opened with the item under "item". It shows the item's open share (its
 * link, readers and watermark), which is sent, given other readers or closed here; with none, it
 * shares the item with the colleagues picked. It ends with RESULT_OK when the share changed.
 */
public class ShareManagerActivity extends BaseActionBarActivity implements IShareOperatorView, View.OnClickListener {

    /**
     * The two request codes tell apart a picker opened to create a share from one opened to change
     * its readers.
     */
    private static final int REQUEST_CREATE = 1;
    private static final int REQUEST_READERS = 2;

    private BaseItem item;
    private ShareOperatorPresenter presenter;
    /** The open share, or null. */
    private ShareProcess process;
    /**
     * Set by each of the three presenter callbacks and read only in finish.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);
        item = (BaseItem) getIntent().getSerializableExtra("item");
        setTitle(item.name);
        presenter = new ShareOperatorPresenter(this, this);
        // One listener serves all four buttons; onClick tells them apart by view id.
        for (int id : new int[]{R.id.share_create, R.id.share_send, R.id.share_readers, R.id.share_close}) {
            findViewById(id).setOnClickListener(this);
        }
        NetEngine.getInstance().newCall(ShareLinkApi.getShareProcesses(item)).enqueue(new NetCallBack<DataTypes.ShareProcessesResponse>() {
            @Override
            public void onSuccess(final DataTypes.ShareProcessesResponse result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareProcess open = null;
                        // The loop does not stop at the first open share, so with several open
                        // ones the last in the list is shown.
                        for (ShareProcess share : result.processes) {
                            if (!share.is_closed) {
                                open = share;
                            }
                        }
                        show(open);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                handleException(exception);
            }
        });
    }

    /** Shows the open share, or the action that creates one when there is none. */
    private void show(ShareProcess share) {
        // Stored before readers() runs below, since readers reads this field.
        process = share;
        findViewById(R.id.share_none).setVisibility(share == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.share_open).setVisibility(share == null ? View.GONE : View.VISIBLE);
        if (share != null) {
            List<String> names = new ArrayList<>();
            // Names follow the share just stored, in the order of its actors.
            for (User reader : readers()) {
                names.add(reader.name);
            }
            ((TextView) findViewById(R.id.share_link)).setText(getString(R.string.share_link, share.share_link.getUrl(ServiceConfig.getHost())));
            ((TextView) findViewById(R.id.share_reader_list)).setText(getString(R.string.share_reader_list, TextUtils.join(", ", names)));
            ((TextView) findViewById(R.id.share_watermark_state)).setText(share.is_forward_watermark ? R.string.share_watermark_on : R.string.share_watermark_off);
        }
    }

    /** The open share's readers as the colleague picker's members; none without a share. */
    private ArrayList<User> readers() {
        ArrayList<User> readers = new ArrayList<>();
        // Without a share the list is empty, so the create picker starts with nobody selected.
        if (process != null) {
            for (ProcessActor actor : process.actors) {
                readers.add(actor.actor);
            }
        }
        return readers;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_create || v.getId() == R.id.share_readers) {
            // Both buttons open the same picker, limited to colleagues and preselected with the
            // current readers; only the request code differs.
            Intent picker = new Intent(this, AllColleagueSelectActivityV2.class).putExtra("colleague_only", true)
                    .putExtra("initial_selected", readers());
            startActivityForResult(picker, v.getId() == R.id.share_create ? REQUEST_CREATE : REQUEST_READERS);
        } else if (v.getId() == R.id.share_send) {
            presenter.showShareMenu(process);
        } else if (v.getId() == R.id.share_close) {
            presenter.confirmCloseShareProcess(process);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code ends here with no change.
        if (resultCode != RESULT_OK || (requestCode != REQUEST_CREATE && requestCode != REQUEST_READERS)) {
            return;
        }
        // The picked users are read from the picker's extras through EditMemberPresenter.
        List<User> picked = EditMemberPresenter.getSelectedMembers(data.getExtras());
        List<User> readers = readers();
        if (requestCode == REQUEST_CREATE) {
            ShareProcess share = new ShareProcess();
            share.share_link = new DataTypes.SharedLink();
            share.share_link.item = item;
            // readers is empty when no share is open, so every picked user becomes an actor; the
            // watermark choice is read from the checkbox at this moment.
            presenter.createShareProcess(share, null, ids(picked, readers), ((CheckBox) findViewById(R.id.share_watermark)).isChecked());
        } else {
            // Users to add are the picked minus the current, users to remove the current minus the
            // picked: current {A, B} and picked {B, C} give add [C] and remove [A]. The share's
            // watermark setting is kept.
            presenter.editShareProcess(process, ids(picked, readers), ids(readers, picked), null, process.is_forward_watermark);
        }
    }

    /** The ids of the users that are not among the others. */
    private static long[] ids(List<User> users, List<User> others) {
        // Works on a copy, so removeAll leaves the caller's list intact; matching uses
        // User.equals.
        List<User> left = new ArrayList<>(users);
        // removeAll drops every entry equal to one in others, repeats included; with others empty,
        // all users stay.
        left.removeAll(others);
        long[] ids = new long[left.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = left.get(i).id;
        }
        // The order follows users; an empty result is an empty array, not null.
        return ids;
    }

    @Override
    public void onShareProcessCreated(ShareProcess process) {
        changed = true;
        // Showing the new share also sets process, so later edits and closing act on it.
        show(process);
    }

    @Override
    public void onShareProcessEdited(List<ProcessActor> addActors, List<ProcessActor> deleteActors, ShareProcess process) {
        changed = true;
        show(process);
    }

    @Override
    public void onShareProcessClosed(ShareProcess process) {
        changed = true;
        // Closing clears process, so the page returns to the create action.
        show(null);
    }

    @Override
    public void finish() {
        // Without a change no result is set here.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
