/*
 * Fills a reusable tee-time row with the slot's time, inflating list_item_tee_time_reservation
 * only when no convertView is given. Only the time text is clickable: it carries the slot as its
 * tag, so the one listener given at construction learns which slot was tapped.
 */
package com.normevo.millreef.viewbinders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.adapters.abstracts.ViewBinder;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;

/**
 * A tee-time row of a plain list: its time; a tap goes to the listener with the row as tag.
 */
public class TeeTimeReservationBinder extends ViewBinder<TimeSlotTeeTime> {
    private final Context context;
    private final View.OnClickListener onClickListener;

    public TeeTimeReservationBinder(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(TimeSlotTeeTime item, int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_tee_time_reservation, parent, false);
        TextView txtTime = view.findViewById(R.id.txtTeeTime);
        txtTime.setText(item.getTime());
        // Setting the tag on every bind keeps a recycled row from reporting the slot it showed
        // before.
        txtTime.setTag(item);
        txtTime.setOnClickListener(onClickListener);
        return view;
    }
}
