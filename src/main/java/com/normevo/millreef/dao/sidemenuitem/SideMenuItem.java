package com.normevo.millreef.dao.sidemenuitem;

/**
 * One entry of the side menu: the module id (21 tee times, 32 dining, ...), its name, the web
 * page it opens when it is a link, and the module's additional detail (HTML; dining shows it).
 */
public class SideMenuItem {
    private int appMenuItemId;
    private String appMenuItemName;
    private WebPage webPage;
    private String additionalDetail;

    public SideMenuItem() {
    }

    public int getAppMenuItemId() {
        return appMenuItemId;
    }

    public String getAppMenuItemName() {
        return appMenuItemName;
    }

    public void setAppMenuItemName(String appMenuItemName) {
        this.appMenuItemName = appMenuItemName;
    }

    public WebPage getWebPage() {
        return webPage;
    }

    public void setWebPage(WebPage webPage) {
        this.webPage = webPage;
    }

    public String getAdditionalDetail() {
        return additionalDetail;
    }
}
