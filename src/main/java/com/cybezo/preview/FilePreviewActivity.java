package com.cybezo.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.preview.page.BasePreviewFragment;
import com.cybezo.preview.page.OfflinePreviewPageFragment;
import com.cybezo.preview.page.OnlinePreviewPageFragment;
import com.cybezo.preview.processor.IPageItemManagerView;
import com.cybezo.zju.R;

/**
 * The preview page of a file (extra "file", a FileItem): the file's name in the bar above the
 * preview of its offline copy, or of the server's preview when it is not kept offline. A tap on
 * the page hides or shows the bar and the PDF controls; a file that is gone closes the page.
 */
public class FilePreviewActivity extends BaseActionBarActivity implements IPageItemManagerView, OnTouchPageListener {

    public static final String EXTRA_FILE = "file";

    private BasePreviewFragment previewFragment;
    private boolean toolbarShown = true;

    public static void open(Context context, FileItem fileItem) {
        context.startActivity(new Intent(context, FilePreviewActivity.class).putExtra(EXTRA_FILE, fileItem));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.preview_page);
        setContentView(content);
        previewFragment = (BasePreviewFragment) getSupportFragmentManager().findFragmentById(R.id.preview_page);
        if (previewFragment == null) {
            boolean offline = OfflineItemService.getInstance().find(getFileItem().id) != null;
            previewFragment = offline ? new OfflinePreviewPageFragment() : new OnlinePreviewPageFragment();
            // set before the fragment resumes, which shows the current request
            previewFragment.setCurrentRequest(LoadPreviewRequest.getPreviewInstance(getFileItem()));
            getSupportFragmentManager().beginTransaction().add(R.id.preview_page, previewFragment).commit();
        }
        previewFragment.setTouchPageListener(this);
    }

    private FileItem getFileItem() {
        return (FileItem) getIntent().getSerializableExtra(EXTRA_FILE);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getFileItem().name).build());
        return true;
    }

    @Override
    public void onPreviewShown(FileItem fileItem) {
        setTitle(fileItem.name);
    }

    @Override
    public void onFileUnavailable(FileItem fileItem) {
        MessageToast.show(this, getString(R.string.file_unavailable));
        finish();
    }

    @Override
    public void onSingleTap(View view) {
        toolbarShown = !toolbarShown;
        getActionLayoutManager().getLayout().setVisibility(toolbarShown ? View.VISIBLE : View.GONE);
        previewFragment.setPdfEnabled(toolbarShown);
    }

    @Override
    public boolean isToolbarShown() {
        return toolbarShown;
    }
}
