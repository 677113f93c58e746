/*
 * Shows one collection to its originator and drives all loading through presenter callbacks.
 * onCreate wires the list's delegates and buttons, then renders the process passed in the intent.
 * onProcessLoaded asks for participants, onParticipantsLoaded splits them into finished and
 * pending actors and requests page 1, and onActorItemsLoaded fills or extends the list and records
 * the page. The adapter holds the shared state (process, page, actors) that every handler reads,
 * and edits made in the colleague picker come back as an added/removed id diff for the operate
 * presenter.
 */
package com.cybezo.process.collection;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.contacts.addcontact.presenter.EditMemberPresenter;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.process.collection.adapter.OriginatorCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionActorDelegate;
import com.cybezo.process.collection.delegate.CollectionItemDelegate;
import com.cybezo.process.collection.delegate.ParticipantCollectInfoHeaderDelegate;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.utils.CalUtils;
import com.cybezo.view.CustomLoadManager;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The originator's page of a collection, opened with it under "collection": the actors who have
 * uploaded, each with its items (5 actors a page, the next page loaded at the list's end), and
 * those still to upload; it closes the collection, sends its link, removes an actor still to
 * upload and adds or removes actors through the colleague picker.
 */
public class OriginatorCollectionInfoActivity extends BaseActionBarActivity implements ICollectionInfoView, ICollectionOperateView {

    /**
     * Request code for the colleague picker; onActivityResult handles only results carrying this
     * code with RESULT_OK.
     */
    static final int REQUEST_EDIT_ACTORS = 21;

    /**
     * Loads the process, its participants and actor items; results return through the
     * ICollectionInfoView callbacks below.
     */
    CollectionInfoPresenter presenter;
    /**
     * Runs close, send-link, remove and edit operations; results return through the
     * ICollectionOperateView callbacks.
     */
    CollectionOperatePresenter operatePresenter;
    OriginatorCollectionInfoAdapter adapter;
    private View loadingView;
    private CustomRefreshLayout refreshLayout;
    private View closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_originator_collection_info);
        loadingView = findViewById(R.id.loading);
        refreshLayout = findViewById(R.id.refresh_layout);
        closeButton = findViewById(R.id.tv_close);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        presenter = new CollectionInfoPresenter(this, this);
        operatePresenter = new CollectionOperatePresenter(this, this);
        adapter = new OriginatorCollectionInfoAdapter(this);
        adapter.addDelegate(new ParticipantCollectInfoHeaderDelegate(this));
        adapter.addDelegate(new TabLayoutDelegate(this) {
            @Override
            public void onTabSelected(int index) {
                // Tab 0 shows each actor's items, and any other tab collapses the list to actors
                // only.
                if (index == 0) {
                    adapter.expandItems();
                } else {
                    adapter.collapseToActors();
                }
            }
        });
        adapter.addDelegate(new CollectionActorDelegate(this) {
            @Override
            public void onRemoveClick(ProcessActor actor) {
                // Uses the adapter's current process id; the row itself is removed only when
                // onActorRemoved reports back.
                operatePresenter.removeActor(adapter.getProcess().id, actor, true);
            }
        });
        adapter.addDelegate(new CollectionItemDelegate(this, true));
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the whole process, which chains through participants
                // back to page 1.
                presenter.loadProcess(adapter.getProcess().id);
            }
        });
        refreshLayout.setOnLoadListener(new CustomLoadManager.OnLoadListener() {
            @Override
            public void onLoad() {
                // The next page is derived from the adapter's page, which advances only in
                // onActorItemsLoaded, so a second trigger before that arrives asks for the same
                // page again.
                loadPage(adapter.getPage() + 1);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatePresenter.closeProcess(adapter.getProcess());
            }
        });
        findViewById(R.id.tv_send_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatePresenter.showSendChannelMenu(adapter.getProcess());
            }
        });
        findViewById(R.id.tv_edit_actors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<User> actors = new ArrayList<>();
                // The picker starts with the current actors preselected, so unpicking one marks it
                // for removal.
                for (ProcessActor actor : adapter.getAllActors()) {
                    actors.add(actor.actor);
                }
                startActivityForResult(new Intent(OriginatorCollectionInfoActivity.this, AllColleagueSelectActivityV2.class)
                        .putExtra("initial_selected", actors).putExtra("colleague_only", true), REQUEST_EDIT_ACTORS);
            }
        });
        // The first render uses the intent's process directly, before any network result.
        onProcessLoaded((CollectionProcess) getIntent().getSerializableExtra("collection"));
    }

    /** Loads the items of the finished actors of this page; past the last page the loading ends. */
    private void loadPage(int page) {
        long[] ids = adapter.getPageIds(page);
        // A null id array means the page is past the last one, so only the indicators are cleared.
        if (ids == null) {
            stopLoading();
        } else {
            presenter.loadActorItems(adapter.getProcess().id, page, ids);
        }
    }

    /**
     * Clears all three loading indicators; it runs after each page load and after any handled
     * network failure.
     */
    private void stopLoading() {
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        refreshLayout.finishLoad();
    }

    @Override
    public void onProcessLoaded(CollectionProcess process) {
        adapter.updateProcess(process);
        adapter.updateProgressText();
        // Closing is offered only for a collection that is neither closed nor expired.
        closeButton.setVisibility(process.is_closed || process.is_expired ? View.GONE : View.VISIBLE);
        presenter.loadParticipants(process.id);
    }

    @Override
    public void onParticipantsLoaded(List<ProcessActor> all, List<ProcessActor> dispatchable) {
        // Finished actors are all minus dispatchable, matched with ProcessActor.equals; for
        // example all A, B, C with B dispatchable leaves A and C finished.
        List<ProcessActor> finished = new ArrayList<>(all);
        finished.removeAll(dispatchable);
        // Cleared first so items from an earlier load do not survive a refresh.
        adapter.clearItems();
        adapter.setFinishedActors(finished);
        adapter.setPendingActors(dispatchable);
        loadPage(1);
    }

    @Override
    public void onActorItemsLoaded(int offset, List<DataTypes.ActorWithItems> actorItemsList) {
        // Offset 1 is a fresh start and replaces the list; any higher offset appends.
        if (offset == 1) {
            adapter.replaceActorItems(actorItemsList);
        } else {
            adapter.addActorItems(actorItemsList);
        }
        // Recorded after the items land so the next load-more asks for offset + 1.
        adapter.setPage(offset);
        stopLoading();
    }

    @Override
    public void onItemsLoaded(DataTypes.ActorWithItems actorWithItems) {

    }

    @Override
    public void onActorRemoved(ProcessActor actor) {
        adapter.removeActor(actor);
    }

    @Override
    public void onCollectionClosed(CollectionProcess process) {
        adapter.updateProcess(process);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onCollectionInitiated(CollectionProcess process) {
        // A newly initiated collection is rendered the same way as a loaded one, participants
        // included.
        onProcessLoaded(process);
    }

    @Override
    public void onInitiateCollectionFailed(NetworkException exception) {
        handleException(exception);
    }

    @Override
    public void onCollectionEdited(List<ProcessActor> addActors, List<ProcessActor> deleteActors, CollectionProcess process) {
        // Actors change before the process and progress text, in the same order onProcessLoaded
        // uses.
        adapter.updateActors(addActors, deleteActors);
        adapter.updateProcess(process);
        adapter.updateProgressText();
    }

    /** The colleagues picked become the actors: the new ones are added, the others removed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_ACTORS && resultCode == RESULT_OK) {
            List<Long> picked = new ArrayList<>();
            for (User user : EditMemberPresenter.getSelectedMembers(data.getExtras())) {
                picked.add(user.id);
            }
            // Starts as every picked id and loses each id that is already an actor, leaving only
            // new ones.
            List<Long> added = new ArrayList<>(picked);
            List<Long> removed = new ArrayList<>();
            for (ProcessActor actor : adapter.getAllActors()) {
                // The cast makes this List.remove(Object), removing the id by value rather than by
                // index; for current actors 1, 2, 3 and picks 2, 3, 4 this leaves added = [4].
                added.remove((Long) actor.id);
                // Current actors missing from the picks are removed; in the same example removed =
                // [1].
                if (!picked.contains(actor.id)) {
                    removed.add(actor.id);
                }
            }
            // The boxed id lists are turned into primitive arrays for the presenter.
            operatePresenter.editCollection(adapter.getProcess(), CalUtils.toPrimitive(added.toArray(new Long[0])),
                    CalUtils.toPrimitive(removed.toArray(new Long[0])), null);
        }
    }

    /** A failed load also ends the loading. */
    @Override
    public boolean handleException(NetworkException exception) {
        // Clears the indicators before the base handling so a failed load does not leave a spinner
        // showing.
        stopLoading();
        return super.handleException(exception);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(Params.builder().title(getString(R.string.collection_details)).backVisible(true).build());
        return true;
    }
}
