/*
 * Response type whose payload is one consultation record. It holds a title and description, the
 * technical type, vehicle brand and model, owner and technician ids, the answer, status codes, and
 * image URL lists for the question and the answer.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class RushDetailBean extends BaseBean<RushDetailBean.DataBean> {

    public static class DataBean {
        /**
         * Every field is read-only through its getter.
         */
        private String title;
        private String consultDesc;
        private String technicalTypeName;
        private String vehicleBrandName;
        private String vehicleModelName;
        private String carOwnerUuid;
        private String carOwnerImgUrl;
        private String technicianUuid;
        private String answerDesc;
        /**
         * orderSts, answerSts and answerCheckSts are separate int codes, each 0 when absent;
         * nothing here derives one from another.
         */
        private int orderSts;
        private int answerSts;
        private int answerCheckSts;
        /**
         * Both image lists are null when absent, so callers check them before iterating; their
         * entries are plain URL strings.
         */
        private List<String> consultImgList;
        private List<String> answerImgList;

        public String getTitle() {
            return title;
        }

        public String getConsultDesc() {
            return consultDesc;
        }

        public String getTechnicalTypeName() {
            return technicalTypeName;
        }

        public String getVehicleBrandName() {
            return vehicleBrandName;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }

        public String getCarOwnerUuid() {
            return carOwnerUuid;
        }

        public String getCarOwnerImgUrl() {
            return carOwnerImgUrl;
        }

        public String getTechnicianUuid() {
            return technicianUuid;
        }

        public String getAnswerDesc() {
            return answerDesc;
        }

        public int getOrderSts() {
            return orderSts;
        }

        public int getAnswerSts() {
            return answerSts;
        }

        public int getAnswerCheckSts() {
            return answerCheckSts;
        }

        public List<String> getConsultImgList() {
            return consultImgList;
        }

        public List<String> getAnswerImgList() {
            return answerImgList;
        }
    }
}
