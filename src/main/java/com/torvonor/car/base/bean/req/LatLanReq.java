/*
 * Holds a latitude and longitude as doubles; both stay 0.0 until their setters run.
 */
package com.torvonor.car.base.bean.req;

public class LatLanReq {

    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
