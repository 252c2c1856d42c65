/*
 * Response type whose payload is a single String, with no fields of its own.
 */
package com.torvonor.car.base.bean;

public class LatBean extends BaseBean<String> {
}
