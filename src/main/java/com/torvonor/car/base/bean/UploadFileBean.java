package com.torvonor.car.base.bean;

public class UploadFileBean {

    private String msg;
    private boolean success;
    private String data;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
