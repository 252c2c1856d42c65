/*
 * Holds filters for a store query: check statuses, a sell status, parent and store types as String
 * lists, a sub type, a position and a maximum distance. Only setters exist.
 */
package com.torvonor.car.base.bean.req;

import java.util.ArrayList;

public class GongweiStoreReq {

    private ArrayList<Integer> checkSts;
    private int sellSts;
    private ArrayList<String> parentType;
    private double latitude;
    private double longitude;
    private ArrayList<String> storeType;
    private String subType;
    /**
     * maxDistance is an Integer and can stay null, while latitude, longitude and sellSts are
     * primitives that default to 0 when unset.
     */
    private Integer maxDistance;

    public void setCheckSts(ArrayList<Integer> checkSts) {
        this.checkSts = checkSts;
    }

    public void setSellSts(int sellSts) {
        this.sellSts = sellSts;
    }

    public void setParentType(ArrayList<String> parentType) {
        this.parentType = parentType;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStoreType(ArrayList<String> storeType) {
        this.storeType = storeType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setMaxDistance(Integer maxDistance) {
        this.maxDistance = maxDistance;
    }
}
