/*
 * Response type whose payload holds the login result: a token, the user id and a user type as
 * text, all read-only.
 */
package com.torvonor.car.base.bean;

public class UserLoginBean extends BaseBean<UserLoginBean.DataBean> {

    public static class DataBean {
        private String token;
        private String uuid;
        /**
         * userType is a String, so checks against it use equals rather than ==.
         */
        private String userType;

        public String getToken() {
            return token;
        }

        public String getUuid() {
            return uuid;
        }

        public String getUserType() {
            return userType;
        }
    }
}
