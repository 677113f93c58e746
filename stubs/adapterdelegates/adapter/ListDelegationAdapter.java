package adapterdelegates.adapter;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.display.BaseDisplayList;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the adapter-delegates library's ListDelegationAdapter (not served): a RecyclerView
 * adapter over a list of items, each row shown by the first added delegate that takes its item.
 * Subclasses change the list through items and notify the changes themselves.
 */
public class ListDelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items = new BaseDisplayList<>();
    private final List<ListAdapterDelegate> delegates = new ArrayList<>();

    public void addDelegate(ListAdapterDelegate delegate) {
        delegates.add(delegate);
    }

    /** Shows these items (none for null) in place of the earlier ones. */
    public void setItems(Collection<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The index of the delegate that shows the item at this position. */
    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate shows the item at " + position + ": " + item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegates.get(holder.getItemViewType()).bindViewHolder(items.get(position), position, holder, payloads);
    }
}
