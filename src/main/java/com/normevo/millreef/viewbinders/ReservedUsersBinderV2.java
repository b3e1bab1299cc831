/*
 * Builds the rows of a sectioned list adapter from ConciergeReservation items: items flagged as
 * sections become header rows and all others become reservation rows. The two view types keep
 * header and reservation views apart when rows are recycled, and getView relies on that when it
 * casts or reuses convertView for the matching layout.
 */
package com.normevo.millreef.viewbinders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.adapters.abstracts.ViewBinder;
import com.normevo.millreef.model.concierge.ConciergeReservation;

/**
 * Rows of My Reservations: a member's header row, or a reservation with its date and time and a
 * cancel icon (tagged with the reservation; taps go to the listener).
 */
public class ReservedUsersBinderV2 extends ViewBinder<ConciergeReservation> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RESERVATION = 1;

    private final LayoutInflater inflater;
    private final View.OnClickListener onCancelClick;

    public ReservedUsersBinderV2(Context context, View.OnClickListener onCancelClick) {
        this.inflater = LayoutInflater.from(context);
        this.onCancelClick = onCancelClick;
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, TYPE_HEADER and TYPE_RESERVATION, numbered 0 and 1 so that each
        // stays below this count.
        return 2;
    }

    @Override
    public int getItemViewType(ConciergeReservation item, int position) {
        return item.isSection() ? TYPE_HEADER : TYPE_RESERVATION;
    }

    @Override
    public View getView(ConciergeReservation item, int position, View convertView, ViewGroup parent) {
        if (item.isSection()) {
            // The header layout is used as a single TextView, so the inflated or recycled view is
            // cast directly.
            TextView header = (TextView) (convertView != null ? convertView
                    : inflater.inflate(R.layout.list_item_reserved_header, parent, false));
            header.setText(item.getSectionName());
            return header;
        }
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_item_reserved_user, parent, false);
        ((TextView) row.findViewById(R.id.txtDisplayMessage)).setText(item.getDisplayMessage());
        ((TextView) row.findViewById(R.id.txtDateTime)).setText(item.getDate() + " " + item.getTime());
        View imgCancelReservation = row.findViewById(R.id.imgCancelReservation);
        // The tag and listener are reset on every bind, so a recycled row's cancel icon always
        // carries the reservation it shows now.
        imgCancelReservation.setTag(item);
        imgCancelReservation.setOnClickListener(onCancelClick);
        return row;
    }
}
