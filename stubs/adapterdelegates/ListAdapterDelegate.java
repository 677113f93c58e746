package adapterdelegates;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the adapter-delegates library's ListAdapterDelegate (not served): one kind of row
 * of a ListDelegationAdapter. It says which items it shows (isForViewType, or getItemClass), makes
 * their view holders and binds them. A row tap goes to the listener set by setOnItemClickListener.
 */
public abstract class ListAdapterDelegate<T> {

    private ItemClickListener<T> itemClickListener;
    private DelegateViewBindFilter<T> viewBindFilter;

    /**
     * Whether this delegate shows the item. By default, an instance of getItemClass(), or any item
     * when the delegate names no class.
     */
    public boolean isForViewType(Object item) {
        Class itemClass = getItemClass();
        return itemClass == null || itemClass.isInstance(item);
    }

    /** The class of the items this delegate shows; null for any. */
    protected Class getItemClass() {
        return null;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads);

    /** The holder whose view takes the row tap; the row's holder itself by default. */
    protected RecyclerView.ViewHolder getContentHolder(RecyclerView.ViewHolder holder) {
        return holder;
    }

    /**
     * Binds a row for the adapter: the tap listener first, so that a delegate may set its own in
     * onBindViewHolder, then the delegate's binding and the bind filter.
     */
    @SuppressWarnings("unchecked")
    public void bindViewHolder(final Object item, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        final ItemClickListener<T> listener = itemClickListener;
        if (listener != null) {
            getContentHolder(holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    listener.onItemClick(v, (T) item, current == RecyclerView.NO_POSITION ? position : current);
                }
            });
        }
        onBindViewHolder(item, position, holder, payloads);
        if (viewBindFilter != null) {
            viewBindFilter.onBind((T) item, position, holder);
        }
    }

    public void setOnItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    public void setViewBindFilter(DelegateViewBindFilter<T> viewBindFilter) {
        this.viewBindFilter = viewBindFilter;
    }
}
