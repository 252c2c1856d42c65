/*
 * Empty base class for model types, with no fields or methods.
 */
package com.torvonor.car.base;

public class BaseModel {

}
