/*
 * Shows a participant's view of one collection process: a header, the participant's submitted
 * items and any pending uploads in one RecyclerView, plus a bottom upload button. The process
 * comes from saved state or the launching Intent, or else is fetched by the id in the message.
 * CollectionInfoPresenter reports back through onProcessLoaded, which requests the items, and
 * onItemsLoaded then fills the list. Uploads go through the shared UploadCollectionItemHelper, and
 * their progress returns on transferListener, which is registered at the end of onCreate and
 * removed in onDestroy. Access-denied and not-found errors either reload the process or close the
 * screen, guided by the accessDenied flag that the listener and handleNetworkException share.
 */
package com.cybezo.process.collection;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.collection.adapter.ParticipantCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionItemDelegate;
import com.cybezo.process.collection.delegate.CollectionUploadItemDelegate;
import com.cybezo.process.collection.delegate.ParticipantCollectInfoHeaderDelegate;
import com.cybezo.process.collection.delegate.UploadTextDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadType;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.workbench.message.BaseMessageDetailActivity;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

public class ParticipantCollectionInfoActivity extends BaseMessageDetailActivity implements ICollectionInfoView {

    /**
     * Loads the process and its items; results come back through the ICollectionInfoView callbacks
     * below.
     */
    CollectionInfoPresenter presenter;
    /**
     * Holds the current process as well as the rows; refresh, uploads, dialogs and
     * onSaveInstanceState all read adapter.getProcess(), so it must have a process before those
     * run.
     */
    ParticipantCollectionInfoAdapter adapter;
    private FileUploadPresenter filePresenter;
    private Message message;

