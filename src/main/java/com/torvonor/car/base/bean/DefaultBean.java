/*
 * Response type whose payload is a String, plus a code field that no method here assigns.
 */
package com.torvonor.car.base.bean;

public class DefaultBean extends BaseBean<String> {

    private String code;

    public String getCode() {
        return code;
    }
}
