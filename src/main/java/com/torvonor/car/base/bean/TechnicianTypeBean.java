package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class TechnicianTypeBean {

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
        private String lableDesc;

        public String getUuid() {
            return uuid;
        }

        public String getLableDesc() {
            return lableDesc;
        }
    }
}
