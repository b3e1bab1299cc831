package com.normevo.millreef.dao.teetime;

/**
 * A course resource a player takes (cart, caddie, ...).
 */
public class ResourceTeeTime {
    private String resourceName;

    public ResourceTeeTime() {
    }

    public String getResourceName() {
        return resourceName;
    }
}
