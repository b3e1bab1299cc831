package com.normevo.millreef.dao.spa;

/**
 * A site of the club (a clubhouse, the beach club...) that holds the locations of a module.
 */
public class Site {
    private Integer siteId;
    private String siteName;
    private boolean active;

    public Site() {
    }

    public Site(int siteId, String siteName, boolean active) {
        this.siteId = siteId;
        this.siteName = siteName;
        this.active = active;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }
}
