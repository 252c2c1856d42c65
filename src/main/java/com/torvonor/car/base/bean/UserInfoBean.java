/*
 * Response type whose payload is one user record with id, name, mobile, photo URL and a nested
 * VipCardBean, all read-only.
 */
package com.torvonor.car.base.bean;

public class UserInfoBean extends BaseBean<UserInfoBean.DataBean> {

    public static class DataBean {
        private String uuid;
        private String userName;
        private String mobile;
        private String photoImgUrl;
        /**
         * Null when absent, so reads through getVehicleUserCardRes() need a null check first.
         */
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
