/*
 * Binds each TimeSlotTeeTime row by rebuilding all its tee views on every bind. It keeps at most
 * one open inline booking at a time, through lastSlot, lastPosition and openedSlot. Every tap goes
 * through the shared click listener and is switched off while the sheet is frozen. Closing,
 * scrolling, reloading and booking results go to the sheet as WebSocketEvents, queued on the main
 * looper so they arrive after the bind. The inline panel either shows the reservation in
 * MainActivity.bookTeeTimeDataHolder with an Open button, or a Book form whose players come from
 * the member search through setPlayers.
 */
package com.normevo.millreef.adapters.newteesheet;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.callbacks.RecyclerItemClickListener;
import com.normevo.millreef.coredata.Member;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.Response;
import com.normevo.millreef.dao.teetime.CourseViewTeeTime;
import com.normevo.millreef.dao.teetime.LotteryReservationTeeTime;
import com.normevo.millreef.dao.teetime.PlayerSlot;
import com.normevo.millreef.dao.teetime.PlayerTeeTime;
import com.normevo.millreef.dao.teetime.RefreshLocation;
import com.normevo.millreef.dao.teetime.ReservationTeeTimeExtended;
import com.normevo.millreef.dao.teetime.SheetRequestHeader;
import com.normevo.millreef.dao.teetime.TeeSheetStatusHolder;
import com.normevo.millreef.dao.teetime.TeeSlot;
import com.normevo.millreef.dao.teetime.TeeTimeManager;
import com.normevo.millreef.dao.teetime.TeeTimeMultiReservationRequest;
import com.normevo.millreef.dao.teetime.TeeTimeProperties;
import com.normevo.millreef.dao.teetime.TimeSlotTeeTime;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.teetime.TeeSheetInfoFragment;
import com.normevo.millreef.fragments.teetime.TeeTimeMemberSearchFragment;
import com.normevo.millreef.model.BookTeeTimeDataHolder;
import com.normevo.millreef.model.concierge.ConciergeReservation;
import com.normevo.websockets.WebSocketEvent;
import com.normevo.websockets.utils.Constants;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The rows of the tee sheet (an adapter, despite its name): each row is a time with its tees, each
 * tee its player cells. Every clickable view of a tee carries as tag the tee's LinearLayout, whose
 * id is the row's position and whose tag is the tee's cell (a TimeSlotTeeTime holding only that
 * tee); a booked player's cell carries instead a LinearLayout tagged with a TeeSheetStatusHolder.
 * A tee marked setShowFragment(true) opens the inline booking under its row, which tells the
 * sheet what it does through WebSocketEvents on EventBus; while it is open the sheet's member
 * search card adds players to it.
 */
public class TeeSheetListView extends RecyclerView.Adapter<TeeSheetListView.RowHolder> {
    /**
     * Compared with TeeSlot.getTeeSlotType to show the group-block icon, the lottery panel or the
     * event label.
     */
    public static final int SLOT_TYPE_GROUP_BLOCK = 4;
    public static final int SLOT_TYPE_LOTTERY = 7;
    private static final int SLOT_TYPE_EVENT = 10;
    /**
     * Fixed backgrounds: tees with long tap enabled, the member's own player cell, and cells
     * booked by others.
     */
    private static final int LONG_TAP_COLOR = Color.parseColor("#C8E6C9");
    private static final int MY_PLAYER_COLOR = Color.parseColor("#A5D6A7");
    private static final int PLAYER_COLOR = Color.parseColor("#EEEEEE");

