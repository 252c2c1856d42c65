package com.torvonor.car.base.bean;

import java.util.List;

public class CarLectureHallBean {

    private String msg;
    private boolean success;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String title;
        private String coverImagesUrl;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImagesUrl() {
            return coverImagesUrl;
        }
    }
}
