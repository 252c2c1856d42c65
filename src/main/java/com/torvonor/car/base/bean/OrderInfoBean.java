/*
 * Holds one receivable amount as text; the class does not extend BaseBean and has no setter.
 */
package com.torvonor.car.base.bean;

public class OrderInfoBean {

    private String receivableAmount;

    public String getReceivableAmount() {
        return receivableAmount;
    }
}
