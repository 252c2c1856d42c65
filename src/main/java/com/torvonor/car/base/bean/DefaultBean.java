package com.torvonor.car.base.bean;

public class DefaultBean {

    private String code;
    private String msg;
    private boolean success;
    private String data;

    public String getCode() {
        return code;
    }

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
