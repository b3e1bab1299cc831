/*
 * Holds only the URL string of a side menu entry's web page, readable and settable.
 */
package com.normevo.millreef.dao.sidemenuitem;

public class WebPage {
    private String url;

    public WebPage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
