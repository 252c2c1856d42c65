/*
 * Holds an order type and a type as int codes; each defaults to 0 if unset.
 */
package com.torvonor.car.base.bean.req;

public class QueryEnableCouponReq {

    private int orderType;
    private int type;

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
