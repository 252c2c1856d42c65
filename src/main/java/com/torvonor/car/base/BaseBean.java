/*
 * Empty base class that implements Serializable, so subclasses such as OrderBean can be
 * serialized.
 */
package com.torvonor.car.base;

import java.io.Serializable;

public class BaseBean implements Serializable {

}
