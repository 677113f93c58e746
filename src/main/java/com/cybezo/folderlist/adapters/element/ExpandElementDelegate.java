/*
 * Draws an ExpandElement as a full-width, centered text row built in code. Binding picks the "show
 * fewer" text when the element is expanded, and otherwise "show all" with its count filled in. It
 * hands a tap to onExpandClick, which does nothing here and is the hook a subclass overrides.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.zju.R;

import java.util.List;

/**
 * Shows an ExpandElement: "show all (count)" or "show fewer"; a tap goes to onExpandClick.
 */
public class ExpandElementDelegate extends ListAdapterDelegate<ExpandElement> {

    private final Context context;

    public ExpandElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return ExpandElement.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView text = new TextView(context);
        // 12 dp turned into pixels. At density 2.0 that is 24 px of padding on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        // RecyclerView layout params are set directly because the view is made in code rather than
        // inflated against the parent.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        final ExpandElement element = (ExpandElement) item;
        TextView text = (TextView) holder.itemView;
        // For example, expand=false with count=7 shows the show_all string formatted with 7.
        text.setText(element.expand ? context.getString(R.string.show_fewer) : context.getString(R.string.show_all, element.count));
        // The color is applied as a raw color int, and textColor keeps its int default until
        // setTextColor is called.
        text.setTextColor(element.textColor);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, not read again when the tap
                // happens.
                onExpandClick(v, element, position);
            }
        });
    }

    /** The row was tapped. */
    public void onExpandClick(View view, ExpandElement item, int position) {
    }
}