    private final Context context;
    private final ArrayList<TimeSlotTeeTime> rows;
    private final int rowLayout;
    private final String selectedDate;
    private final CourseViewTeeTime courseViewTeeTime;
    private final int memberId;
    private final View.OnClickListener onClickListener;
    private final Member member;
    /**
     * The main-looper handler that post uses to run EventBus posts after the current bind.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LayoutInflater inflater;
    private final int rowTimeColor;
    /** The properties let a tee be reserved with the slots that follow it. */
    private final boolean consecutive;
    private final TeeTimeProperties teeTimeProperties;
    private final CardView cardViewMemberSearch;
    /** The players of the inline booking; the member alone until the member search hands others. */
    private final ArrayList<PlayerTeeTime> players = new ArrayList<>();
    /** The cell of each tee, made once per tee object so that every bind tags the same one. */
    private final IdentityHashMap<TeeSlot, TimeSlotTeeTime> cells = new IdentityHashMap<>();
    /**
     * Both listeners stay null until setRecyclerItemClickListener is called.
     */
    private RecyclerItemClickListener recyclerItemClickListener;
    private View.OnLongClickListener onLongClickListener;
    private boolean sheetFreeze;
    /** The tee whose inline booking is open, its row's position, and the tee whose opening was told. */
    private TeeSlot lastSlot;
    /**
     * -1 means no row holds an inline booking.
     */
    private int lastPosition = -1;
    private TeeSlot openedSlot;

    public TeeSheetListView(Context context, ArrayList<TimeSlotTeeTime> rows, int rowLayout, String selectedDate,
                            CourseViewTeeTime courseViewTeeTime, TeeTimeProperties teeTimeProperties, int memberId,
                            View.OnClickListener onClickListener, Member member, CardView cardViewMemberSearch,
                            TeeSheetNewTheme teeSheetNewTheme) {
        this.context = context;
        this.rows = rows;
        this.rowLayout = rowLayout;
        this.selectedDate = selectedDate;
        this.courseViewTeeTime = courseViewTeeTime;
        this.memberId = memberId;
        this.onClickListener = onClickListener;
        this.member = member;
        this.teeTimeProperties = teeTimeProperties;
        this.cardViewMemberSearch = cardViewMemberSearch;
        inflater = LayoutInflater.from(context);
        rowTimeColor = Color.parseColor(teeSheetNewTheme.getTeeSheetTopBarColor());
        // Needs all three: the option shown, a maximum above 1, and multi reservation equal to 1;
        // null properties give false. Example: a maximum of 2 with both others on gives true, and
        // a maximum of 1 gives false.
        consecutive = teeTimeProperties != null && teeTimeProperties.isShowConsecutiveSlotsSelectionOption()
                && teeTimeProperties.getMaximumNumberOfConsecutiveSlotsAllowed() > 1 && teeTimeProperties.getEnableMultiReservation() == 1;
    }

    public void setRecyclerItemClickListener(RecyclerItemClickListener recyclerItemClickListener, View.OnLongClickListener onLongClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
        this.onLongClickListener = onLongClickListener;
        // A full refresh is needed because the long-click listener is attached in teeView at bind
        // time.
        notifyDataSetChanged();
    }

    /** Closes the inline booking that a row holds, if any. */
    public void releaseLastSlot() {
        releasePreviousSlot(true);
    }

    /** Closes the inline booking that a row holds; refresh redraws that row. */
    public void releasePreviousSlot(boolean refresh) {
        if (lastSlot != null) {
            // The flags are cleared on the tee object itself, so the next bind of its row finds no
            // tee with isShowFragment and hides the panel.
            lastSlot.setAddSingleReservation(false);
            lastSlot.setShowFragment(false);
            lastSlot.setLoading(false);
            // Redraws only while the old position still lies inside the current rows.
            if (refresh && lastPosition >= 0 && lastPosition < getItemCount()) {
                notifyItemChanged(lastPosition);
            }
        }
        lastSlot = null;
        lastPosition = -1;
        // Clearing openedSlot means that opening the same tee again posts the scroll, loaded and
        // height events again.
        openedSlot = null;
        cardViewMemberSearch.setVisibility(View.GONE);
    }

    /** The players that the member search handed back to the sheet for the inline booking. */
    public void setPlayers(ArrayList<PlayerTeeTime> chosen) {
        // Copied into the adapter's own list, so later changes to chosen do not reach it.
        players.clear();
        players.addAll(chosen);
        if (lastPosition >= 0) {
            // Redraws only the open row; bindInline keeps these players because openedSlot still
            // equals that row's tee.
            notifyItemChanged(lastPosition);
        }
    }

