/*
 * Mutable record of an int type, an id and a name. It is either built empty and filled through
 * setters, or built all at once by the three-argument constructor.
 */
package com.torvonor.car.base.bean;

public class FiltrateBean {

    /**
     * Stays 0 when the no-argument constructor is used and setType is never called.
     */
    private int type;
    private String uuid;
    private String name;

    public FiltrateBean() {
    }

    public FiltrateBean(int type, String uuid, String name) {
        this.type = type;
        this.uuid = uuid;
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
