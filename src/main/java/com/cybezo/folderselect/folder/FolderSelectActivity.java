/*
 * Browses the drive one folder at a time, keeping a stack of opened locations whose top is the
 * folder shown. A tapped folder is pushed and loaded; back pops one level and reloads the folder
 * below it. Each load asks for the folder's children on the network and fills the list on the UI
 * thread, but only if that folder is still on top. Subclasses change the row layout, which rows
 * are enabled, whether files are listed and what the done action returns.
 */
package com.cybezo.folderselect.folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.zju.R;

import java.util.ArrayList;

/**
 * Chooses a folder of the drive, from the personal space's root or the "spaceLocation" extra: a
 * tapped folder opens, back goes up. The bar's right action hands the open folder back under
 * "spaceLocation".
 */
public class FolderSelectActivity extends BaseActionBarActivity {

    /**
     * Never empty after onCreate: the start location is pushed first, and back never pops the last
     * one.
     */
    private final ArrayList<SpaceLocation> opened = new ArrayList<>();
    protected ListView listView;
    protected ArrayAdapter<BaseItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        // The row layout is read once here, so a subclass must decide it from the intent, not from
        // state set after super.onCreate.
        adapter = new ArrayAdapter<BaseItem>(this, getRowLayout()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                BaseItem item = getItem(position);
                // Folders show a trailing slash, e.g. "Docs" shows as "Docs/", to tell them from
                // files.
                view.setText(item.isFolder() ? item.name + "/" : item.name);
                view.setEnabled(isItemEnabled(item));
                return view;
            }

            // False makes the list ask isEnabled for each row, so disabled rows cannot be tapped.
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return isItemEnabled(getItem(position));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped file opens nothing here; the list's choice mode alone checks it.
                if (adapter.getItem(position).isFolder()) {
                    opened.add(new SpaceLocation(adapter.getItem(position)));
                    load();
                }
            }
        });
        setContentView(listView);
        SpaceLocation start = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
        // Without an extra, browsing starts at the personal space's root, folder id 0.
        opened.add(start != null ? start : new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
        load();
    }

    protected int getRowLayout() {
        return android.R.layout.simple_list_item_1;
    }

    /** Whether the item can be tapped. */
    protected boolean isItemEnabled(BaseItem item) {
        return true;
    }

    /** Whether files are listed after the folders. */
    protected boolean showsFiles() {
        return false;
    }

    /** The folder open now. */
    protected SpaceLocation getLocation() {
        return opened.get(opened.size() - 1);
    }

    /** Hands the folder back. */
    protected void onConfirm(SpaceLocation location) {
        setResult(RESULT_OK, new Intent().putExtra("spaceLocation", location));
        finish();
    }

    private void load() {
        final SpaceLocation location = getLocation();
        // The title changes at once, before the reply comes; setContentView above already built
        // the action bar, so it can be set.
        refreshActionBar();
        NetEngine.getInstance().newCall(FileFolderApi.getFolderChildren(location.getFolderId())).enqueue(new NetCallBack<DataTypes.FolderChildrenResponse>() {
            @Override
            public void onSuccess(final DataTypes.FolderChildrenResponse result) {
                // The adapter and list are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Identity, not folder id: each visit pushes a new SpaceLocation, so a
                        // late reply is dropped, e.g. tap A, then B before A answers, and A's
                        // children are never shown.
                        if (location == getLocation()) {
                            // Clears checked positions so choices from the previous folder don't
                            // stay on the new rows.
                            listView.clearChoices();
                            adapter.clear();
                            adapter.addAll(result.folders);
                            if (showsFiles()) {
                                adapter.addAll(result.files);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                // On failure the list keeps the previous folder's rows while the title already
                // names the new one.
                handleException(exception);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (opened.size() > 1) {
            opened.remove(opened.size() - 1);
            load();
        } else {
            // Back at the start location leaves the page with no result.
            super.onBackPressed();
        }
    }

    @Override
    public boolean setupActionBar() {
        // Null for a space's root, which takes the personal space title.
        String name = getLocation().getName();
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .title(name != null ? name : getString(R.string.personal_space))
                .rightText(getString(R.string.done)).rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirms whichever folder is on top when tapped, not when the bar was
                        // set.
                        onConfirm(getLocation());
                    }
                }).build());
        return true;
    }
}
