/*
 * Feeds a list view with photo folders and places a synthetic first row that totals the images of
 * every folder and shows the first folder's cover. Row positions are shifted by one against the
 * folders list, so getItem takes position - 1 and getItem(0) is null. setFolders replaces the data
 * and setSelectedIndex moves the indicator, and both trigger a redraw. getView shows the indicator
 * only on the row whose position equals selectedIndex. Covers load through Picasso as square
 * center crops of coverSize pixels.
 */
package com.cylaria.qcr.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaria.qcr.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder list adapter
 */
public class FolderAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<NamedItem> folders = new ArrayList<>();

    /**
     * Cover edge length in pixels, read once from the folder_cover_size dimension and used as both
     * width and height of every Picasso resize.
     */
    int coverSize;
    /**
     * A row position, not a folder index: 0 selects the all-images row, and folder k sits at row k
     * + 1.
     */
    int selectedIndex = 0;

    public FolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * Sums the children of all folders; for example, folders with 3 and 5 children give 8. A null
     * or empty list yields 0.
     */
    private int countAllImages() {
        int count = 0;
        if (folders == null || folders.size() <= 0)
            return count;
        for (NamedItem folder : folders) {
            count += folder.children.size();
        }
        return count;
    }

    @Override
    public int getCount() {
        // One extra row for the all-images entry, so an adapter with no folders still reports 1.
        return folders.size() + 1;
    }

    @Override
    public NamedItem getItem(int position) {
        if (position == 0) return null;
        return folders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_folder, parent, false);
            holder = new FolderViewHolder(convertView);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        // A reused view that carries no FolderViewHolder tag is returned as it is, without being
        // bound.
        if (holder == null)
            return convertView;
        if (position == 0) {
            holder.name.setText("所有图片");
            holder.size.setText(countAllImages() + "张");
            // The all-images row borrows the cover of the first folder and loads nothing when
            // there are no folders.
            if (folders.size() > 0) {
                NamedItem folder = folders.get(0);
                Picasso.with(context).load(new File(folder.cover.path)).placeholder(R.drawable.default_error)
                        .resize(coverSize, coverSize).centerCrop().into(holder.cover);
            }
        } else
            holder.bind(getItem(position));
        // Compared against the row position, so with the default of 0 the all-images row starts
        // out marked.
        if (selectedIndex == position) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 设置数据集
     *
     * @param folders
     */
    public void setFolders(List<NamedItem> folders) {
        // Keeps the caller's list itself, not a copy. Null or empty input instead clears whatever
        // list the adapter currently holds, which may be one passed in earlier.
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // An unchanged index skips the redraw.
        if (selectedIndex == index)
            return;

        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    class FolderViewHolder {
        ImageView cover;
        TextView name;
        TextView size;
        ImageView indicator;

        FolderViewHolder(View view) {
            cover = view.findViewById(R.id.cover);
            name = view.findViewById(R.id.name);
            size = view.findViewById(R.id.size);
            indicator = view.findViewById(R.id.indicator);
            view.setTag(this);
        }

        void bind(NamedItem folder) {
            name.setText(folder.label);
            size.setText(folder.children.size() + "张");
            // 显示图片
            Picasso.with(context).load(new File(folder.cover.path)).error(R.drawable.default_error)
                    .resize(coverSize, coverSize).centerCrop().into(cover);

        }
    }
}
