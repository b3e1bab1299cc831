/*
 * Receives scroll direction changes and each arrival at the list's bottom.
 */
package com.normevo.millreef.callbacks;

public interface OnDetectScrollListener {
    void onUpScrolling();

    void onDownScrolling();

    void onBottomScrollReached();
}
