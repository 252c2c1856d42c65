/*
 * Response type whose payload is one order record: ids, status codes and names, time strings,
 * amounts of mixed types and an embedded consultation record. Some amounts are Strings
 * (orderAmount, platformSubsidy, receivableAmount, consultPrice) and some are floats
 * (couponAmount, couponFee, platformMoney), so any sum across them needs the strings parsed first.
 * The consultation record is the only field with a setter, so a caller can replace it after
 * loading while every other field keeps its loaded value.
 */
package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class RushOrderDetailBean extends BaseBean<RushOrderDetailBean.DataBean> {

    public static class DataBean {
        /**
         * uuid identifies this order and consultUuid its consultation; both are read-only.
         */
        private String uuid;
        private String consultUuid;
        /**
         * The order number is held as text, so leading zeros and letters are kept exactly as
         * received.
         */
        private String orderNum;
        private String carOwnerUuid;
        /**
         * Starts as an empty string, so getOrderSubSts returns non-null unless the field is later
         * overwritten with null, and calling equals on the result then needs no null guard.
         */
        private String orderSubSts = "";
        /**
         * The sub-status name sits beside the sub-status code, and nothing here keeps the two in
         * step.
         */
        private String orderSubStsName;
        /**
         * Time fields such as createdTime, payTime and evaluateTime are raw strings and are not
         * parsed here.
         */
        private String createdTime;
        /**
         * orderAmount, platformSubsidy and receivableAmount are text, so arithmetic needs parsing
         * first, e.g. "25.00" becomes 25.0.
         */
        private String orderAmount;
        private String platformSubsidy;
        /**
         * couponAmount and couponFee are floats that default to 0.0f. Float sums are approximate,
         * so comparing money values should allow for rounding.
         */
        private float couponAmount;
        private float couponFee;
        /**
         * payType is an int code that reads 0 when absent.
         */
        private int payType;
        private String payTime;
        private String receivableAmount;
        /**
         * platformMoney is a float while platformSubsidy is a String, so comparing them needs one
         * converted to the other's type.
         */
        private float platformMoney;
        /**
         * scoreStar and evaluateSts are ints, so an absent value reads as 0 for each.
         */
        private int scoreStar;
        private String evaluateTime;
        /**
         * orderSts is an int code while orderSubSts is a String code, so the two are compared in
         * different ways: == for the int, equals for the String.
         */
        private int orderSts;
        private int evaluateSts;
        /**
         * byConsultNumber and technicianScore are strings, so sorting them as numbers needs
         * parsing first; as text, "10" sorts before "9".
         */
        private String byConsultNumber;
        private String technicianScore;
        private String consultPrice;
        private String carOwnerImgUrl;
        private String brandName;
        private String modelName;
        /**
         * Null when absent; its entries are plain brand strings.
         */
        private ArrayList<String> brandList;
        /**
         * Null when absent, so every read through getConsultRes() needs a null check before use.
         */
        private ConsultResBean consultRes;

        public String getUuid() {
            return uuid;
        }

        public String getConsultUuid() {
            return consultUuid;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getCarOwnerUuid() {
            return carOwnerUuid;
        }

        public String getOrderSubSts() {
            return orderSubSts;
        }

        public String getOrderSubStsName() {
            return orderSubStsName;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getPlatformSubsidy() {
            return platformSubsidy;
        }

        public float getCouponAmount() {
            return couponAmount;
        }

        public float getCouponFee() {
            return couponFee;
        }

        public int getPayType() {
            return payType;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getReceivableAmount() {
            return receivableAmount;
        }

        public float getPlatformMoney() {
            return platformMoney;
        }

        public int getScoreStar() {
            return scoreStar;
        }

        public String getEvaluateTime() {
            return evaluateTime;
        }

        public int getOrderSts() {
            return orderSts;
        }

        public int getEvaluateSts() {
            return evaluateSts;
        }

        public String getByConsultNumber() {
            return byConsultNumber;
        }

        public String getTechnicianScore() {
            return technicianScore;
        }

        public String getConsultPrice() {
            return consultPrice;
        }

        public String getCarOwnerImgUrl() {
            return carOwnerImgUrl;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getModelName() {
            return modelName;
        }

        public ArrayList<String> getBrandList() {
            return brandList;
        }

        public ConsultResBean getConsultRes() {
            return consultRes;
        }

        /**
         * Stores the given reference rather than a copy, so later changes to the passed object
         * also show through getConsultRes().
         */
        public void setConsultRes(ConsultResBean consultRes) {
            this.consultRes = consultRes;
        }

        /**
         * Full consultation details: consult and technician info, the vehicle, the owner's contact
         * details and timestamps. It also holds an appended prompt and an appended consultation,
         * each with content, images, dates and remarks, and the answer with its check status.
         */
        public static class ConsultResBean {
            /**
             * consultType, technicianType and cybAuth are int codes, each 0 when absent.
             */
            private int consultType;
            private String technicianUuid;
            private int technicianType;
            private int cybAuth;
            private String technicianName;
            private String technicianImgUrl;
            /**
             * consultAmt is a String, like consultPrice on the outer record and unlike the float
             * amounts there.
             */
            private String consultAmt;
            private String title;
            private String consultDesc;
            private ArrayList<String> consultImgList;
            /**
             * Each id-and-name pair (technical type, vehicle brand, vehicle model) keeps an id
             * beside its display text, and nothing here checks that the two match.
             */
            private String technicalTypeUuid;
            private String technicalTypeName;
            private String vehicleBrand;
            private String vehicleBrandName;
            private String vehicleModel;
            private String vehicleModelName;
            /**
             * carOwnerUuid and carOwnerImgUrl also exist on the outer record. The copies are
             * independent fields and are never synchronised here.
             */
            private String carOwnerUuid;
            private String carOwnerName;
            private String carOwnerMobile;
            private String carOwnerImgUrl;
            private String receivingTime;
            private String lastUpdatedTime;
            private String consultRemarks;
            /**
             * Appended prompt group: content, an image list, a create date, a date and remarks;
             * each is null when absent.
             */
            private String appendPromptContent;
            private ArrayList<String> appendPromptImgList;
            private String appendPromptCreateDate;
            private String appendPromptDate;
            private String appendPromptRemarks;
            /**
             * The appended consultation group has the same fields as the prompt group, one for
             * one, and is stored separately.
             */
            private String appendConsultContent;
            private ArrayList<String> appendConsultImgList;
            private String appendConsultCreateDate;
            private String appendConsultDate;
            private String appendConsultRemarks;
            /**
             * The answer group: description, image list, answer time, check date and remarks, with
             * answerCheckSts and answerSts as int codes that read 0 when absent.
             */
            private String answerDesc;
            private ArrayList<String> answerImgList;
            private String answerTime;
            private String answerCheckDate;
            private int answerCheckSts;
            private int answerSts;
            private String answerRemarks;

            public int getConsultType() {
                return consultType;
            }

            public String getTechnicianUuid() {
                return technicianUuid;
            }

            public int getTechnicianType() {
                return technicianType;
            }

            public int getCybAuth() {
                return cybAuth;
            }

            public String getTechnicianName() {
                return technicianName;
            }

            public String getTechnicianImgUrl() {
                return technicianImgUrl;
            }

            public String getConsultAmt() {
                return consultAmt;
            }

            public String getTitle() {
                return title;
            }

            public String getConsultDesc() {
                return consultDesc;
            }

            /**
             * Returns the stored list itself, not a copy, so edits by the caller change this
             * record.
             */
            public ArrayList<String> getConsultImgList() {
                return consultImgList;
            }

            public String getTechnicalTypeUuid() {
                return technicalTypeUuid;
            }

            public String getTechnicalTypeName() {
                return technicalTypeName;
            }

            public String getVehicleBrand() {
                return vehicleBrand;
            }

            public String getVehicleBrandName() {
                return vehicleBrandName;
            }

            public String getVehicleModel() {
                return vehicleModel;
            }

            public String getVehicleModelName() {
                return vehicleModelName;
            }

            public String getCarOwnerUuid() {
                return carOwnerUuid;
            }

            public String getCarOwnerName() {
                return carOwnerName;
            }

            public String getCarOwnerMobile() {
                return carOwnerMobile;
            }

            public String getCarOwnerImgUrl() {
                return carOwnerImgUrl;
            }

            public String getReceivingTime() {
                return receivingTime;
            }

            public String getLastUpdatedTime() {
                return lastUpdatedTime;
            }

            public String getConsultRemarks() {
                return consultRemarks;
            }

            public String getAppendPromptContent() {
                return appendPromptContent;
            }

            public ArrayList<String> getAppendPromptImgList() {
                return appendPromptImgList;
            }

            public String getAppendPromptCreateDate() {
                return appendPromptCreateDate;
            }

            public String getAppendPromptDate() {
                return appendPromptDate;
            }

            public String getAppendPromptRemarks() {
                return appendPromptRemarks;
            }

            public String getAppendConsultContent() {
                return appendConsultContent;
            }

            public ArrayList<String> getAppendConsultImgList() {
                return appendConsultImgList;
            }

            public String getAppendConsultCreateDate() {
                return appendConsultCreateDate;
            }

            public String getAppendConsultDate() {
                return appendConsultDate;
            }

            public String getAppendConsultRemarks() {
                return appendConsultRemarks;
            }

            public String getAnswerDesc() {
                return answerDesc;
            }

            public ArrayList<String> getAnswerImgList() {
                return answerImgList;
            }

            public String getAnswerTime() {
                return answerTime;
            }

            public String getAnswerCheckDate() {
                return answerCheckDate;
            }

            public int getAnswerCheckSts() {
                return answerCheckSts;
            }

            public int getAnswerSts() {
                return answerSts;
            }

            public String getAnswerRemarks() {
                return answerRemarks;
            }
        }
    }
}
