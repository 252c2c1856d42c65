/*
 * Carries a city name as a mutable event object. The no-argument constructor leaves cityName null
 * until setCityName is called.
 */
package com.torvonor.car.event;

public class LocationEvent {

    public LocationEvent(String cityName) {
        super();
        this.cityName = cityName;
    }

    public LocationEvent() {
        super();
    }

    private String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }


}
