/*
 * Supplies the current search text, vehicle brand, vehicle model and car uuid on request.
 */
package com.torvonor.car.listenter;

public interface OnSearchListener {

    String getSearchText();
    String getVehicleBrand();
    String getVehicleModel();
    String getCarUuid();
}
