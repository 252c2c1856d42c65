/*
 * Response type carrying an ArrayList of labelled entries, each with an id, a description and a
 * type description.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class DictBean extends BaseBean<ArrayList<DictBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String lableDesc;
        private String lableTypeDesc;

        public String getUuid() {
            return uuid;
        }

        public String getLableDesc() {
            return lableDesc;
        }

        /**
         * The only setter on an entry, so only the description can be changed after loading; the
         * id and type description keep their loaded values.
         */
        public void setLableDesc(String lableDesc) {
            this.lableDesc = lableDesc;
        }

        public String getLableTypeDesc() {
            return lableTypeDesc;
        }
    }
}
