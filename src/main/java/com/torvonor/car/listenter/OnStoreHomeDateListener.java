/*
 * Supplies the current subType, parent type, desc, county and car uuids plus the vehicle brand and
 * model.
 */
package com.torvonor.car.listenter;

public interface OnStoreHomeDateListener {

    String getSubTypeUuid();
    String getParentTypeUuid();
    String getDescUuid();
    String getCountyUuid();
    String getCarUuid();
    String getVehicleBrand();
    String getVehicleModel();

}
