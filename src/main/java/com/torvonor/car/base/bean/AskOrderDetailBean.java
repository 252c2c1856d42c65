package com.torvonor.car.base.bean;

public class AskOrderDetailBean {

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
    }
}
