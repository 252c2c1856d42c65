/*
 * Response type carrying a List of technicians with profile text and coordinates, all readable
 * only through getters.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class TechnicianLocationBean extends BaseBean<List<TechnicianLocationBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String userName;
        private String photoImgUrl;
        /**
         * cybAuth is the only int field and reads 0 when absent.
         */
        private int cybAuth;
        private String score;
        private String technologyTypeName;
        private String workingYear;
        private String shareCount;
        /**
         * brands is one string, not a list.
         */
        private String brands;
        /**
         * The subsidy and the share count are also strings and need parsing before any arithmetic.
         */
        private String basicDoorAmountSubsidy;
        /**
         * Latitude and longitude are strings, unlike the doubles in GoodsListBean, so they need
         * Double.parseDouble before use in distance math, e.g. "31.23" becomes 31.23. A null value
         * makes parseDouble throw NullPointerException.
         */
        private String addressLatitude;
        private String addressLongitude;

        public String getUuid() {
            return uuid;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhotoImgUrl() {
            return photoImgUrl;
        }

        public int getCybAuth() {
            return cybAuth;
        }

        public String getScore() {
            return score;
        }

        public String getTechnologyTypeName() {
            return technologyTypeName;
        }

        public String getWorkingYear() {
            return workingYear;
        }

        public String getShareCount() {
            return shareCount;
        }

        public String getBrands() {
            return brands;
        }

        public String getBasicDoorAmountSubsidy() {
            return basicDoorAmountSubsidy;
        }

        public String getAddressLatitude() {
            return addressLatitude;
        }

        public String getAddressLongitude() {
            return addressLongitude;
        }
    }
}
