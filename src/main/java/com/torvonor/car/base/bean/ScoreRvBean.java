/*
 * Holds one checked flag, false by default and changed through its setter.
 */
package com.torvonor.car.base.bean;

public class ScoreRvBean {

    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
