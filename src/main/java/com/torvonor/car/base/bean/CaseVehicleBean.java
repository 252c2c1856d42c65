/*
 * Reply envelope for a list of case summaries, each with details of the case and of the technician
 * who wrote it.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class CaseVehicleBean extends BaseBean<ArrayList<CaseVehicleBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String title;
        /**
         * A raw int whose values are not interpreted in the shown code.
         */
        private int technicianType;
        private String technicianUuid;
        private String technicianName;
        /**
         * Certification comes as a code plus a display name.
         */
        private String cybAuth;
        private String cybAuthName;
        private String workingYear;
        private String addressCityName;
        /**
         * Unlike CaseDetailBean, the price here is a double, so a whole price such as 20 reads
         * 20.0 when turned straight into text.
         */
        private double amt;
        /**
         * Count and score arrive as text and are kept as given.
         */
        private String purchaseNumber;
        private String score;
        private String caseLogoUrl;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public int getTechnicianType() {
            return technicianType;
        }

        public String getTechnicianUuid() {
            return technicianUuid;
        }

        public String getTechnicianName() {
            return technicianName;
        }

        public String getCybAuth() {
            return cybAuth;
        }

        public String getCybAuthName() {
            return cybAuthName;
        }

        public String getWorkingYear() {
            return workingYear;
        }

        public String getAddressCityName() {
            return addressCityName;
        }

        public double getAmt() {
            return amt;
        }

        public String getPurchaseNumber() {
            return purchaseNumber;
        }

        public String getScore() {
            return score;
        }

        public String getCaseLogoUrl() {
            return caseLogoUrl;
        }
    }
}
