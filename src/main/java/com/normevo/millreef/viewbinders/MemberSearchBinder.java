/*
 * Adapts a list of members to RecyclerView rows in one of two modes fixed at construction; both
 * modes use the same layout and differ in which of the chosen mark, invite checkbox and remove
 * icon are visible. The list is replaced or extended by setMembers and addPage, and addMember and
 * removeMember change it and then report to the MemberSearchListener, which also answers whether a
 * result is already chosen. Every mutator except setMembers calls notifyDataSetChanged so that the
 * rows rebind.
 */
package com.normevo.millreef.viewbinders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.dao.Constants;

import java.util.ArrayList;

/**
 * The two lists of the member search. TOP: the chosen members, each with a remove icon (not for
 * the signed-in member or a TBD row). MAIN: the search results; a tap on a row goes to the click
 * listener, the invite checkbox to the checked listener, and chosen members are marked.
 */
public class MemberSearchBinder extends RecyclerView.Adapter<MemberSearchBinder.Holder> {

    public enum ListType {TOP, MAIN}

    /**
     * Callbacks to the screen: the add and remove calls report changes made through this adapter,
     * and containsMember lets MAIN rows show whether a result is already among the chosen members.
     */
    public interface MemberSearchListener {
        void onMemberRemoved(Member member, int position);

        void onMemberAdded();

        boolean containsMember(Member member);
    }

    private final Context context;
    private final ListType listType;
    private final MemberSearchListener listener;
    private final View.OnClickListener onClickListener;
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Starts empty, so getItemCount is 0 before any data arrives; setMembers and page 0 of addPage
     * keep the caller's list itself, so later adds and removes change that same list.
     */
    private ArrayList<Member> members = new ArrayList<>();
    private boolean showInvite;

    public MemberSearchBinder(Context context, ListType listType, MemberSearchListener listener) {
        // Leaves the click and checked listeners null, which suits TOP rows because they clear the
        // row click and hide the checkbox.
        this(context, listType, listener, null, null);
    }

    public MemberSearchBinder(Context context, ListType listType, MemberSearchListener listener,
                              View.OnClickListener onClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.context = context;
        this.listType = listType;
        this.listener = listener;
        this.onClickListener = onClickListener;
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public ArrayList<Member> getMembers() {
        return members;
    }

    /**
     * Does not notify, so rows already on screen keep showing the old list until something else
     * refreshes them.
     */
    public void setMembers(ArrayList<Member> members) {
        this.members = members;
    }

    /** A page of results: page 0 takes the list's place, a later page is added at its end. */
    public void addPage(ArrayList<Member> page, int pageNumber) {
        if (pageNumber == 0) {
            members = page;
        } else {
            // Later pages append to the current list, so a page 1 of 20 members after a page 0 of
            // 20 gives 40 rows; a skipped or repeated page number is appended the same way.
            members.addAll(page);
        }
        notifyDataSetChanged();
    }

    /** Whether MAIN rows offer the invite checkbox. */
    public void setShowInvite(boolean showInvite) {
        this.showInvite = showInvite;
        notifyDataSetChanged();
    }

    public void addMember(Member member) {
        members.add(member);
        notifyDataSetChanged();
        // The listener is told only after the rows are notified, so it sees a list that already
        // includes the member.
        listener.onMemberAdded();
    }

    public void removeMember(Member member) {
        // The index is taken before removal so the listener learns where the member stood; a
        // member not in the list gives -1, and nothing is removed.
        int position = members.indexOf(member);
        members.remove(member);
        notifyDataSetChanged();
        listener.onMemberRemoved(member, position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_item_member_search, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Member member = members.get(position);
        holder.txtMemberName.setText(member.getDisplayName() != null ? member.getDisplayName() : member.getOnlineName());
        holder.txtMemberEmail.setText(member.getEmail());
        if (listType == ListType.TOP) {
            holder.itemView.setOnClickListener(null);
            holder.txtChosen.setVisibility(View.GONE);
            holder.checkBoxInvite.setVisibility(View.GONE);
            // The signed-in member and the TBD placeholder cannot be removed here: their icon is
            // hidden, although its click listener is still set below.
            boolean removable = !member.itsMe() && member.getMemberId() != Constants.TBD_ID;
            holder.imgRemove.setVisibility(removable ? View.VISIBLE : View.GONE);
            // A new listener on each bind captures this row's member, so a recycled holder removes
            // the member it shows now.
            holder.imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeMember(member);
                }
            });
        } else {
            // The member is the tag so that the one shared click listener knows which result was
            // tapped.
            holder.itemView.setTag(member);
            holder.itemView.setOnClickListener(onClickListener);
            holder.imgRemove.setVisibility(View.GONE);
            // The chosen mark depends on the other list, so the listener is asked again on every
            // bind.
            holder.txtChosen.setVisibility(listener.containsMember(member) ? View.VISIBLE : View.GONE);
            holder.checkBoxInvite.setVisibility(showInvite ? View.VISIBLE : View.GONE);
            // The old listener is detached before setChecked; otherwise restoring a recycled
            // checkbox's state would fire it for a member the user did not touch.
            holder.checkBoxInvite.setOnCheckedChangeListener(null);
            holder.checkBoxInvite.setChecked(member.isSelected());
            holder.checkBoxInvite.setTag(member);
            holder.checkBoxInvite.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView txtMemberName;
        final TextView txtMemberEmail;
        final TextView txtChosen;
        final CheckBox checkBoxInvite;
        final ImageView imgRemove;

        Holder(View itemView) {
            super(itemView);
            txtMemberName = itemView.findViewById(R.id.txtMemberName);
            txtMemberEmail = itemView.findViewById(R.id.txtMemberEmail);
            txtChosen = itemView.findViewById(R.id.txtChosen);
            checkBoxInvite = itemView.findViewById(R.id.checkBoxInvite);
            imgRemove = itemView.findViewById(R.id.imgRemove);
        }
    }
}
