package com.cybezo.preview;

import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.utils.Utils;
import com.cybezo.zju.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The preview page in its plainest form, until the preview issue: the file's name as the title,
 * and the size and text of its offline copy.
 */
public class PreviewPageActivity extends BaseActionBarActivity {

    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        File file = new File(String.valueOf(getIntent().getStringExtra(EXTRA_PATH)));
        try {
            content.setText(Utils.formatSize(file.length(), "") + "\n\n"
                    + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            content.setText(R.string.preview_fail);
        }
        setContentView(content);
    }

    @Override
    public boolean setupActionBar() {
        FileItem file = (FileItem) getIntent().getSerializableExtra(EXTRA_FILE);
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(file == null ? null : file.name).build());
        return true;
    }
}
