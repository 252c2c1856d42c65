/*
 * Response type whose payload is a single String; it adds no fields of its own.
 */
package com.torvonor.car.base.bean;

public class UploadFileBean extends BaseBean<String> {
}
