/*
 * Wraps a plain ArrayList of group records, each with an id and a group name; unlike most beans
 * here it does not extend BaseBean.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class GoodsSubstanceBean {

    private ArrayList<DataBean> data;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String groupName;

        public String getUuid() {
            return uuid;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
