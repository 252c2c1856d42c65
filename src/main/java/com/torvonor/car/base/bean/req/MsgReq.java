/*
 * Holds a status filter and a type filter, both as Strings.
 */
package com.torvonor.car.base.bean.req;

public class MsgReq {

    private String status;
    private String type;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
