package com.normevo.millreef.adapters.abstracts;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the row view of one item for ArrayListAdapter. getView may reuse convertView (a row
 * this binder made earlier for the same view type) or make a new one.
 */
public abstract class ViewBinder<T> {

    public abstract View getView(T item, int position, View convertView, ViewGroup parent);

    /** Binders with more than one kind of row override this and getItemViewType. */
    public int getViewTypeCount() {
        return 1;
    }

    /** A number from 0 to getViewTypeCount() - 1. */
    public int getItemViewType(T item, int position) {
        return 0;
    }
}
