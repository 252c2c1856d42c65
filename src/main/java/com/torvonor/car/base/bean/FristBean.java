/*
 * Group record holding an id, a group name, an icon and a count. The two-argument constructor sets
 * only the id and the name.
 */
package com.torvonor.car.base.bean;

public class FristBean {

    private String uuid;
    private String groupName;
    /**
     * icon and num have getters but no setters. They stay null and 0 unless written by reflection,
     * since no method here assigns them.
     */
    private String icon;
    private int num;

    public FristBean() {
    }

    public FristBean(String uuid, String groupName) {
        this.uuid = uuid;
        this.groupName = groupName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIcon() {
        return icon;
    }

    public int getNum() {
        return num;
    }
}
