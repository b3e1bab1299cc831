/*
 * Watches its own scroll callbacks to tell the listener which way the user scrolls and when the
 * last row becomes visible. Direction comes from comparing the first visible row and its top edge
 * with the values saved at the previous callback. bottomReached makes the bottom event fire only
 * on the change from not at the bottom to at the bottom. Every constructor calls init, so tracking
 * works however the view is created.
 */
package com.normevo.millreef.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.normevo.millreef.callbacks.OnDetectScrollListener;

/**
 * A ListView that tells an OnDetectScrollListener which way the user scrolls and when the last
 * row comes into view.
 */
public class ScrollListenerListView extends ListView {

    private OnDetectScrollListener onDetectScrollListener;
    /**
     * First visible position and its top edge from the previous onScroll; both start at 0.
     */
    private int oldFirstVisibleItem;
    private int oldTop;
    private boolean bottomReached;

    public ScrollListenerListView(Context context) {
        super(context);
        init();
    }

    public ScrollListenerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollListenerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no listener or no rows shown, the saved state is not updated.
                if (onDetectScrollListener == null || visibleItemCount == 0) {
                    return;
                }
                View first = view.getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                // Same first row: a larger top means the content moved down, which is scrolling up
                // toward earlier rows; an unchanged top reports nothing.
                if (firstVisibleItem == oldFirstVisibleItem) {
                    if (top > oldTop) {
                        onDetectScrollListener.onUpScrolling();
                    } else if (top < oldTop) {
                        onDetectScrollListener.onDownScrolling();
                    }
                } else if (firstVisibleItem < oldFirstVisibleItem) {
                    onDetectScrollListener.onUpScrolling();
                } else {
                    onDetectScrollListener.onDownScrolling();
                }
                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;

                // Rows 17 to 19 visible out of 20 gives 17 + 3 >= 20, which counts as the bottom.
                boolean atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
                if (atBottom && !bottomReached) {
                    onDetectScrollListener.onBottomScrollReached();
                }
                bottomReached = atBottom;
            }
        });
    }
}
