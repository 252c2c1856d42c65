/*
 * Empty event class with no fields, so it carries no payload.
 */
package com.torvonor.car.base;

public class MineEvent {

}
