/*
 * Receives the adapter position of a tapped row from RecyclerCallback.
 */
package com.normevo.millreef.callbacks;

public interface RecyclerItemClickListener {
    void onItemClickListener(int position);
}
