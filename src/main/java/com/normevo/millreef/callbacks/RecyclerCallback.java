/*
 * Turns single taps on RecyclerView rows into adapter positions for a RecyclerItemClickListener. A
 * GestureDetector decides when a touch completes a single tap. onInterceptTouchEvent then finds
 * the row under the touch and reports its position. It never intercepts, so rows and scrolling
 * still get every event.
 */
package com.normevo.millreef.callbacks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports the adapter position of a tapped RecyclerView row to a RecyclerItemClickListener.
 */
public class RecyclerCallback implements RecyclerView.OnItemTouchListener {

    private final RecyclerItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerCallback(Context context, RecyclerItemClickListener listener) {
        this.listener = listener;
        // Returning true here makes onTouchEvent true on a tap's up event, so scrolls and flings
        // report nothing.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // Rows being removed or not yet laid out have NO_POSITION, and taps on them are
            // dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClickListener(position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
