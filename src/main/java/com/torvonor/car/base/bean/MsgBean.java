package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class MsgBean {

    private String msg;
    private boolean success;
    private ArrayList<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String createdTime;
        private String content;
        private int status;

        public String getUuid() {
            return uuid;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
