/*
 * Holds a phone value and a code, each null until its setter is called; the class declares no
 * getters.
 */
package com.torvonor.car.base.bean.req;

public class UserLoginReq {

    private String phoneValue;
    private String code;

    public void setPhoneValue(String phoneValue) {
        this.phoneValue = phoneValue;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
