/*
 * Mutable request bean pairing an order UUID string with a coupon-user UUID string. Both stay null
 * until set, and the setters store whatever is passed, including null.
 */
package com.torvonor.car.base.bean.req;

public class CaseOrderReq {
    private String orderUuid;
    private String couponUserUuid;

    public String getCouponUserUuid() {
        return couponUserUuid;
    }

    public void setCouponUserUuid(String couponUserUuid) {
        this.couponUserUuid = couponUserUuid;
    }

    public String getOrderUuid() {
        return orderUuid;
    }

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }
}
