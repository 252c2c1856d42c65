/*
 * Empty marker interface for models that declares no methods.
 */
package com.torvonor.car.base;

public interface IBaseModel {


}
