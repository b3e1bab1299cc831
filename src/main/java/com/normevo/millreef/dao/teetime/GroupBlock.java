/*
 * Has no setter, so groupId keeps the value read with the tee, or 0.
 */
package com.normevo.millreef.dao.teetime;

public class GroupBlock {
    private int groupId;

    public GroupBlock() {
    }

    public int getGroupId() {
        return groupId;
    }
}
