package com.torvonor.car.base.bean;

import java.util.ArrayList;

public class BrandBean {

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
        private String configName;
        private String uuid;
        private String logoUrl;

        public String getConfigName() {
            return configName;
        }

        public void setConfigName(String configName) {
            this.configName = configName;
        }

        public String getUuid() {
            return uuid;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}
