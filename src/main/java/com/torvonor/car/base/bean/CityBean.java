/*
 * Reply envelope for a list of cities, each with its uuid, name and English name.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class CityBean extends BaseBean<ArrayList<CityBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String areaName;
        private String areaNameEn;

        public String getUuid() {
            return uuid;
        }

        public String getAreaName() {
            return areaName;
        }

        /**
         * The name is the one writable field, letting callers change the displayed text.
         */
        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAreaNameEn() {
            return areaNameEn;
        }
    }
}
