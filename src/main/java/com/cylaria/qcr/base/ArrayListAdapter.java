/*
 * Base ListView adapter that keeps its rows in the public items list. Each mutator that changes
 * the list calls notifyDataSetChanged, and getCount reads the size of items. Subclasses supply
 * getView.
 */
package com.cylaria.qcr.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/*
* 功能描述：基本的的ArrayList对应的适配器
*/

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    public List<T> items = new ArrayList<>();

    public void resetItems() {

        // A fresh list is created, so any list obtained earlier from getItems keeps its old rows.
        items = new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // A null argument is ignored. Otherwise the rows are copied into a new list, so later
        // edits to the caller's list don't reach the adapter.
        if (items != null) {
            this.items = new ArrayList<>();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(int position) {
        // An out-of-range position leaves the list unchanged, but the adapter still notifies.
        try {
            items.remove(position);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void addItem(T item) {
        if (item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }
}
