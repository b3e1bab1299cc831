package com.normevo.millreef.dao.teetime;

public class RefreshLocation {
    private int positionY;

    public RefreshLocation() {
    }

    public int getPositionY() {
        return positionY;
    }
}
