/*
 * Holds the filters of a paged list query: vehicle brand, vehicle model and belonging-system
 * uuids, plus page number and size. Only setters exist, so unset uuids stay null and unset page
 * ints stay 0.
 */
package com.torvonor.car.base.bean.req;

public class CarLectureReq {

    private String vehicleBrandUuid;
    private String vehicleModelUuid;
    private String belongingSystemUuid;
    private int pageNum;
    private int pageSize;

    public void setVehicleBrandUuid(String vehicleBrandUuid) {
        this.vehicleBrandUuid = vehicleBrandUuid;
    }

    public void setVehicleModelUuid(String vehicleModelUuid) {
        this.vehicleModelUuid = vehicleModelUuid;
    }

    public void setBelongingSystemUuid(String belongingSystemUuid) {
        this.belongingSystemUuid = belongingSystemUuid;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
