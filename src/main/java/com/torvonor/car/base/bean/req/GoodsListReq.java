/*
 * Holds the paging, filter, location and sort values of a goods list query. Every numeric field is
 * a boxed Integer, so any unset value stays null rather than 0. Latitude and longitude are Strings
 * here, unlike the doubles in GongweiStoreReq and LatLanReq. Only pageNum has a getter.
 */
package com.torvonor.car.base.bean.req;

import java.util.List;

public class GoodsListReq {

    /**
     * pageNum is the one readable field, so a caller paging forward can read it, add 1 and set it
     * back.
     */
    private Integer pageNum;
    private Integer pageSize;
    /**
     * This list and the parentType and storeType lists are kept by reference, so a later change to
     * a passed-in list also changes this request.
     */
    private List<Integer> checkSts;
    private Integer sellSts;
    private Integer minPlatformSubsidy;
    private Integer maxDistance;
    private String cityName;
    private String storeCityUuid;
    private String storeCountyUuid;
    private String vehicleBrandCar;
    private String vehicleModel;
    private String searchString;
    /**
     * Coordinates are kept as text, and the class does not check their format.
     */
    private String latitude;
    private String longitude;
    /**
     * distanceDesc, storeScoreDesc, salesDesc and subsidyDesc are four separate String sort
     * values, and nothing here limits how many are set at once.
     */
    private String distanceDesc;
    private String storeScoreDesc;
    private String salesDesc;
    private String subsidyDesc;
    private String subType;
    private List<String> parentType;
    private List<String> storeType;

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setCheckSts(List<Integer> checkSts) {
        this.checkSts = checkSts;
    }

    public void setSellSts(Integer sellSts) {
        this.sellSts = sellSts;
    }

    public void setMinPlatformSubsidy(Integer minPlatformSubsidy) {
        this.minPlatformSubsidy = minPlatformSubsidy;
    }

    public void setMaxDistance(Integer maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStoreCityUuid(String storeCityUuid) {
        this.storeCityUuid = storeCityUuid;
    }

    public void setStoreCountyUuid(String storeCountyUuid) {
        this.storeCountyUuid = storeCountyUuid;
    }

    public void setVehicleBrandCar(String vehicleBrandCar) {
        this.vehicleBrandCar = vehicleBrandCar;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setDistanceDesc(String distanceDesc) {
        this.distanceDesc = distanceDesc;
    }

    public void setStoreScoreDesc(String storeScoreDesc) {
        this.storeScoreDesc = storeScoreDesc;
    }

    public void setSalesDesc(String salesDesc) {
        this.salesDesc = salesDesc;
    }

    public void setSubsidyDesc(String subsidyDesc) {
        this.subsidyDesc = subsidyDesc;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setParentType(List<String> parentType) {
        this.parentType = parentType;
    }

    public void setStoreType(List<String> storeType) {
        this.storeType = storeType;
    }
}
