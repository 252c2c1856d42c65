/*
 * Receives countdown ticks through update and the end of the countdown through exit.
 */
package com.torvonor.car.base.listener;

public interface ITimeEndCallBack {

    void update(int time);

    void exit();
}
