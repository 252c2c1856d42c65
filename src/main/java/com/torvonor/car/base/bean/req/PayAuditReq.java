/*
 * Holds a single order uuid, with only a setter for it.
 */
package com.torvonor.car.base.bean.req;

public class PayAuditReq {

    private String orderUuid;

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }
}
