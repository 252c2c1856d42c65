/*
 * Holds a city name, page number and size, vehicle brand and model, and a list of group status
 * codes for a group buy list query.
 */
package com.torvonor.car.base.bean.req;

import java.util.List;

public class GroupBuyListReq {

    private String cityName;
    /**
     * pageNum and pageSize are ints, so an unset value stays 0, not null.
     */
    private int pageNum;
    private int pageSize;
    private String vehicleBrand;
    private String vehicleModel;
    private List<Integer> groupSts;

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setGroupSts(List<Integer> groupSts) {
        this.groupSts = groupSts;
    }
}
