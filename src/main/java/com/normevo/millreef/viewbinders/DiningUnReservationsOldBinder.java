/*
 * Fills one reusable row of a list adapter with a free dining sitting, reusing convertView when
 * one is given and inflating list_item_dining_slot otherwise. The context, button label and
 * listener given at construction are the same for every row, so one listener serves all rows and
 * tells them apart by the button's tag.
 */
package com.normevo.millreef.viewbinders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.adapters.abstracts.ViewBinder;
import com.normevo.millreef.dao.dining.model.DiningSlot;

/**
 * A free sitting: its time, its location and the request button, which carries the sitting as its
 * tag to the click listener.
 */
public class DiningUnReservationsOldBinder extends ViewBinder<DiningSlot> {
    private final Context context;
    private final View.OnClickListener listener;
    private final String buttonLabel;

    public DiningUnReservationsOldBinder(Context context, View.OnClickListener listener, String buttonLabel) {
        this.context = context;
        this.listener = listener;
        this.buttonLabel = buttonLabel;
    }

    @Override
    public View getView(DiningSlot item, int position, View convertView, ViewGroup parent) {
        // The binder has a single layout, so a recycled convertView is filled again as it is;
        // inflating with attachToRoot false leaves adding the row to the parent.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_dining_slot, parent, false);
        ((TextView) view.findViewById(R.id.txtSlotTime)).setText(item.getStartTime());
        ((TextView) view.findViewById(R.id.txtSlotLocation)).setText(item.getLocationName());
        TextView txtDiningRequest = view.findViewById(R.id.txtDiningRequest);
        txtDiningRequest.setText(buttonLabel);
        // The tag is set on every bind, not only when the row is inflated, so a recycled row's
        // button never keeps the sitting it showed before.
        txtDiningRequest.setTag(item);
        txtDiningRequest.setOnClickListener(listener);
        return view;
    }
}
