/*
 * Lists every image path in MediaStore's external images, newest added first, in a three-column
 * grid of square cells a third of the screen wide. Tapping the bar's right action returns the
 * paths the adapter reports as checked. getSelectedImages turns a result's extras back into upload
 * entries, one for each path.
 */
package com.cybezo.imagechoose;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.imagechoose.imageloader.ImagePageAdapter;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.zju.R;

import java.util.ArrayList;

/**
 * Picks images of the device (MediaStore, the latest first) in a grid: one, or several with
 * Intent.EXTRA_ALLOW_MULTIPLE. The bar's right action ("confirmText", else done) hands the picked
 * paths back under "itemSelectedImage".
 */
public class ImageSelectedActivity extends BaseActionBarActivity {

    private static final int COLUMNS = 3;
    private ImagePageAdapter adapter;

    /** The picked images of a result's extras; null when it holds none. */
    public static ArrayList<UploadFileBeen> getSelectedImages(Bundle bundle) {
        // A null bundle and a bundle without the key both give null, so callers can tell no result
        // apart from an empty pick.
        ArrayList<String> paths = bundle == null ? null : bundle.getStringArrayList("itemSelectedImage");
        if (paths == null) {
            return null;
        }
        ArrayList<UploadFileBeen> images = new ArrayList<>();
        for (String path : paths) {
            images.add(new UploadFileBeen(path));
        }
        return images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer division: on a 1080-pixel-wide screen each cell is 360 by 360, and any remainder
        // pixels are dropped.
        int cell = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        boolean multiple = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // The adapter gets !multiple, which is true when the caller did not allow several images.
        adapter = new ImagePageAdapter(this, R.layout.image_grid_item, !multiple, new ImageSize(cell, cell));
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(adapter);
        setContentView(grid);
        ArrayList<String> paths = new ArrayList<>();
        // Only the DATA column is requested, which is why the loop reads column 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.setItems(paths);
    }

    @Override
    public boolean setupActionBar() {
        String confirmText = getIntent().getStringExtra("confirmText");
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.pick_images))
                .rightText(confirmText != null ? confirmText : getString(R.string.done))
                .rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result holds whatever the adapter has checked, possibly nothing; the
                        // caller reads it back with getSelectedImages.
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra("itemSelectedImage", adapter.getCheckedItems()));
                        finish();
                    }
                }).build());
        return true;
    }
}
