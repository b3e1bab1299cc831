/*
 * Hands row views and view types to a ViewBinder and keeps the caller's ArrayList itself, not a
 * copy. clearList, addAll and removeItem therefore change the caller's list and refresh the
 * ListView, while direct edits to the list show only after notifyDataSetChanged.
 */
package com.normevo.millreef.adapters.abstracts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A ListView adapter over a live ArrayList whose rows are made by a ViewBinder.
 */
public class ArrayListAdapter<T> extends BaseAdapter {

    private final ArrayList<T> list;
    private final ViewBinder<T> viewBinder;

    public ArrayListAdapter(Context context, ArrayList<T> list, ViewBinder<T> viewBinder) {
        this.list = list;
        this.viewBinder = viewBinder;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewBinder.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return viewBinder.getItemViewType(list.get(position), position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewBinder.getView(list.get(position), position, convertView, parent);
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes the first element equal to item; an absent item leaves the list unchanged but
        // the ListView still refreshes.
        list.remove(item);
        notifyDataSetChanged();
    }
}
