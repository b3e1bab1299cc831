package com.normevo.millreef.dao.dining.model;

/**
 * A search of club members by name for a dining party: the text, the most records in one page
 * and the page (from 0).
 */
public class DiningReservationMemberSearch {
    private String query;
    private int maxRecords;
    private int pageNumber;

    public DiningReservationMemberSearch(String query, int maxRecords) {
        this.query = query;
        this.maxRecords = maxRecords;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
