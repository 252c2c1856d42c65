/*
 * Reply envelope for a list of entries, each tying an item and an auditor order to a title, time
 * and vehicle, with an int flag and an amount.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class AuditBean extends BaseBean<List<AuditBean.DataBean>> {

    public static class DataBean {
        private String uuid;
        private String auditorOrderUuid;
        private String title;
        private String createdTime;
        private String vehicleBrandName;
        private String vehicleModelName;
        /**
         * Kept as a raw int; the shown code gives its values no meaning.
         */
        private int yesOrNo;
        /**
         * Held as text, so it is shown as received rather than computed with.
         */
        private String consultAmt;

        public String getUuid() {
            return uuid;
        }

        public String getAuditorOrderUuid() {
            return auditorOrderUuid;
        }

        public String getTitle() {
            return title;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getVehicleBrandName() {
            return vehicleBrandName;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }

        public int getYesOrNo() {
            return yesOrNo;
        }

        public String getConsultAmt() {
            return consultAmt;
        }
    }
}
