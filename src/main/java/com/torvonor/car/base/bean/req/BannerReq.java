/*
 * Mutable request bean holding filter and paging values for a banner query. Its non-zero
 * initializers mean an unset instance reads status 1, type 1, page 1 and size 20.
 */
package com.torvonor.car.base.bean.req;

public class BannerReq {
    private int bannerSts = 1;

    public int getBannerSts() {
        return bannerSts;
    }

    public void setBannerSts(int bannerSts) {
        this.bannerSts = bannerSts;
    }

    private int bannerType =1;

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Left null unless set, so there is no default filter text.
     */
    private  String cnameLike;

    public String getCnameLike() {
        return cnameLike;
    }

    public void setCnameLike(String cnameLike) {
        this.cnameLike = cnameLike;
    }

    /**
     * The setters accept any int, so zero or negative paging values pass through unchecked.
     */
    private  int pageNum=1;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    private  int pageSize=20;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
