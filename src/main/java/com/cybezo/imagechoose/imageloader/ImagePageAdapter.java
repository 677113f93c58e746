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

/**
 * Grid adapter over image path strings. Selection state is read through isChecked and canSelect,
 * and in single-select mode the click listener unchecks the previous pick.
 */
public class ImagePageAdapter extends CommonAdapter<String> {
    boolean singleSelect = false;
    /**
     * Holder of the most recent pick; the click listener uses it in single-select mode to reset
     * that cell's checkbox and tint.
     */
    ImageViewHolder lastSelectedHolder;
    private ImageSize imageSize;
    private final ArrayList<String> checkedItems = new ArrayList<>();

    public ImagePageAdapter(Context context, int resId, boolean singleSelect, ImageSize imageSize) {
        super(context, null, resId);
        this.singleSelect = singleSelect;
        this.imageSize = imageSize;
    }

    @Override
    protected ImageViewHolder getViewHolder(int i, View view, final ViewGroup viewGroup) {
        // Every holder, new or recycled, gets a full-width image of the configured height so all
        // cells line up. If the view has no layout params yet, its size is left unchanged.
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
        checkedItems.clear();
    }

    @Override
    public void bindItem(ImageViewHolder helper, String item) {
        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        // Clears the previous bitmap before the new path loads, so a recycled cell doesn't briefly
        // show the old image.
        mImageView.setImageResource(R.color.transparent);
        //设置图片路径
        helper.setImagePath(R.id.id_item_image, item);
        //设置是否选中
        ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
        // The tint is reset because a recycled view may still carry the selected overlay; it is
        // put back only when the item is checked.
        mImageView.setColorFilter(null);
        // A fresh listener per bind ties the click to this item rather than the one the view
        // showed before recycling.
        mImageView.setOnClickListener(new ImagePageAdapter$ItemClickListener(this, helper, item));
        if (isChecked(item)) {
            mSelect.setImageResource(R.drawable.vector_check_box_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            mSelect.setImageResource(R.drawable.vector_check_box_unchecked);
        }
    }

    public void setChecked(String item, boolean checked) {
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
        return checkedItems;
    }

    private String selectedItem;

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public boolean canSelect() {
        return true;
    }
}
