package com.normevo.millreef.model;

/**
 * A member minimum (an amount the member must spend in a period) with what was spent so far.
 */
public class MinimumService {
    private String name;
    private String type;
    /** "MM/dd/yyyy" */
    private String startDate;
    /** "MM/dd/yyyy" */
    private String endDate;
    private Double used;
    private Double remaining;
    private Double obligation;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Double getUsed() {
        return used;
    }

    public Double getRemaining() {
        return remaining;
    }

    public Double getObligation() {
        return obligation;
    }
}
