package com.cybezo.imagechoose.imageloader;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.imagechoose.utils.ImageViewHolder;
import com.cybezo.zju.R;

/**
 * Toggles one item on click and mirrors the state in the checkbox icon and the dark overlay that
 * bindItem also applies.
 */
class ImagePageAdapter$ItemClickListener implements View.OnClickListener {

    final ImagePageAdapter adapter;
    private ImageViewHolder holder;
    private String item;

    public ImagePageAdapter$ItemClickListener(ImagePageAdapter adapter, ImageViewHolder holder, String item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    private void deselect(ImageView imageView, ImageView mSelect) {
        adapter.setChecked(item, false);
        mSelect.setImageResource(R.drawable.vector_check_box_unchecked);
        imageView.setColorFilter(null);
    }

    /**
     * Does nothing when canSelect returns false, so the cell stays unchecked.
     */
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
        if (adapter.isChecked(item)) {
            deselect(mImageView, mSelect);
        } else {
            // In single-select mode the adapter state is cleared first, then the previous holder's
            // views are unchecked before the new item is selected.
            if (adapter.singleSelect) {
                adapter.clearSelection();
                if (adapter.lastSelectedHolder != null) {
                    ImageView lastSelectImageView = (ImageView) adapter.lastSelectedHolder.getView(R.id.id_item_image);
                    ImageView lastSelectCheckImageView = (ImageView) adapter.lastSelectedHolder.getView(R.id.id_item_select);
                    if (lastSelectImageView != null && lastSelectCheckImageView != null)
                        deselect(lastSelectImageView, lastSelectCheckImageView);
                }
            }
            select(mImageView, mSelect);
            // Recorded even when canSelect refused the selection.
            adapter.lastSelectedHolder = holder;
        }

    }


}
