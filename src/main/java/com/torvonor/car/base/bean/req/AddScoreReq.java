/*
 * Mutable request bean carrying an order reference, a related reference with its type code, and a
 * star value. Each setter stores its value as given and each getter returns it, with no validation
 * or range check anywhere.
 */
package com.torvonor.car.base.bean.req;

public class AddScoreReq {
    private int orderType;
    private String orderUuid;
    private int relationType;
    private String relationUuid;
    /**
     * Reads 0 when never set, and nothing here limits it to any star range.
     */
    private int scoreStar;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderUuid() {
        return orderUuid;
    }

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getRelationUuid() {
        return relationUuid;
    }

    public void setRelationUuid(String relationUuid) {
        this.relationUuid = relationUuid;
    }

    public int getScoreStar() {
        return scoreStar;
    }

    public void setScoreStar(int scoreStar) {
        this.scoreStar = scoreStar;
    }
}
