/*
 * Common reply envelope: a success flag, a message shown on failure, a total count and typed data.
 */
package com.torvonor.car.base.bean;

public class BaseBean<T> {

    private String msg;
    private boolean success;
    private int total;
    private T data;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public T getData() {
        return data;
    }
}
