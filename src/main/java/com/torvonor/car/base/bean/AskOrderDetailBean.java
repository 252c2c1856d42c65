/*
 * Reply envelope whose data is a nested DataBean declaring no fields.
 */
package com.torvonor.car.base.bean;

public class AskOrderDetailBean extends BaseBean<AskOrderDetailBean.DataBean> {

    public static class DataBean {
    }
}
