package com.cybezo.folderselect.file;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

/**
 * Chooses files of the drive, browsed as FolderSelectActivity browses folders: one, or several
 * with "allow_multiple"; the files of "disableList" cannot be chosen. The bar's right action hands
 * the chosen files back under "selectedFiles".
 */
public class FileSelectActivity extends FolderSelectActivity {

    /** The chosen files of a result's extras; null when it holds none. */
    @SuppressWarnings("unchecked")
    public static ArrayList<FileItem> getSelectedItems(Bundle bundle) {
        return bundle == null ? null : (ArrayList<FileItem>) bundle.getSerializable("selectedFiles");
    }

    private boolean isMultiple() {
        return getIntent().getBooleanExtra("allow_multiple", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView.setChoiceMode(isMultiple() ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected int getRowLayout() {
        return isMultiple() ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice;
    }

    @Override
    protected boolean isItemEnabled(BaseItem item) {
        ArrayList<?> disabled = (ArrayList<?>) getIntent().getSerializableExtra("disableList");
        return disabled == null || !disabled.contains(item);
    }

    @Override
    protected boolean showsFiles() {
        return true;
    }

    @Override
    protected void onConfirm(SpaceLocation location) {
        ArrayList<FileItem> files = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checked.get(i) && adapter.getItem(i) instanceof FileItem) {
                files.add((FileItem) adapter.getItem(i));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("selectedFiles", files));
        finish();
    }
}
