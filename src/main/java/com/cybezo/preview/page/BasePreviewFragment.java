/*
 * Hosts one preview page. showPreview records the request and, unless the page already loaded it,
 * shows the loading overlay and asks the subclass's loadSource for a local source. loadLocalSource
 * fills in a missing name and video thumbnail, and decrypts to a temp cache when needed. startLoad
 * then places a subclass-created Previewable child fragment in R.id.preview_content and hands it
 * the params, with this fragment as callback. Failures and progress come back through the callback
 * methods, possibly off the main thread, and are posted to the UI thread, where the error or
 * loading holder updates the PageContainer; loadState decides whether a repeated showPreview loads
 * again.
 */
package com.cybezo.preview.page;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.PreviewCallback;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.coredata.EncryptRepretationService;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.framework.BaseFragment;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.DataTypes.Representation;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.network.NetworkException.ErrorMsg;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.preview.processor.IPageItemManagerView;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.zju.R;

public abstract class BasePreviewFragment extends BaseFragment implements PreviewCallback, PreviewPageInterface {
    /**
     * Host activity, cast in onAttach; told when a preview is shown or when the file is
     * unavailable.
     */
    IPageItemManagerView pageItemManagerView;
    ErrorPageHolder errorPageHolder;
    LoadingPageHolder loadingPageHolder;
    ItemEventProcesser itemEventProcesser;
    PageContainer pageContainer;
    private OnTouchPageListener touchPageListener;
    FileItem currentFileItem;
    LoadPreviewRequest currentRequest;
    /**
     * Starts at none. showPreview resets it to none on a new or forced request and sets loading
     * before loadSource; startLoad sets success and onLoadFailed sets error. Only success stops
     * showPreview from loading again.
     */
    LoadState loadState = LoadState.none;

