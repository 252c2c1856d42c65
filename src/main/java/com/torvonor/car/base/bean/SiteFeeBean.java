/*
 * Response type whose payload holds one float label value, 0.0f when absent and readable only
 * through its getter.
 */
package com.torvonor.car.base.bean;

public class SiteFeeBean extends BaseBean<SiteFeeBean.DataBean> {

    public static class DataBean {
        private float lableValue;

        public float getLableValue() {
            return lableValue;
        }
    }
}
