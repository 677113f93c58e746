package adapterdelegates;

import android.view.View;

/**
 * Stand-in for the adapter-delegates library's ItemClickListener (not served): a tap on a row of
 * a delegate.
 */
public interface ItemClickListener<T> {

    void onItemClick(View view, T item, int position);
}