    /**
     * Posted with zero delay so the child fragment work runs on a later main loop pass rather than
     * inside the caller, such as a decrypt callback. The detached check is made only when posting.
     * If no Previewable can be found or created, nothing changes and loadState keeps its value.
     */
    void startLoad(final PreviewParams params) {
        if (!isDetached()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Previewable previewable = findPreviewable();
                    if (previewable == null) {
                        previewable = ensurePreviewable();
                    }
                    if (previewable != null) {
                        loadState = LoadState.success;
                        previewable.loadPreview(params, BasePreviewFragment.this);
                        pageContainer.setOverlayVisible(false);
                        pageItemManagerView.onPreviewShown(currentFileItem);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Reuses the Previewable already in R.id.preview_content, or asks the subclass for one built
     * from the current request; commitNow makes it findable at once by findPreviewable. The stored
     * touch listener is re-applied on each call so a new child receives it. Returns null when the
     * fragment is not added.
     */
    final Previewable ensurePreviewable() {
        Previewable previewable = null;
        if (isAdded()) {
            previewable = findPreviewable();
            if (previewable == null) {
                previewable = createPreviewable(getCurrentRequest().fileItem, getCurrentRequest());
            }
            if (!previewable.isAdded()) {
                getChildFragmentManager().beginTransaction().replace(R.id.preview_content, previewable).commitNow();
            }
            previewable.setOnTouchPageListener(touchPageListener);
        }
        return previewable;
    }

    /**
     * Only a PDF previewable supplies a thumbnail adapter, sized from imageSize; any other or
     * absent previewable gives null.
     */
    public RecyclerView.Adapter createThumbAdapter(ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener listener) {
        Previewable previewable = findPreviewable();
        if (previewable instanceof PdfDecoderFragment) {
            return ((PdfDecoderFragment) previewable).createPreviewAdapter(listener, imageSize.getWidth(), imageSize.getHeight());
        }
        return null;
    }

    protected abstract Previewable createPreviewable(FileItem fileItem, LoadPreviewRequest request);

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle saveInstance) {
        // pageContainer must be assigned before the two holders are built, because both
        // constructors read it to find or install their views.
        pageContainer = (PageContainer) LayoutInflater.from(getAttachedContext()).inflate(R.layout.layout_preview_page, null);
        errorPageHolder = new ErrorPageHolder(this);
        loadingPageHolder = new LoadingPageHolder(this);
        // Neither overlay shows until showPreview or showError turns it on.
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(false);
        return pageContainer;
    }

    @Override
    protected String getFragmentTag() {
        return BasePreviewFragment.class.toString();
    }

    /**
     * Maps a failure reason to display text. A null reason, a name that is still not a NetExcep
     * constant after trimming, or a constant whose ErrorMsg text is empty all give the generic
     * preview_fail string. For example, " too_large " trims to too_large and yields that
     * constant's message if it has one.
     */
    public String getErrorMessage(String reason) {
        if (reason == null) {
            return getString(R.string.preview_fail);
        }
        NetExcep netExcep;
        try {
            netExcep = NetExcep.valueOf(reason.trim());
        } catch (IllegalArgumentException e) {
            // reason is not a known error type
            return getString(R.string.preview_fail);
        }
        ErrorMsg errorMsg = new ErrorMsg(netExcep);
        return TextUtils.isEmpty(errorMsg.getMessage()) ? getString(R.string.preview_fail) : errorMsg.getMessage();
    }

    public void setTouchPageListener(final OnTouchPageListener touchPageListener) {
        // Kept so that ensurePreviewable can hand it to a Previewable created later.
        this.touchPageListener = touchPageListener;
        Previewable previewable = findPreviewable();
        if (previewable != null) {
            previewable.setOnTouchPageListener(touchPageListener);
        }
    }

    protected abstract void loadSource(LoadPreviewRequest request);

    @Override
    public void loadLocalSource(LoadPreviewRequest request, PreviewParams params) {
        AppDebug.debug(getTag(), "====================== ConcealUtils loadLocalSource " + params.getName());
        // A missing name falls back to the current file item's name; showPreview sets
        // currentFileItem before loadSource runs.
        if (params.getName() == null) {
            params.setName(currentFileItem.name);
        }
        // A video without a thumbnail gets the cached 720 video image URL, built from the file's
        // version key and id.
        if (CybezoFileCache.isVideo(currentFileItem) && params.getThumbUri() == null) {
            params.setThumbUri(Uri.parse(ImageLoaderHelper.getCacheUrl(currentFileItem.getFile_version_key(), currentFileItem.id, Category.image_video_720.name())));
        }

        // Already decrypted sources load directly. Otherwise the source path is decrypted to a
        // temp cache with the params' key, or with the file version key when that key is empty,
        // and DecryptListener calls startLoad when decryption finishes.
        if (params.isDecrypted()) {
            startLoad(params);
        } else {//decrypt
            ConcealUtils.decryptFileToTmpCache(params.getSourceUri().getPath(), TextUtils.isEmpty(params.getDecryptKey()) ? currentFileItem.getFile_version_key() : params.getDecryptKey(), new DecryptListener(this, params));

        }

    }

    @Override
    public void onLoadFailed(LoadPreviewRequest request, Representation representation, final Exception e) {
        // The state is set at once on the calling thread, while the error page is drawn later on
        // the UI thread.
        loadState = LoadState.error;
        if (e != null) {
            e.printStackTrace();
        }
        runOnUiThread(new LoadFailedRunnable(this, representation, e));

    }

    public void showPreview(LoadPreviewRequest request, boolean force) {
        // A request that differs from the current one by equals, or force, clears loadState and
        // removes the old child fragment so the next startLoad creates a fresh Previewable. For
        // the same request after a success, only the request fields are set and nothing reloads.
        boolean reload = !request.equals(currentRequest);
        if (reload || force) {
            loadState = LoadState.none;
            FragmentManager fm = getChildFragmentManager();
            Fragment previewable = fm.findFragmentById(R.id.preview_content);
            if (previewable != null) {
                fm.beginTransaction().remove(previewable).commitNow();
            }
        }
        setCurrentRequest(request);
        currentFileItem = currentRequest.fileItem;
        // Any state other than success, including error after a failed attempt, starts a new load
        // with the loading overlay on.
        if (loadState != LoadState.success) {
            loadState = LoadState.loading;
            pageContainer.setIsError(false);
            pageContainer.setIsLoading(true);
            loadSource(request);
        }
    }


    public abstract void updateFileItem(FileItem newItem);


    @Override
    public void onLoadingProgress(final FileItem fileItem, final String loadingType, final String msg, final int progress) {
        // Progress may arrive from a worker thread, so the update is posted to the UI thread.
        runOnUiThread(new LoadProgressRunnable(this, progress, msg));
    }

    /**
     * Shows the error overlay with msg, or with text derived from error when msg is empty, then
     * picks the button from the error name.
     */
    protected void showError(String error, String msg) {
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(true);

        errorPageHolder.setErrorText(TextUtils.isEmpty(msg) ? getErrorMessage(error) : msg);

        // A null or unrecognised name stays unknown, which replaces the text with the generic
        // message and offers a reload.
        NetExcep netExcep = NetExcep.unknown;
        if (error != null) {
            try {
                netExcep = NetExcep.valueOf(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing or denied files are reported to the activity. Unsupported, slow or too large
        // previews offer a download, shown only if the item's permissions allow it. Any other
        // constant hides the button.
        switch (netExcep) {
            case resource_not_found:
            case resource_access_denied:
                pageItemManagerView.onFileUnavailable(currentFileItem);
                break;
            case preview_not_supported:
            case not_support:
            case media_not_support:
            case repretation_need_long_times:
            case too_large:
                errorPageHolder.showDownloadButton();
                errorPageHolder.setButtonVisible(PermissionsManager.canDownload(currentFileItem.parsePermissions()));
                break;
            case unknown:
                errorPageHolder.setErrorText(getString(R.string.preview_fail));
                errorPageHolder.showReloadButton();
                errorPageHolder.setButtonVisible(true);
                break;

            default:
                errorPageHolder.setButtonVisible(false);
                break;
        }

    }

    /**
     * Only affects a PDF previewable; any other is ignored.
     */
    public void setPdfEnabled(boolean enable) {
        Previewable pdfPreviewable = findPreviewable();
        if (pdfPreviewable instanceof PdfDecoderFragment) {
            ((PdfDecoderFragment) pdfPreviewable).setControlsVisible(enable);
        }

    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle saveInstance) {
        super.onVisibilityChanged(visible, saveInstance);
        setTouchPageListener(touchPageListener);
        refreshPreview(getCurrentRequest());
    }

    public void setCurrentRequest(LoadPreviewRequest currentRequest) {
        this.currentRequest = currentRequest;
    }

    /**
     * Any exception from the child fragment lookup is swallowed, and a child that is not a
     * Previewable is ignored; both give null.
     */
    public Previewable findPreviewable() {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.preview_content);
            return (fragment instanceof Previewable) ? (Previewable) fragment : null;
        } catch (Exception ignored) {
        }
        return null;
    }

    public void refreshPreview(LoadPreviewRequest request) {
        showPreview(request, false);
    }

    public String getFileVersionKey() {
        return currentFileItem.getFile_version_key();
    }

    public int getPageCount() {
        Previewable previewable = findPreviewable();
        // Reports one page when no previewable is present.
        return previewable != null ? previewable.getPageCount() : 1;
    }

    public FileItem getFileItem() {
        return currentFileItem;
    }

    public LoadPreviewRequest getCurrentRequest() {
        return currentRequest;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IPageItemManagerView or this cast throws.
        pageItemManagerView = (IPageItemManagerView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the last request is restored from saved state under the key written in
        // onSaveInstanceState.
        itemEventProcesser = new ItemEventProcesser(this, null);
        if (savedInstanceState != null && savedInstanceState.containsKey("LoadPreviewRequest")) {
            currentRequest = (LoadPreviewRequest) savedInstanceState.getSerializable("LoadPreviewRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The request is stored as Serializable and read back in onCreate.
        outState.putSerializable("LoadPreviewRequest", currentRequest);
    }

    @Override
    public String getDecryptPassword() {
        // The password comes from the stored encrypted representation for the current version key;
        // unencrypted files or missing records give an empty string.
        if (CybezoFileCache.isEncrypted(getFileItem())) {
            EncryptRepretation encryptRepretation = EncryptRepretationService.findByVersionKey(getFileVersionKey());
            if (encryptRepretation != null) {
                return encryptRepretation.decryptPassword();
            }
        }
        return "";
    }
}
