/*
 * Holds what a payment request for one order needs: the order uuid, channel type, client, payment
 * type and a return url, all Strings set through setters only.
 */
package com.torvonor.car.base.bean.req;

public class PayOrderReq {

    private String orderUuid;
    private String channelType;
    private String client;
    private String paymentType;
    private String returnUrl;

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
