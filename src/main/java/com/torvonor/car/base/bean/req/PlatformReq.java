/*
 * Holds an order amount and type as Strings; the amount is kept as text and not parsed.
 */
package com.torvonor.car.base.bean.req;

public class PlatformReq {

    private String orderAmt;
    private String orderType;

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
