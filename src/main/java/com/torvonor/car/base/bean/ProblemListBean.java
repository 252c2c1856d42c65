/*
 * Response wrapper for a page of problem entries, holding a status code, a message, a success
 * flag, paging counts and a list of ProblemBean items. ProblemBean stores one consultation order
 * and derives display values from it: a label from consultType and a badge color hex string from
 * orderSubSts. Every getter returns its stored value as is, so unset fields read as Java's
 * defaults of 0, false or null.
 */
package com.torvonor.car.base.bean;

import java.util.List;

public class ProblemListBean {

    /**
     * code : 000000
     * msg : 处理成功
     * pages : 0
     * size : 0
     * success : true
     * total : 0
     */

    private String code;
    /**
     * Together with code and success, this reports the request outcome. code is a String, so a
     * value like the sample's 000000 keeps its leading zeros.
     */
    private String msg;
    /**
     * Paging counts are primitive ints and read 0 until their setters run.
     */
    private int pages;
    private int size;
    private boolean success;
    private int total;
    /**
     * Items of this page, which stay null until setData is called, so check for null before
     * iterating.
     */
    private List<ProblemBean> data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setData(List<ProblemBean> data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getPages() {
        return pages;
    }

    public int getSize() {
        return size;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public List<ProblemBean> getData() {
        return data;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ProblemListBean and cannot
     * be created without an outer instance.
     */
    public class ProblemBean {
        /**
         * answerCheckSts : 0
         * answerSts : 1
         * consultCheckSts : 0
         * consultDesc : 车辆异常
         * consultUuid : 20180712102821753cwu7
         * createdTime : 2018-07-12 10:28:21
         * evaluateSts : 0
         * imgType : B105001B104001
         * orderAmount : 0
         * orderSts : 111
         * orderSubSts : 10002
         * payType : 0
         * serviceSts : B102006
         * technicianUuid : 20171008111807945ghkec
         * title : 车辆无法点火
         * uuid : 20180712102831167smx2v
         */

        private int answerCheckSts;
        private int answerSts;
        private int consultCheckSts;
        private String consultDesc;
        private String consultUuid;
        private String createdTime;
        private int evaluateSts;
        private String imgType;
        private int orderAmount;
        private int orderSts;
        /**
         * Stored as a String rather than an int so codes such as 00001 keep their leading zeros.
         * getOrderStrBgColor switches on this exact text.
         */
        private String orderSubSts;
        private int payType;
        private String serviceSts;
        /**
         * The technician and vehicle fields, imgUrl and receivableAmount do not appear in the
         * sample above, but they have accessors below.
         */
        private String technicianMobile;
        private String technicianName;
        private String technicianUuid;
        private String title;
        private String uuid;
        private String vehicleBrandName;
        private String vehicleModelName;
        /**
         * Image URL list, null until setImgUrl is called.
         */
        private List<String> imgUrl;
        /**
         * Held as a String, unlike the int orderAmount, so no arithmetic is done on it here.
         */
        private String receivableAmount;

        public String getReceivableAmount() {
            return receivableAmount;
        }

        public void setReceivableAmount(String receivableAmount) {
            this.receivableAmount = receivableAmount;
        }

        /**
         * Display name set independently of orderSubSts; nothing in this class derives one from
         * the other.
         */
        private String orderSubStsName;

        /**
         * The setters below store their arguments without validation or conversion.
         */
        public void setAnswerCheckSts(int answerCheckSts) {
            this.answerCheckSts = answerCheckSts;
        }

        public void setAnswerSts(int answerSts) {
            this.answerSts = answerSts;
        }

        public void setConsultCheckSts(int consultCheckSts) {
            this.consultCheckSts = consultCheckSts;
        }

        public void setConsultDesc(String consultDesc) {
            this.consultDesc = consultDesc;
        }

        public void setConsultUuid(String consultUuid) {
            this.consultUuid = consultUuid;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setEvaluateSts(int evaluateSts) {
            this.evaluateSts = evaluateSts;
        }

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        public void setImgUrl(List<String> imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderSts(int orderSts) {
            this.orderSts = orderSts;
        }

        public void setOrderSubSts(String orderSubSts) {
            this.orderSubSts = orderSubSts;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setServiceSts(String serviceSts) {
            this.serviceSts = serviceSts;
        }

        public void setTechnicianMobile(String technicianMobile) {
            this.technicianMobile = technicianMobile;
        }

        public void setTechnicianName(String technicianName) {
            this.technicianName = technicianName;
        }

        public void setTechnicianUuid(String technicianUuid) {
            this.technicianUuid = technicianUuid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVehicleBrandName(String vehicleBrandName) {
            this.vehicleBrandName = vehicleBrandName;
        }

        public void setVehicleModelName(String vehicleModelName) {
            this.vehicleModelName = vehicleModelName;
        }

        public void setOrderSubStsName(String orderSubStsName) {
            this.orderSubStsName = orderSubStsName;
        }

        public String getOrderSubStsName() {
            return orderSubStsName;
        }

        public int getAnswerCheckSts() {
            return answerCheckSts;
        }

        public int getAnswerSts() {
            return answerSts;
        }

        public int getConsultCheckSts() {
            return consultCheckSts;
        }

        public String getConsultDesc() {
            return consultDesc;
        }

        public String getConsultUuid() {
            return consultUuid;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public int getEvaluateSts() {
            return evaluateSts;
        }

        public String getImgType() {
            return imgType;
        }

        /**
         * Returns the stored list reference itself, so callers that modify it change this bean's
         * data.
         */
        public List<String> getImgUrl() {
            return imgUrl;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public int getOrderSts() {
            return orderSts;
        }

        public String getOrderSubSts() {
            return orderSubSts;
        }

        /**
         * This field is declared after the setOrderType setter above; Java does not depend on
         * field order here.
         */
        private int orderType;

        /**
         * Drives getConsultTypeStr: values 1 and 2 have labels, and any other value, including the
         * default 0, gives an empty string.
         */
        private int consultType;

        public int getConsultType() {
            return consultType;
        }

        /**
         * Maps consultType to display text: 1 gives the ask-an-expert label, 2 gives the
         * ask-technicians-nationwide label, and anything else gives "".
         */
        public String getConsultTypeStr() {
            if (getConsultType() == 1) return "向专家提问";
            else if (getConsultType() == 2)
                return "向全国技师提问";
            else return "";
        }

        public void setConsultType(int consultType) {
            this.consultType = consultType;
        }

        public int getOrderType() {
            return orderType;
        }

        /**
         * Picks the hex background color for the sub-status badge. The listed codes beginning 00,
         * 10, 20 and 30 give #FF4761, 60001 and 60002 give #78E482, and null or any other code
         * gives #FF8B5D. For example, the sample's 10002 gives #FF4761, while 10001 falls to the
         * default.
         */
        public String getOrderStrBgColor() {
            // This check is needed because a switch on a null String throws NullPointerException.
            if (getOrderSubSts() == null) {
                return "#FF8B5D";
            }
            String color;
            // Cases match by exact string equality, so text such as "1002" or " 10002" falls to
            // the default color.
            switch (getOrderSubSts()) {
                case "00001":
                case "10002":
                case "10006":
                case "10007":
                case "10009":
                case "20001":
                case "30001":
                case "30002":
                case "30003":
                case "30004":
                case "30005":
                    color = "#FF4761";
                    break;
                case "60001":
                case "60002":
                    color = "#78E482";
                    break;
                default:
                    color = "#FF8B5D";
            }
            return color;
        }

        public int getPayType() {
            return payType;
        }

        public String getServiceSts() {
            return serviceSts;
        }

        public String getTechnicianMobile() {
            return technicianMobile;
        }

        public String getTechnicianName() {
            return technicianName;
        }

        public String getTechnicianUuid() {
            return technicianUuid;
        }

        public String getTitle() {
            return title;
        }

        public String getUuid() {
            return uuid;
        }

        public String getVehicleBrandName() {
            return vehicleBrandName;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }
    }
}
