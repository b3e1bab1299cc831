package com.normevo.millreef.fragments.statements.transactiondetails;

import java.util.ArrayList;

/**
 * The details of one statement transaction (a ticket with its lines), as the server sends them.
 */
public class StatementTransactionDetailView {
    /** "MM/dd/yyyy" */
    private String transDate;
    private String description;
    private String location;
    private String ticketNumber;
    private ArrayList<Item> items;
    private double total;

    public String getTransDate() {
        return transDate;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    /** May be null. */
    public ArrayList<Item> getItems() {
        return items;
    }

    public double getTotal() {
        return total;
    }

    /** One line of the ticket. */
    public static class Item {
        private String name;
        private int quantity;
        private double amount;

        public String getName() {
            return name;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getAmount() {
            return amount;
        }
    }
}
