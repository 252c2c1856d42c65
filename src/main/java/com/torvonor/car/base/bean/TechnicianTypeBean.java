/*
 * Response type carrying an ArrayList of technician type entries, each a read-only id with a label
 * description; DictBean's entries have the same two fields plus a type description.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class TechnicianTypeBean extends BaseBean<ArrayList<TechnicianTypeBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String lableDesc;

        public String getUuid() {
            return uuid;
        }

        public String getLableDesc() {
            return lableDesc;
        }
    }
}
