/*
 * Reports a clicked item, as a plain Object, to the listener.
 */
package com.normevo.millreef.callbacks;

public interface OnItemClickCallback {
    void onItemClicked(Object object);
}
