/*
 * Browses device storage as a list and returns the chosen file paths as an activity result. open()
 * replaces the list with one folder's entries and records it in folder. Tapping a directory row
 * calls open() on it, and back calls open() on the parent until the storage root is reached. The
 * bar's action button reads the list's checked positions, keeps only regular files, and finishes
 * with their paths. getSelectedFiles is the caller's side, turning that result bundle into
 * UploadFileBeen objects.
 */
package com.cybezo.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.zju.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks files of the device, from the shared storage's root: a tapped folder opens, back goes up;
 * one file, or several with Intent.EXTRA_ALLOW_MULTIPLE. The bar's right action ("confirmText",
 * else done) hands the picked paths back under "ItemSelectedFile".
 */
public class FilePickerActivity extends BaseActionBarActivity {

    /**
     * The folder now listed. onBackPressed compares it with the storage root, and the bar shows
     * its name.
     */
    private File folder;
    private ListView listView;
    private ArrayAdapter<File> adapter;

    /** The picked files of a result's extras; null when it holds none. */
    public static ArrayList<UploadFileBeen> getSelectedFiles(Bundle bundle) {
        // A null bundle or a missing key both give null, but a result holding an empty list gives
        // an empty list.
        ArrayList<String> paths = bundle == null ? null : bundle.getStringArrayList("ItemSelectedFile");
        if (paths == null) {
            return null;
        }
        ArrayList<UploadFileBeen> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new UploadFileBeen(path));
        }
        return files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean multiple = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        listView = new ListView(this);
        // The extra picks the choice mode, and the matching built-in row layout below draws a
        // checkbox or a radio button.
        listView.setChoiceMode(multiple ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<File>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                // A trailing slash is the only thing that marks a directory row as one you can
                // open.
                view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // File rows do nothing here beyond the list's own check toggling. A directory row
                // opens at once, and open() then clears its check.
                if (adapter.getItem(position).isDirectory()) {
                    open(adapter.getItem(position));
                }
            }
        });
        setContentView(listView);
        // Listing starts at the shared storage root, which is also the point where back stops
        // going up.
        open(Environment.getExternalStorageDirectory());
    }

    /** Shows the folder's folders, then its files, each by name. */
    private void open(File folder) {
        this.folder = folder;
        File[] files = folder.listFiles();
        // listFiles gives null when a folder can't be read, and an empty array keeps the loops
        // below working.
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        // Checks are kept by position, so they must be dropped before the rows change or they
        // would land on the new folder's entries.
        listView.clearChoices();
        adapter.clear();
        // Pass 0 adds directories and pass 1 adds files, each in sorted order. For example, sorted
        // [a.txt, b (folder), c.txt] shows as b/, a.txt, c.txt.
        for (int pass = 0; pass < 2; pass++) {
            for (File file : files) {
                if (file.isDirectory() == (pass == 0)) {
                    adapter.add(file);
                }
            }
        }
        setTitle(folder.getName());
    }

    @Override
    public void onBackPressed() {
        // Below the root, back goes up one level. At the root it leaves the activity without
        // setting a result.
        if (!folder.equals(Environment.getExternalStorageDirectory())) {
            open(folder.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean setupActionBar() {
        String confirmText = getIntent().getStringExtra("confirmText");
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(folder.getName())
                .rightText(confirmText != null ? confirmText : getString(R.string.done))
                .rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> paths = new ArrayList<>();
                        SparseBooleanArray checked = listView.getCheckedItemPositions();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            // Checked directories are skipped, so only regular files are returned.
                            if (checked.get(i) && adapter.getItem(i).isFile()) {
                                paths.add(adapter.getItem(i).getPath());
                            }
                        }
                        // RESULT_OK is sent even when nothing was picked, carrying an empty list.
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra("ItemSelectedFile", paths));
                        finish();
                    }
                }).build());
        return true;
    }
}
