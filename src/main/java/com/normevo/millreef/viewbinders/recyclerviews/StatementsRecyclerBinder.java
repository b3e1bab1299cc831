/*
 * Turns a list of StatementTransaction rows into RecyclerView rows, using each row's display type
 * as its view type so that a holder is only rebound to rows of the same type. onCreateViewHolder
 * picks one of three layouts and applies theme styles by type, the ViewHolder finds whichever text
 * views that layout has, and onBindViewHolder fills them with that type's fields. The rows list is
 * kept as passed, and the date format is read from the settings once, at construction.
 */
package com.normevo.millreef.viewbinders.recyclerviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.dao.statement.StatementTransaction;
import com.normevo.millreef.model.SettingsConfiguration;
import com.normevo.millreef.utils.PrefHelper;
import com.normevo.millreef.utils.ThemeManager;
import com.normevo.millreef.utils.Utilities;

import java.util.ArrayList;

/**
 * The rows of a monthly statement, one layout per StatementTransaction.getRowDisplayType():
 * 4 transaction (date, description, amount; tap -> listener with the row as the tag of
 * linThreeSections), 6 message, 7 balance due, 8 column header, 9 section label, 12 label and
 * value, 13 section header and value (the credit-book line: tap on linTopThreeH1 -> listener),
 * 14 values under a header.
 */
public class StatementsRecyclerBinder extends RecyclerView.Adapter<StatementsRecyclerBinder.ViewHolder> {
    /** Label of the row that opens the member's credit books. */
    public static final String CREDIT_BOOK_LABEL = "Credit Book Details";

    private final Context context;
    private final View.OnClickListener listener;
    /**
     * When false, the credit-book row is never clickable, even if its label matches.
     */
    private final boolean creditBookClickable;
    /** The settings' back-office date format, for the dates of transaction rows. */
    private final String dateFormat;
    private final ArrayList<StatementTransaction> rows;
    private final ThemeManager themeManager;

    public StatementsRecyclerBinder(Context context, View.OnClickListener listener, boolean creditBookClickable,
                                    PrefHelper prefHelper, ArrayList<StatementTransaction> rows) {
        this.context = context;
        this.listener = listener;
        this.creditBookClickable = creditBookClickable;
        SettingsConfiguration settings = prefHelper.getSettingsConfiguration();
        // This is null when no settings are stored, and it is then passed as the target format to
        // Utilities.getFormattedDate.
        this.dateFormat = settings != null ? settings.getBackOfficeDateFormat() : null;
        this.rows = rows;
        this.themeManager = new ThemeManager(context);
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getRowDisplayType();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int rowDisplayType) {
        int layout;
        // Types 4, 8 and 14 use three columns and types 7, 12 and 13 use label and value; any
        // other type, such as 6 or 9, gets the single-label layout.
        switch (rowDisplayType) {
            case 4:
            case 8:
            case 14:
                layout = R.layout.row_statement_three;
                break;
            case 7:
            case 12:
            case 13:
                layout = R.layout.row_statement_two;
                break;
            default:
                layout = R.layout.row_statement_label;
                break;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // Column headers, section labels and section headers get the H2 style, and the secondary
        // font colour is added only when the inflated root is itself a TextView.
        if (rowDisplayType == 8 || rowDisplayType == 9 || rowDisplayType == 13) {
            themeManager.applyH2ViewStyle(view);
            if (view instanceof TextView) {
                themeManager.applySecondaryFontColor((TextView) view);
            }
        } else if (rowDisplayType == 7) {
            // The balance-due row gets the primary colour on its root and the primary font colour
            // on both texts, which are found by id in the two-column layout.
            themeManager.applyPrimaryColor(view);
            themeManager.applyPrimaryFontColor(view.findViewById(R.id.txtLabel));
            themeManager.applyPrimaryFontColor(view.findViewById(R.id.txtValue));
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StatementTransaction row = rows.get(position);
        switch (row.getRowDisplayType()) {
            case 4:
                // Transaction dates arrive in TransDesc1 as MM/dd/yyyy and are shown in the
                // back-office format; the amount goes through Double.toString first, so 12.5
                // becomes "12.5" before it is formatted as currency.
                holder.setTexts(Utilities.getFormattedDate(row.getTransDesc1(), "MM/dd/yyyy", dateFormat),
                        row.getTransDesc2(), Utilities.getCurrencyWithAmount(Double.toString(row.getAmount())));
                holder.itemView.setTag(row);
                holder.itemView.setOnClickListener(listener);
                break;
            case 7:
                // The trailing null does nothing here, because a two-text holder's setTexts stops
                // at its own length.
                holder.setTexts(row.getTransDesc1(), Utilities.getCurrencyWithAmount(Double.toString(row.getAmount())), null);
                break;
            case 8:
            case 14:
                holder.setTexts(row.getTransDesc1(), row.getTransDesc2(), row.getTransDesc3());
                break;
            case 12:
            case 13:
                holder.setTexts(row.getTransDesc1(), row.getTransDesc2(), null);
                // Only a type 13 row whose label equals CREDIT_BOOK_LABEL exactly, case included,
                // opens the credit books, and only when the flag is set; a type 12 row is never
                // clickable.
                boolean creditBook = row.getRowDisplayType() == 13 && creditBookClickable
                        && CREDIT_BOOK_LABEL.equals(row.getTransDesc1());
                // Both the listener and the clickable flag are set on every bind, either on or
                // off, so a recycled holder that showed the credit-book line does not stay
                // clickable for another row.
                holder.itemView.setOnClickListener(creditBook ? listener : null);
                holder.itemView.setClickable(creditBook);
                break;
            default:
                // Message, section-label and unknown types show only TransDesc1; any texts in the
                // holder after the first are cleared.
                holder.setTexts(row.getTransDesc1(), null, null);
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView[] texts;

        /**
         * The texts are chosen by the layout's shape, not by the row type: a TextView root gives
         * one, a layout with txtColumn1 gives three, and anything else gives txtLabel and
         * txtValue.
         */
        ViewHolder(View view) {
            super(view);
            if (view instanceof TextView) {
                texts = new TextView[]{(TextView) view};
            } else if (view.findViewById(R.id.txtColumn1) != null) {
                texts = new TextView[]{view.findViewById(R.id.txtColumn1), view.findViewById(R.id.txtColumn2),
                        view.findViewById(R.id.txtColumn3)};
            } else {
                texts = new TextView[]{view.findViewById(R.id.txtLabel), view.findViewById(R.id.txtValue)};
            }
        }

        /**
         * Fills the texts in order: values beyond the holder's texts are dropped, and texts beyond
         * the given values are set to null, so three values on a two-text holder show only the
         * first two.
         */
        void setTexts(String... values) {
            for (int i = 0; i < texts.length; i++) {
                texts[i].setText(i < values.length ? values[i] : null);
            }
        }
    }
}
