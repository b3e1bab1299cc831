/*
 * Parses the transaction detail from the arguments in onCreate and fills the bound views in
 * onViewCreated. It sets the description, the date in the club's display format, the location, the
 * ticket number, one padded text line per item and the total. With no detail, none of these views
 * are set.
 */
package com.normevo.millreef.fragments.statements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.millreef.R;
import com.normevo.millreef.fragments.abstracts.BaseFragment;
import com.normevo.millreef.fragments.statements.transactiondetails.StatementTransactionDetailView;
import com.normevo.millreef.utils.Utilities;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One statement transaction's details: its ticket with the lines and the total.
 * Arguments: MonthStatementFragment.KEY_STATEMENT_DETAIL (JSON StatementTransactionDetailView);
 * MonthStatementFragment.KEY_STATEMENT_PROPERTIES (JSON StatementProperties) comes along and is
 * not needed here.
 */
public class TransactionDetailsFragment extends BaseFragment {

    @BindView(R.id.txtDescription)
    TextView txtDescription;
    @BindView(R.id.txtTransDate)
    TextView txtTransDate;
    @BindView(R.id.txtLocation)
    TextView txtLocation;
    @BindView(R.id.txtTicketNumber)
    TextView txtTicketNumber;
    @BindView(R.id.linItems)
    LinearLayout linItems;
    @BindView(R.id.txtTotal)
    TextView txtTotal;

    private StatementTransactionDetailView detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gson gives null when the key is missing, and onViewCreated then leaves the screen
        // unfilled.
        detail = gson.fromJson(getArguments().getString(MonthStatementFragment.KEY_STATEMENT_DETAIL), StatementTransactionDetailView.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_details, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns before any view is set, so the layout's own texts remain.
        if (detail == null) {
            return;
        }
        txtDescription.setText(detail.getDescription());
        // Dates arrive as MM/dd/yyyy and are reformatted to the back office format from the
        // settings.
        txtTransDate.setText(Utilities.getFormattedDate(detail.getTransDate(), "MM/dd/yyyy",
                prefHelper.getSettingsConfiguration().getBackOfficeDateFormat()));
        txtLocation.setText(detail.getLocation());
        // Without a ticket number the text is cleared instead of reading "Ticket null".
        txtTicketNumber.setText(detail.getTicketNumber() == null ? null : "Ticket " + detail.getTicketNumber());
        if (detail.getItems() != null) {
            for (StatementTransactionDetailView.Item item : detail.getItems()) {
                // E.g. quantity 2, name Soup and amount 6.5 give "2 x Soup   " followed by the
                // formatted "6.5"; each amount passes through Double.toString before formatting.
                addLine(linItems, item.getQuantity() + " x " + item.getName() + "   "
                        + Utilities.getCurrencyWithAmount(Double.toString(item.getAmount())), 8);
            }
        }
        // The total is formatted the same way as the item amounts.
        txtTotal.setText("Total " + Utilities.getCurrencyWithAmount(Double.toString(detail.getTotal())));
    }
}
