/*
 * Shows a grid of image paths and tracks which of them are checked in one list that the click
 * listeners share. bindItem resets each row, starts loading its path, and draws the check state
 * from checkedItems. A tap goes through ItemClickListener, which adds or removes the path and
 * redraws the tapped row itself. In single-select mode, a tap on an unchecked item first empties
 * the list and redraws the last tapped holder as unchecked.
 */
package com.cybezo.imagechoose.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.imagecache.ImageSize;
import com.cybezo.imagechoose.utils.CommonAdapter;
import com.cybezo.imagechoose.utils.ImageViewHolder;
import com.cybezo.zju.R;

import java.util.ArrayList;

public class ImagePageAdapter extends CommonAdapter<String> {
    /**
     * When true, tapping an unchecked item drops every other check first; ItemClickListener reads
     * it directly.
     */
    boolean singleSelect = false;
    /**
     * Holder of the item most recently tapped into the checked state; single-select mode uses it
     * only to redraw that row as unchecked.
     */
    ImageViewHolder lastSelectedHolder;
    private ImageSize imageSize;
    /**
     * Kept in check order, with at most one copy of each path, because setChecked always removes
     * before it adds.
     */
    private final ArrayList<String> checkedItems = new ArrayList<>();

    public ImagePageAdapter(Context context, int resId, boolean singleSelect, ImageSize imageSize) {
        super(context, null, resId);
        this.singleSelect = singleSelect;
        this.imageSize = imageSize;
    }

    @Override
    protected ImageViewHolder getViewHolder(int i, View view, final ViewGroup viewGroup) {
        // The base class supplies the holder. The image is then forced to full width and to
        // imageSize's height; if the view has no layout params it keeps its size.
        ImageViewHolder holder = super.getViewHolder(i, view, viewGroup);
        ImageView imageView = (ImageView) holder.getView(R.id.id_item_image);
        ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
        if (imageViewParams != null) {
            imageViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageViewParams.height = imageSize.getHeight();
            imageView.setLayoutParams(imageViewParams);
        }
        return holder;
    }

    public void clearSelection() {
        // Only the list is emptied; rows already drawn keep their check marks until they are bound
        // again or redrawn.
        checkedItems.clear();
    }

    @Override
    public void bindItem(ImageViewHolder helper, String item) {
        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        // Blanks the view before the new path loads, so a reused row does not keep showing the
        // previous image.
        mImageView.setImageResource(R.color.transparent);
        //设置图片路径
        helper.setImagePath(R.id.id_item_image, item);
        //设置是否选中
        ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
        // Clears any dimming left from an earlier bind; the filter is put back below only for
        // checked paths.
        mImageView.setColorFilter(null);
        // A fresh listener on every bind ties the tap to the path now shown in this holder.
        mImageView.setOnClickListener(new ItemClickListener(this, helper, item));
        if (isChecked(item)) {
            mSelect.setImageResource(R.drawable.vector_check_box_selected);
            // The same filter that select() applies, so checked rows look the same whether they
            // were bound or tapped.
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            mSelect.setImageResource(R.drawable.vector_check_box_unchecked);
        }
    }

    public void setChecked(String item, boolean checked) {
        // Removing first means checking an already checked path moves it to the end of the order,
        // and unchecking a path that is absent does nothing.
        checkedItems.remove(item);
        if (checked) {
            checkedItems.add(item);
        }
    }

    public boolean isChecked(String item) {
        return checkedItems.contains(item);
    }

    /** The checked paths, in the order they were checked. */
    public ArrayList<String> getCheckedItems() {
        // Returns the adapter's own list, so changes a caller makes to it change the selection.
        return checkedItems;
    }

    private String selectedItem;

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public boolean canSelect() {
        // select() asks this before checking an item; a false result turns the tap on an unchecked
        // item into a no-op.
        return true;
    }

    static class ItemClickListener implements View.OnClickListener {

        final ImagePageAdapter adapter;
        private ImageViewHolder holder;
        private String item;

        public ItemClickListener(ImagePageAdapter adapter, ImageViewHolder holder, String item) {
            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
        }

        private void deselect(ImageView imageView, ImageView mSelect) {
            adapter.setChecked(item, false);
            mSelect.setImageResource(R.drawable.vector_check_box_unchecked);
            imageView.setColorFilter(null);
        }

        private void select(ImageView imageView, ImageView mSelect) {
            if (adapter.canSelect()) {
                adapter.setChecked(item, true);
                mSelect.setImageResource(R.drawable.vector_check_box_selected);
                imageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }

        @Override
        public void onClick(View v) {
            //已经被选择
            ImageView mImageView = (ImageView) holder.getView(R.id.id_item_image);
            ImageView mSelect = (ImageView) holder.getView(R.id.id_item_select);
            // Toggle: a checked path is unchecked; otherwise it is checked, after clearing the
            // others in single-select mode.
            if (adapter.isChecked(item)) {
                deselect(mImageView, mSelect);
            } else {
                if (adapter.singleSelect) {
                    // Empties the whole list, then redraws only the last tapped holder, since that
                    // is the only row this listener can still reach.
                    adapter.clearSelection();
                    if (adapter.lastSelectedHolder != null) {
                        ImageView lastSelectImageView = (ImageView) adapter.lastSelectedHolder.getView(R.id.id_item_image);
                        ImageView lastSelectCheckImageView = (ImageView) adapter.lastSelectedHolder.getView(R.id.id_item_select);
                        if (lastSelectImageView != null && lastSelectCheckImageView != null)
                            deselect(lastSelectImageView, lastSelectCheckImageView);
                    }
                }
                select(mImageView, mSelect);
                // Recorded even when canSelect() refused the check, so the next single-select tap
                // redraws this row.
                adapter.lastSelectedHolder = holder;
            }

        }


    }
}
