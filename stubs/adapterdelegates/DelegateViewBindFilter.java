package adapterdelegates;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the adapter-delegates library's DelegateViewBindFilter (not served): called after
 * a delegate has bound a row, to adjust it.
 */
public interface DelegateViewBindFilter<T> {

    void onBind(T item, int position, RecyclerView.ViewHolder holder);
}
