package com.normevo.millreef.dao.teetime;

/**
 * How far the tee sheet scrolls (pixels) to bring an inline booking into view.
 */
public class RefreshLocation {
    private int positionY;

    public RefreshLocation() {
    }

    public RefreshLocation(int positionY) {
        this.positionY = positionY;
    }

    public int getPositionY() {
        return positionY;
    }
}
