/*
 * Mutable request bean holding new text content, an image list, a sub-status string and an order
 * UUID.
 */
package com.torvonor.car.base.bean.req;

import java.util.List;

public class ReEditConsultReq {
    /**
     * The setter stores the caller's list reference itself, not a copy. Later changes to that list
     * therefore show through the getter.
     */
    private List<String> consultImgList;
    private String content;
    private String orderSubSts;

    public List<String> getConsultImgList() {
        return consultImgList;
    }

    public void setConsultImgList(List<String> consultImgList) {
        this.consultImgList = consultImgList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderSubSts() {
        return orderSubSts;
    }

    public void setOrderSubSts(String orderSubSts) {
        this.orderSubSts = orderSubSts;
    }

    public String getOrderUuid() {
        return orderUuid;
    }

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }

    private String orderUuid;
    
}
