/*
 * Holds a paged query filtered by brand uuid, model, attach sys, search text and a home flag kept
 * as a String. pageNum is the only value that has a getter.
 */
package com.torvonor.car.base.bean.req;

public class CaseQueryVehicleReq {

    private int pageNum;
    /**
     * pageSize is a boxed Integer, unlike the int pageNum, so it can stay null instead of
     * defaulting to 0.
     */
    private Integer pageSize;
    private String brandUuid;
    private String model;
    private String attachSys;
    private String searchString;
    private String isHome;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setBrandUuid(String brandUuid) {
        this.brandUuid = brandUuid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAttachSys(String attachSys) {
        this.attachSys = attachSys;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setIsHome(String isHome) {
        this.isHome = isHome;
    }
}