    /** A frozen sheet is dimmed and takes no taps. */
    public void setSheetFreeze(boolean sheetFreeze) {
        this.sheetFreeze = sheetFreeze;
        notifyDataSetChanged();
    }

    public boolean isSheetFreeze() {
        return sheetFreeze;
    }

    @Override
    public int getItemCount() {
        // A null rows list shows an empty sheet.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(inflater.inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        TimeSlotTeeTime row = rows.get(position);
        // The panels are reset only when the holder gets a different row object; rebinding the
        // same row keeps whatever linTees and linDetails visibility was set since.
        if (holder.boundRow != row) {
            holder.boundRow = row;
            holder.linTees.setVisibility(View.VISIBLE);
            holder.linDetails.setVisibility(View.GONE);
        }
        holder.txtRowTime.setText(row.getTime());
        holder.txtRowTime.setTextColor(rowTimeColor);
        // The shared listener receives the row's tee container through this tag.
        holder.relParent.setTag(holder.linTees);
        listen(holder.relParent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerItemClickListener != null) {
                    // Reads the holder's current position rather than the one captured at bind
                    // time.
                    recyclerItemClickListener.onItemClickListener(holder.getAdapterPosition());
                }
                onClickListener.onClick(v);
            }
        });
        // All tee views are inflated again on every bind; nothing from the previous bind is
        // reused.
        holder.linTees.removeAllViews();
        TeeSlot inlineTee = null;
        if (row.getTees() != null) {
            for (TeeSlot tee : row.getTees()) {
                // Each tee records the position of the row it was last bound in.
                tee.setPosition(position);
                holder.linTees.addView(teeView(holder, row, tee, position));
                // If several tees in a row have isShowFragment set, the last one gets the panel.
                if (tee.isShowFragment()) {
                    inlineTee = tee;
                }
            }
        }
        // Called even with no inline tee, so that the panel can be hidden.
        bindInline(holder, row, inlineTee, position);
    }

    private TimeSlotTeeTime cellFor(TimeSlotTeeTime row, TeeSlot tee) {
        TimeSlotTeeTime cell = cells.get(tee);
        // Made at a tee's first bind, so bookingPosition is computed once per tee object and is
        // not updated when its players change.
        if (cell == null) {
            cell = new TimeSlotTeeTime(row, tee, bookingPosition(tee));
            cells.put(tee, cell);
        }
        return cell;
    }

    /** The member's own position in the tee, else its first free one, else 0. */
    private int bookingPosition(TeeSlot tee) {
        ArrayList<PlayerSlot> slots = tee.getPlayerSlots();
        int free = -1;
        // Example: slots [other, empty, member, empty] give 2, [other, empty, empty] give 1, and
        // all taken by others gives 0; null slots also give 0.
        for (int i = 0; slots != null && i < slots.size(); i++) {
            PlayerTeeTime player = slots.get(i).getPlayer();
            if (player != null && player.getReferenceId() == memberId) {
                return i;
            }
            if (player == null && free < 0) {
                free = i;
            }
        }
        return Math.max(free, 0);
    }

    private View teeView(RowHolder holder, TimeSlotTeeTime row, TeeSlot tee, int position) {
        LinearLayout teeView = (LinearLayout) inflater.inflate(R.layout.list_item_tee, holder.linTees, false);
        TimeSlotTeeTime cell = cellFor(row, tee);
        // Every tee view of a row carries the row position as its view id, which is how listeners
        // read the row from a tapped view.
        teeView.setId(position);
        teeView.setTag(cell);
        if (tee.isLongTapEnabled()) {
            teeView.setBackgroundColor(LONG_TAP_COLOR);
        }
        teeView.setAlpha(sheetFreeze ? 0.5f : 1f);

        // A null label becomes empty. Example: label "1" on an event tee named Cup while loading
        // reads "1 - Event: Cup - Loading...".
        StringBuilder label = new StringBuilder(tee.getTeeOffLabel() == null ? "" : tee.getTeeOffLabel());
        if (tee.getTeeSlotType() == SLOT_TYPE_EVENT && tee.getEvent() != null) {
            label.append(" - Event: ").append(tee.getEvent().getEventName());
        }
        if (tee.isLoading()) {
            label.append(" - Loading...");
        }
        ((TextView) teeView.findViewById(R.id.txtTeeLabel)).setText(label.toString());

        LinearLayout linPlayers = teeView.findViewById(R.id.linPlayers);
        ArrayList<PlayerSlot> slots = tee.getPlayerSlots();
        for (int i = 0; slots != null && i < slots.size(); i++) {
            LinearLayout playerView = (LinearLayout) inflater.inflate(R.layout.list_item_tee_player, linPlayers, false);
            TextView txtPlayer = playerView.findViewById(R.id.txtPlayer);
            // Only the fourth cell's text view gets the id txtPlayer4; the others keep txtPlayer.
            if (i == 3) {
                txtPlayer.setId(R.id.txtPlayer4);
            }
            PlayerTeeTime player = slots.get(i).getPlayer();
            if (player != null) {
                txtPlayer.setText(player.getDisplayName());
                txtPlayer.setBackgroundColor(player.itsMe() ? MY_PLAYER_COLOR : PLAYER_COLOR);
                playerView.setId(position);
                // A booked cell's text view is tagged with playerView, and playerView is tagged
                // with the status holder, so the listener reaches the holder in two steps.
                playerView.setTag(new TeeSheetStatusHolder(cell, i, holder.linDetails));
                txtPlayer.setTag(playerView);
            } else {
                txtPlayer.setText("Available");
                // A free cell's tag is the tee view, the same as the tee's other clickable parts.
                txtPlayer.setTag(teeView);
            }
            listen(txtPlayer, onClickListener);
            linPlayers.addView(playerView);
        }

        View linContent = teeView.findViewById(R.id.linContent);
        linContent.setTag(teeView);
        listen(linContent, onClickListener);
        // Only linContent takes long taps, and none while the sheet is frozen.
        linContent.setOnLongClickListener(sheetFreeze ? null : onLongClickListener);
        View linParentSingleTeeTime = teeView.findViewById(R.id.linParentSingleTeeTime);
        linParentSingleTeeTime.setTag(teeView);
        listen(linParentSingleTeeTime, onClickListener);

        // showTagged sets the tag and the listener even on views it hides.
        showTagged(teeView, R.id.txtReserveNow, consecutive);
        showTagged(teeView, R.id.imgArrowRight, consecutive);
        showTagged(teeView, R.id.imgGroupBlock, tee.getTeeSlotType() == SLOT_TYPE_GROUP_BLOCK);
        showTagged(teeView, R.id.relLottery, tee.getTeeSlotType() == SLOT_TYPE_LOTTERY);

        ArrayList<LotteryReservationTeeTime> requests = tee.getLotteryReservations();
        // A null or empty request list both count as no requests.
        boolean hasRequests = requests != null && !requests.isEmpty();
        TextView txtLotteryEye = teeView.findViewById(R.id.txtLotteryEye);
        txtLotteryEye.setVisibility(hasRequests ? View.VISIBLE : View.GONE);
        // Unlike the other clickables, the eye is tagged with the TeeSlot itself, not the tee
        // view.
        txtLotteryEye.setTag(tee);
        listen(txtLotteryEye, onClickListener);
        TextView txtLotteryRequests = teeView.findViewById(R.id.txtLotteryRequests);
        if (hasRequests) {
            // Example: three requests with the list closed read "Requests (3)"; with the list
            // open, "Hide requests".
            txtLotteryEye.setText(tee.isShowReservations() ? "Hide requests" : "Requests (" + requests.size() + ")");
            StringBuilder lines = new StringBuilder();
            for (LotteryReservationTeeTime request : requests) {
                lines.append(lines.length() > 0 ? "\n" : "").append(request.getDisplayName()).append(" - ").append(request.getTime());
            }
            txtLotteryRequests.setText(lines.toString());
        }
        // Shown only when there are requests and the tee's showReservations flag is set.
        txtLotteryRequests.setVisibility(hasRequests && tee.isShowReservations() ? View.VISIBLE : View.GONE);
        return teeView;
    }

    private void showTagged(LinearLayout teeView, int id, boolean visible) {
        View view = teeView.findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setTag(teeView);
        listen(view, onClickListener);
    }

    private void listen(View view, View.OnClickListener listener) {
        // A frozen sheet loses both the listener and clickability; binds after unfreezing restore
        // them.
        view.setOnClickListener(sheetFreeze ? null : listener);
        view.setClickable(!sheetFreeze);
    }

    private void bindInline(final RowHolder holder, TimeSlotTeeTime row, final TeeSlot tee, final int position) {
        if (tee == null) {
            holder.linInline.setVisibility(View.GONE);
            // A reload of the row that held the inline booking closed it: its card goes too.
            if (position == lastPosition) {
                cardViewMemberSearch.setVisibility(View.GONE);
            }
            return;
        }
        // This tee and row become the open booking; a later bind of another row with an inline tee
        // takes these fields over.
        lastSlot = tee;
        lastPosition = position;
        holder.linInline.setVisibility(View.VISIBLE);
        // The context has to be a MainActivity.
        final BookTeeTimeDataHolder data = ((MainActivity) context).bookTeeTimeDataHolder;
        final ReservationTeeTimeExtended reservation = data != null ? data.getReservation() : null;
        String slotText = row.getTime() + " - " + tee.getTeeOffLabel();
        // Whenever the holder has a reservation, the panel shows it read-only; the tee supplies
        // only the slot text.
        if (reservation != null) {
            holder.txtInlineTitle.setText("Your reservation: " + slotText);
            StringBuilder players = new StringBuilder();
            if (reservation.getPlayers() != null) {
                for (PlayerTeeTime player : reservation.getPlayers()) {
                    if (player != null) {
                        // Null players are skipped, and names are joined with commas.
                        players.append(players.length() > 0 ? ", " : "").append(player.getDisplayName());
                    }
                }
            }
            holder.txtInlinePlayers.setText(players.toString());
            holder.btnInlineBook.setText("Open");
            cardViewMemberSearch.setVisibility(View.GONE);
            holder.btnInlineBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).handleTeeTimeNavigation(new ConciergeReservation(reservation.getReservationId()), false);
                }
            });
        } else {
            holder.txtInlineTitle.setText("Book " + slotText);
            // Players are reset to the member alone only when this tee has just been opened.
            // Rebinds after setPlayers keep the chosen players. Example: the member plus two
            // chosen players stay listed as Player 1 to 3.
            if (openedSlot != tee) {
                players.clear();
                players.add(new PlayerTeeTime(member));
            }
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < players.size(); i++) {
                lines.append(i > 0 ? "\n" : "").append("Player ").append(i + 1).append(": ").append(players.get(i).getDisplayName());
            }
            holder.txtInlinePlayers.setText(lines.toString());
            holder.btnInlineBook.setText("Book");
            cardViewMemberSearch.setVisibility(View.VISIBLE);
            cardViewMemberSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the sheet by the simple-name tag that MainActivity.replaceFragment
                    // gave it.
                    BaseFragment sheet = (BaseFragment) ((MainActivity) context).getSupportFragmentManager()
                            .findFragmentByTag(TeeSheetInfoFragment.class.getSimpleName());
                    TeeTimeMemberSearchFragment.open(sheet, teeTimeProperties, tee.getFreePlaces(), players);
                }
            });
            holder.btnInlineBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the tee is loading, so one booking is not sent twice
                    // from the same tee.
                    if (!tee.isLoading()) {
                        book(data, tee, position);
                    }
                }
            });
        }
        holder.btnInlineClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(Constants.MESSAGE_TYPES.DELETE, "Delete");
            }
        });
        // These events are sent once per opening: scroll to the row, loaded, and the panel height.
        if (openedSlot != tee) {
            openedSlot = tee;
            post(Constants.MESSAGE_TYPES.SCROLL_TO_POSITION, Integer.toString(position));
            post(Constants.MESSAGE_TYPES.LOADED, "Loaded");
            // Posted to the panel view so that it runs after layout, when getHeight returns the
            // measured height.
            holder.linInline.post(new Runnable() {
                @Override
                public void run() {
                    post(Constants.MESSAGE_TYPES.REFRESH, ClubClient.GSON.toJson(new RefreshLocation(holder.linInline.getHeight())));
                }
            });
        }
    }

    /**
     * Books the tee inline with its players, or requests it when it is a lottery's; the sheet then
     * closes the booking and reloads.
     */
    private void book(BookTeeTimeDataHolder data, TeeSlot tee, final int position) {
        // The holder's header and time win when present; otherwise the course view's header and
        // the tapped row's time are used.
        SheetRequestHeader header = data != null && data.getSheetRequestHeader() != null
                ? data.getSheetRequestHeader() : courseViewTeeTime.getRequestHeader();
        String time = data != null && data.getTimeSlotTeeTime() != null ? data.getTimeSlotTeeTime().getTime() : rows.get(position).getTime();
        ArrayList<ReservationTeeTimeExtended> slots = new ArrayList<>();
        // The players are copied, so later edits to the adapter's list do not change the request;
        // this list is sent only for non-lottery tees.
        slots.add(new ReservationTeeTimeExtended(selectedDate, time, header.getCourseId(), tee.getTeeOffLabel(), tee.getTimeIntervalOrder(), new ArrayList<>(players)));
        OnFetchData done = new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                if (response.isValid()) {
                    // On success the sheet is told to close the booking and reload the row at this
                    // position.
                    post(Constants.MESSAGE_TYPES.DELETE, "Delete");
                    post(Constants.MESSAGE_TYPES.REFRESH_INDEX, Integer.toString(position));
                } else {
                    // On failure the booking stays open and only an alert shows the message.
                    new AlertDialog.Builder(context).setMessage(response.getResponseMessage())
                            .setPositiveButton(android.R.string.ok, null).show();
                }
            }
        };
        if (tee.getTeeSlotType() == SLOT_TYPE_LOTTERY) {
            new TeeTimeManager(context).requestLottery(new LotteryReservationTeeTime(header, selectedDate, time, tee, new ArrayList<>(players)), done);
        } else {
            new TeeTimeManager(context).reserveNewTime(new TeeTimeMultiReservationRequest(header, slots), done);
        }
    }

    /** Posted after the current bind, so the sheet never scrolls in the middle of a layout. */
    private void post(final Constants.MESSAGE_TYPES type, final String message) {
        // Queued on the main looper instead of posted at once, so the EventBus post runs after the
        // current bind finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new WebSocketEvent(type, message));
            }
        });
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final View relParent;
        final TextView txtRowTime;
        final LinearLayout linTees;
        final LinearLayout linInline;
        final TextView txtInlineTitle;
        final TextView txtInlinePlayers;
        final Button btnInlineBook;
        final Button btnInlineClose;
        final LinearLayout linDetails;
        /**
         * The row object this holder last bound, compared by identity in onBindViewHolder.
         */
        TimeSlotTeeTime boundRow;

        RowHolder(View itemView) {
            super(itemView);
            relParent = itemView.findViewById(R.id.relParent);
            txtRowTime = itemView.findViewById(R.id.txtRowTime);
            linTees = itemView.findViewById(R.id.linTees);
            linInline = itemView.findViewById(R.id.linInline);
            txtInlineTitle = itemView.findViewById(R.id.txtInlineTitle);
            txtInlinePlayers = itemView.findViewById(R.id.txtInlinePlayers);
            btnInlineBook = itemView.findViewById(R.id.btnInlineBook);
            btnInlineClose = itemView.findViewById(R.id.btnInlineClose);
            linDetails = itemView.findViewById(R.id.linDetails);
        }
    }
}
