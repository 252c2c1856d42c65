/*
 * An empty request type with no fields or methods.
 */
package com.torvonor.car.base.bean.req;

public class AreaListReq {
}
