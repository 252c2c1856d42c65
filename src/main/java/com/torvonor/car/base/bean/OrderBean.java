/*
 * Serializable bean holding one weekly string with its getter and setter.
 */
package com.torvonor.car.base.bean;

import com.torvonor.car.base.BaseBean;

public class OrderBean extends BaseBean {

    private String weekly;

    public String getWeekly() {
        return weekly;
    }

    public void setWeekly(String weekly) {
        this.weekly = weekly;
    }
}
