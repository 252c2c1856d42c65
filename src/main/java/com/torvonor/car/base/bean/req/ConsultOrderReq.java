/*
 * Two UUID strings, null until set, stored and returned unchanged with no format check.
 */
package com.torvonor.car.base.bean.req;

public class ConsultOrderReq {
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
