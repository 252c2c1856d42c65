package com.torvonor.car.base.bean;

public class UserInfoBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String userName;
        private String mobile;
        private String photoImgUrl;
        private VipCardBean vehicleUserCardRes;

        public String getUuid() {
            return uuid;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhotoImgUrl() {
            return photoImgUrl;
        }

        public VipCardBean getVehicleUserCardRes() {
            return vehicleUserCardRes;
        }
    }
}
