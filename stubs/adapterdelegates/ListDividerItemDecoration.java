package adapterdelegates;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the adapter-delegates library's ListDividerItemDecoration (not served): draws a
 * divider under each row of a vertical list. A row whose holder is a DividerOperateInterface gets
 * the holder's divider (none for null); other rows get the theme's list divider.
 */
public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {

    /** A view holder that chooses the divider under its row. */
    public interface DividerOperateInterface {

        Drawable getDividerDrawable(int position);
    }

    private final Drawable defaultDivider;

    public ListDividerItemDecoration(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        defaultDivider = array.getDrawable(0);
        array.recycle();
    }

    private Drawable getDivider(RecyclerView parent, View child) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (holder instanceof DividerOperateInterface) {
            return ((DividerOperateInterface) holder).getDividerDrawable(holder.getAdapterPosition());
        }
        return defaultDivider;
    }

    private static int heightOf(Drawable divider) {
        return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, heightOf(getDivider(parent, view)));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = getDivider(parent, child);
            if (divider != null) {
                int top = child.getBottom() + Math.round(child.getTranslationY());
                divider.setBounds(child.getLeft(), top, child.getRight(), top + heightOf(divider));
                divider.draw(canvas);
            }
        }
    }
}
