/*
 * Holds a position, a distance, a brand uuid and a technology type for a technician search.
 */
package com.torvonor.car.base.bean.req;

public class TechnicianLocationReq {

    private String latitude;
    private String longitude;
    /**
     * Latitude and longitude are text and distance is an Integer, so any unset value stays null.
     */
    private Integer distance;
    private String brandUuid;
    private String technologyType;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setBrandUuid(String brandUuid) {
        this.brandUuid = brandUuid;
    }

    public void setTechnologyType(String technologyType) {
        this.technologyType = technologyType;
    }
}
