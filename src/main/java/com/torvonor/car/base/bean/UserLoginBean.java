package com.torvonor.car.base.bean;

public class UserLoginBean {

    private String msg;
    private boolean success;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String uuid;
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
