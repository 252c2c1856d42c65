/*
 * Holds paging values and brand, city and technology-type uuid filters for a query. Only setters
 * exist, so nothing in the class reads the values back, and unset page fields stay 0.
 */
package com.torvonor.car.base.bean.req;

public class AnswerReq {

    private int pageNum;
    private int pageSize;
    private String brandUuid;
    private String cityUuid;
    private String technologyTypeUuid;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setBrandUuid(String brandUuid) {
        this.brandUuid = brandUuid;
    }

    public void setCityUuid(String cityUuid) {
        this.cityUuid = cityUuid;
    }

    public void setTechnologyTypeUuid(String technologyTypeUuid) {
        this.technologyTypeUuid = technologyTypeUuid;
    }
}