    private View loadingView;
    private CustomRefreshLayout refreshLayout;
    private View uploadButton;
    private TextView uploadTextView;
    /**
     * Shared singleton, assigned in initUploadHelper at the end of onCreate.
     */
    UploadCollectionItemHelper uploadHelper;
    /**
     * Id used to fetch this process's upload records from the helper; it is set in onCreate before
     * the listener is registered.
     */
    long processId;
    /**
     * Receives upload state changes from the shared transfer observer; they may arrive off the
     * main thread, so all adapter work is posted with runOnUiThread.
     */
    private OnTransferStateChangeListener<CollectionUploadRecord> transferListener = new OnTransferStateChangeListener<CollectionUploadRecord>() {
        @Override
        public void onStateChanged(final CollectionUploadRecord record, Object param, Object ext) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Start and cancel change which records exist, so the whole record list for
                    // this process is refetched and replaced; every other state updates only the
                    // one row.
                    if (record.state.equals(CollectionUploadRecord.State.start) || record.state.equals(CollectionUploadRecord.State.cancel)) {
                        ArrayList<CollectionUploadRecord> records = UploadCollectionItemHelper.getRecords(processId);
                        adapter.replaceRecords(records, false);
                    } else if (record.state.equals(CollectionUploadRecord.State.fault)) {
                        if (record.exception instanceof NetworkException) {

                            // Access denied means the collection no longer accepts uploads: the
                            // flag is set so that a later denied reload finishes the activity,
                            // this process's records are cleared from the helper and removed from
                            // the list, and the dialog offers a reload.
                            if (((NetworkException) record.exception).getExceptionType().equals(NetworkException.NetExcep.resource_access_denied)) {
                                accessDenied = true;
                                adapter.removeRecords(uploadHelper.clearRecords(processId));
                                showErrorDialog(getString(R.string.collection_is_invailed));
                            } else if (((NetworkException) record.exception).getExceptionType().equals(NetworkException.NetExcep.resource_not_found)) {
                                adapter.removeRecords(uploadHelper.clearRecords(processId));
                                showErrorDialog(getString(R.string.collection_is_invailed));
                            } else {
                                // Any other fault only refreshes the row, so it shows as failed
                                // and can be retried by tapping it.
                                adapter.updateRecord(record);
                            }
                        } else {
                            adapter.updateRecord(record);
                        }
                    } else {
                        adapter.updateRecord(record);
                    }
                }
            });
        }
    };
    /**
     * Set by an access-denied upload fault, reset by every onProcessLoaded, and read by
     * handleNetworkException to decide between showing a dialog and finishing.
     */
    boolean accessDenied = false;

    /**
     * Sends the chosen cloud file ids to ProcessApi.collectItems with the flag true. On success it
     * shows a loading dialog and reloads the process so the new items appear; on failure the error
     * goes to handleNetworkException. Both callbacks are moved to the UI thread.
     */
    private void removeItems(long collectionId, long[] itemIds) {
        NetEngine.getInstance().request(ProcessApi.collectItems(collectionId, itemIds, true)).enqueue(new NetCallBack<DataTypes.CollectionUploadResponse>() {
            @Override
            public void onSuccess(DataTypes.CollectionUploadResponse collectionUploadResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.builder().message("").build().show(getSupportFragmentManager());
                        presenter.loadProcess(adapter.getProcess().id);
                    }
                });
            }

            @Override
            public void onFailure(final NetworkException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleNetworkException(exception);
                    }
                });
            }
        });
    }

    /**
     * Non-null while the error dialog is showing, so several failed uploads reporting at once
     * produce one dialog rather than a stack.
     */
    DialogFragment dialog;

    /**
     * Shows at most one non-cancelable dialog. Its button clears the field, so a later error can
     * show again, and reloads the process behind a loading dialog that onItemsLoaded or
     * onProcessLoaded later dismisses.
     */
    private void showErrorDialog(String msg) {
        if (dialog == null) {
            dialog = SimpleDialogBuilder.builder()
                    .setContent(msg)
                    .setPositiveText(getString(R.string.know))
                    .setCancelable(false)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ParticipantCollectionInfoActivity.this.dialog = null;
                            LoadingBuilder.builder().message("").build().show(getSupportFragmentManager());
                            presenter.loadProcess(ParticipantCollectionInfoActivity.this.adapter.getProcess().id);
                        }
                    })
                    .build()
                    .show(getHostActivity().getSupportFragmentManager(), "refresh_simple_dialog");
        }
    }

    /**
     * Called after each process load and sets one of three button states: closed or expired gives
     * grey text and a toast on tap; an invalid process gives grey text and is made unclickable;
     * otherwise the text takes the theme color and a tap opens the upload menu.
     */
    private void updateUploadButton(CollectionProcess process) {
        if (process.is_closed || process.is_expired) {
            uploadTextView.setTextColor(Color.parseColor("#dbdcdd"));
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast(getString(R.string.collection_has_been_closed_and_could_not_upload), ToastType.error);
                }
            });
        } else {
            if (!process.is_valid) {
                uploadTextView.setTextColor(Color.parseColor("#dbdcdd"));
                uploadButton.setClickable(false);
            } else {
                uploadTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.application_theme_color));
                uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ParticipantCollectionInfoActivity activity = ParticipantCollectionInfoActivity.this;
                        SlidingMenuFactory factory = new SlidingMenuFactory(activity.getContext());
                        BottomSlidingNewDialog menuDialog = factory.createUploadMenuDialog();
                        menuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(MenuItemBean item, View v, int position) {
                                String title = item.text;
                                if (title.equals(activity.getString(R.string.photo))) {
                                    // Gallery images and local files both open the local picker
                                    // and differ only in UploadType; the chosen paths come back
                                    // through onLocalFilesSelected.
                                    FileUploadPresenter.openLocalPicker(activity, null, UploadType.collection_image);
                                } else if (title.equals(activity.getString(R.string.take_photo))) {
                                    // Taking a photo first asks for storage permission; the
                                    // captured path later arrives at onPhotoCaptured.
                                    FileUploadPresenter.requestStoragePermission(activity);
                                } else if (title.equals(activity.getString(R.string.local_file))) {
                                    FileUploadPresenter.openLocalPicker(activity, null, UploadType.collection_upload);
                                } else if (title.equals(activity.getString(R.string.select_yifangyun_file, activity.getString(R.string.app_name)))) {
                                    // The file selector returns its choice to
                                    // onCloudFilesSelected, which sends all ids in one request.
                                    FileUploadPresenter.openFileSelector(activity, null, null, true);
                                }
                            }
                        });
                        menuDialog.show(activity, "createUploadCollectionItemMenuDialog");
                    }
                });
            }
        }
    }

    /**
     * The listener touches the adapter and processId, so this must run after both are set;
     * onDestroy removes the same listener.
     */
    private void initUploadHelper() {
        uploadHelper = UploadCollectionItemHelper.getInstance();
        UploadCollectionItemHelper.getTransferObserver().addListener(transferListener);
    }

    /**
     * Builds the row types for the list; the only click handling attached here is the retry on
     * upload rows.
     */
    private void initAdapterDelegates() {
        ParticipantCollectInfoHeaderDelegate headerDelegate = new ParticipantCollectInfoHeaderDelegate(this);
        CollectionUploadItemDelegate uploadItemDelegate = new CollectionUploadItemDelegate(this);
        CollectionItemDelegate collectionItemDelegate = new CollectionItemDelegate(this, false);
        UploadTextDelegate uploadTextDelegate = new UploadTextDelegate(this);
        uploadItemDelegate.setItemClickListener(new ItemClickListener<CollectionUploadRecord>() {
            @Override
            public void onItemClick(View view, CollectionUploadRecord record, int position) {
                // tapping a failed upload retries it
                if (record.isFault()) {
                    UploadCollectionItemHelper.getInstance().retry(record);
                }
            }
        });
        adapter.addDelegate(headerDelegate);
        adapter.addDelegate(uploadItemDelegate);
        adapter.addDelegate(collectionItemDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        adapter.addDelegate(uploadTextDelegate);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onActorItemsLoaded(int offset, List<DataTypes.ActorWithItems> actorItemsList) {

    }

    /**
     * Last step of a load: stops pull-to-refresh, re-reads the pending upload records from the
     * helper before setting the server items, then dismisses both the loading dialog and the
     * inline loading view.
     */
    @Override
    public void onItemsLoaded(DataTypes.ActorWithItems actorWithItems) {
        refreshLayout.setRefreshing(false);
        adapter.replaceRecords(UploadCollectionItemHelper.getRecords(adapter.getProcess().id), true);
        adapter.setItems(actorWithItems.process_items);
        LoadingBuilder.dismiss(this.getSupportFragmentManager());
        hideLoading();
    }

    /**
     * A successful load means access is working again, so the flag is cleared. An invalid process
     * gets no items request, so the list is emptied and every loading indicator ends here; a valid
     * one keeps the indicators until onItemsLoaded. onCreate also calls this directly with the
     * process it was given.
     */
    @Override
    public void onProcessLoaded(CollectionProcess process) {
        accessDenied = false;
        adapter.setProcess(process);
        if (!process.is_valid) {
            adapter.clearItemsAndRecords();
            hideLoading();
            refreshLayout.setRefreshing(false);
            LoadingBuilder.dismiss(this.getSupportFragmentManager());
        } else {
            presenter.loadItems(process.id);
        }
        // Runs on both branches, so the button always reflects the latest process flags.
        updateUploadButton(process);
    }

    @Override
    public void onParticipantsLoaded(List<ProcessActor> all, List<ProcessActor> dispatchable) {

    }

    /**
     * process_is_stopped shows the reload dialog. On the first access-denied error a dialog lets
     * the user close the screen; if an upload fault already set accessDenied and the reload is
     * still denied, the screen finishes at once. Other types go to the base class, whose return
     * value is passed on.
     */
    @Override
    public boolean handleNetworkException(NetworkException e) {
        if (e.getExceptionType().equals(NetworkException.NetExcep.process_is_stopped)) {
            showErrorDialog(e.getMessage());
            return true;
        } else if (e.getExceptionType().equals(NetworkException.NetExcep.resource_access_denied)) {
            if (accessDenied) {
                LoadingBuilder.dismiss(this.getSupportFragmentManager());
                finish();
                return true;
            } else {
                SimpleDialogBuilder.builder()
                        .setContent(getString(R.string.collection_is_invailed))
                        .setNegativeText(getString(R.string.know))
                        .setCancelable(false)
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only a negative button is set on this dialog, so this check
                                // matches the one button it shows.
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    finish();
                                }
                            }
                        })
                        .build().show(getSupportFragmentManager(), "collection_error")
                ;
                return true;
            }
        } else {
            return super.handleNetworkException(e);
        }
    }

    @Override
    public String getPageName() {
        return ParticipantCollectionInfoActivity.class.getSimpleName();
    }

    @Override
    protected Message getMessage() {
        return message;
    }

    @Override
    public boolean setupActionBar() {
        Params.Builder builder = Params.builder().title(getString(R.string.collection_details)).backVisible(true);
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    /**
     * Results from pickers, camera or the file selector are passed to filePresenter, which calls
     * the handler methods set up in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        filePresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: views first, then the presenters, then the adapter and its delegates, then
     * the process is shown or fetched, and the upload helper last, once the adapter and processId
     * exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_collection_info);
        loadingView = findViewById(R.id.loading);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        uploadButton = findViewById(R.id.fl_upload);
        uploadTextView = findViewById(R.id.tv_upload);
        ViewCompat.setElevation(uploadButton, getResources().getDimension(R.dimen.bottom_btn_elevation));
        presenter = new CollectionInfoPresenter(this, this);
        // Each captured photo or selected local file becomes its own upload for the current
        // process; cloud files are not uploaded but sent together through removeItems.
        filePresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onPhotoCaptured(String path) {
                CollectionProcess collection = adapter.getProcess();
                uploadHelper.upload(collection.id, path);
            }

            @Override
            public void onLocalFilesSelected(ArrayList<UploadFileBeen> list) {
                CollectionProcess collection = adapter.getProcess();
                for (UploadFileBeen file : list) {
                    uploadHelper.upload(collection.id, file.getPath());
                }
            }

            @Override
            public void onCloudFilesSelected(ArrayList<FileItem> fileList) {
                // Ignores the result if the list is null or no process has loaded yet, since the
                // request needs the process id.
                if (fileList == null || adapter == null || adapter.getProcess() == null) {
                    return;
                }
                // For example, two selected files with ids 5 and 9 give itemIds {5, 9} in
                // selection order.
                long[] itemIds = new long[fileList.size()];
                for (int i = 0; i < fileList.size(); i++) {
                    FileItem fileItem = fileList.get(i);
                    itemIds[i] = fileItem.id;
                }
                removeItems(adapter.getProcess().id, itemIds);
            }
        });
        // Pull-to-refresh reloads only the process; onProcessLoaded then chains on to the items
        // request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadProcess(adapter.getProcess().id);
            }
        });
        // Only pull-to-refresh is used here; load-more is turned off.
        refreshLayout.setLoadEnable(false);
        CollectionProcess collection;
        // Saved state takes priority over the Intent, so a recreated activity keeps the process it
        // last loaded instead of the one it was launched with.
        if (savedInstanceState != null) {
            message = (Message) savedInstanceState.getSerializable("message");
            collection = (CollectionProcess) savedInstanceState.getSerializable("collection");
        } else {
            message = (Message) getIntent().getSerializableExtra("message");
            collection = (CollectionProcess) getIntent().getSerializableExtra("collection");
        }
        adapter = new ParticipantCollectionInfoAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getPageContext()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initAdapterDelegates();
        showLoading();
        // With a process in hand, the screen fills right away and requests items; otherwise the
        // message must be present, since its CollectionBundle supplies the id to fetch.
        if (collection != null) {
            processId = collection.id;
            onProcessLoaded(collection);
        } else {
            long processId = message.getMessageContent(Message.CollectionBundle.class).process_id;
            this.processId = processId;
            presenter.loadProcess(processId);
        }
        initUploadHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so the shared observer stops holding and calling into this activity
        // once it is destroyed.
        UploadCollectionItemHelper.getTransferObserver().removeListener(transferListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("message", message);
        // Stores whatever process the adapter holds at that moment, so onCreate can skip the fetch
        // if that process is non-null.
        outState.putSerializable("collection", adapter.getProcess());
    }
}
