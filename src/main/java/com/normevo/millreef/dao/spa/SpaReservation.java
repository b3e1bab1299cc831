package com.normevo.millreef.dao.spa;

/**
 * A spa booking: the service, who gives it, and when.
 */
public class SpaReservation {
    private String serviceName;
    private String providerName;
    /** "MM/dd/yyyy" */
    private String date;
    /** "h:mm a" */
    private String time;
    private int duration;

    public SpaReservation() {
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }
}
