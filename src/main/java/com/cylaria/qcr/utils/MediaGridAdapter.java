/*
 * Backs an image-picker grid of image cells, with a leading camera cell at position 0 when
 * showCamera is set, which shifts every image by one. getItemViewType separates the two cell kinds
 * so that recycled views match their layout. Image cells are bound through ImageViewHolder, which
 * draws the checkmark and mask from selectedImages and loads the file with Glide. setImages resets
 * the selection, selectPaths and toggleSelection fill it, and setImageSize fixes the square cell
 * size that getView enforces; each of these changes calls notifyDataSetChanged. Thumbnails load
 * only after setImageSize has given a positive size.
 */
package com.cylaria.qcr.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylaria.qcr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid image adapter
 */
public class MediaGridAdapter extends BaseAdapter {

    /**
     * View type ids; they must stay below getViewTypeCount, which returns 2.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private boolean showCamera = true;
    /**
     * Read in bind on every redraw. setShowCheckmark changes it without notifying, so the change
     * appears when rows are next bound.
     */
    private boolean showCheckmark = true;

    private List<MediaItem> images = new ArrayList<>();
    /**
     * Checked with contains and remove, so membership depends on MediaItem equality.
     */
    private List<MediaItem> selectedImages = new ArrayList<>();

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Cell edge in pixels. It stays 0 until setImageSize is called, and while it is 0 bind loads
     * no thumbnails.
     */
    private int imageSize;

    /**
     * Starts as MATCH_PARENT in both directions and is replaced by an imageSize square in
     * setImageSize.
     */
    private AbsListView.LayoutParams layoutParams;

    public MediaGridAdapter(Activity activity, boolean showCamera) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        if (showCamera) {
            // The camera cell adds one; for example, 10 images give 11 cells.
            return images.size() + 1;
        }
        return images.size();
    }

    @Override
    public MediaItem getItem(int position) {
        if (showCamera) {
            if (position == 0) {
                // The camera cell has no item behind it.
                return null;
            }
            return images.get(position - 1);
        } else {
            return images.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            if (position == 0) {
                return TYPE_CAMERA;
            }
        }

        return TYPE_IMAGE;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            // Camera cells are always inflated fresh, and the null tag marks them as holding no
            // ImageViewHolder.
            view = inflater.inflate(R.layout.list_item_camera, viewGroup, false);
            view.setTag(null);
        } else if (type == TYPE_IMAGE) {
            ImageViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_image, viewGroup, false);
                holder = new ImageViewHolder(view);
            } else {
                holder = (ImageViewHolder) view.getTag();
                // A recycled view without a holder tag is inflated anew instead of being cast.
                if (holder == null) {
                    view = inflater.inflate(R.layout.list_item_image, viewGroup, false);
                    holder = new ImageViewHolder(view);
                }
            }
            if (holder != null) {
                holder.bind(getItem(position));
            }
        }
        /**
         * Fix GridView item height not equals to width
         */
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
        // Reapplies the params whenever the height differs from imageSize. Before setImageSize,
        // imageSize is 0 and the MATCH_PARENT params are the ones applied.
        if (lp.height != imageSize) {
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * ViewHolder
     */
    class ImageViewHolder {

        ImageView image;
        ImageView checkmark;
        View mask;

        ImageViewHolder(View view) {
            image = view.findViewById(R.id.image);
            checkmark = view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            view.setTag(this);
        }

        void bind(MediaItem item) {
            // A null item leaves the reused views showing whatever they held before.
            if (item == null) {
                return;
            }
            if (showCheckmark) {
                checkmark.setVisibility(View.VISIBLE);

                // Selected cells get the selected icon and a visible mask, and other cells get the
                // unselected icon with the mask removed from layout.
                if (selectedImages.contains(item)) {
                    checkmark.setImageResource(R.drawable.btn_selected);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    checkmark.setImageResource(R.drawable.btn_unselected);
                    mask.setVisibility(View.GONE);

                }
            } else {
                checkmark.setVisibility(View.GONE);
            }
            File imageFile = new File(item.path);
            // With no size set yet, the image view is left unloaded.
            if (imageSize > 0) {
               Glide.with(activity)
                        .load(imageFile).centerCrop()
                        .error(R.drawable.default_error).placeholder(R.drawable.default_error)
                        .dontAnimate().into(image);
            }
        }
    }

    public void setShowCamera(boolean show) {
        // Only a real change redraws, since showing or hiding the camera shifts every position.
        if (showCamera == show) return;

        showCamera = show;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCheckmark(boolean show) {
        showCheckmark = show;
    }

    public void toggleSelection(MediaItem item) {
        // Repeated calls alternate: the first adds the item and the second removes it, each
        // followed by a redraw.
        if (selectedImages.contains(item)) {
            selectedImages.remove(item);
        } else {
            selectedImages.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Paths are matched case-insensitively against item paths. Call this after setImages, which
     * clears the selection.
     */
    public void selectPaths(ArrayList<String> paths) {
        // Paths with no matching image are skipped, and matches are appended to the selection in
        // the order the paths are given.
        for (String path : paths) {
            MediaItem image = findImageByPath(path);
            if (image != null) {
                selectedImages.add(image);
            }
        }
        // Redraws only when the selection is non-empty after the loop.
        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    private MediaItem findImageByPath(String path) {
        // A linear scan that returns the first item whose path matches ignoring case, or null when
        // nothing matches or the list is empty.
        if (images == null || images.size() <= 0) return null;

        for (MediaItem item : images) {
            if (item.path.equalsIgnoreCase(path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 设置数据集
     *
     * @param images
     */
    public void setImages(List<MediaItem> images) {
        // The selection is cleared before the list changes, so it never refers to items from an
        // earlier list.
        selectedImages.clear();
        // Holds the caller's list itself, not a copy; null or empty input clears the list
        // currently held.
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    public void setImageSize(int imageSize) {
        // An equal size is a no-op. Otherwise new square params are built and a redraw lets
        // getView resize each cell.
        if (this.imageSize == imageSize) return;
        this.imageSize = imageSize;
        layoutParams = new AbsListView.LayoutParams(this.imageSize, this.imageSize);
        notifyDataSetChanged();
    }
}
