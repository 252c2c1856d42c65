/*
 * Declares a class with no fields or methods of its own.
 */
package com.torvonor.car.base.bean;

public class AreaListBean {
}
