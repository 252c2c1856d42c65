/*
 * Groups int constants: AsynchronousStatus numbers seven filter kinds from 1 to 7, brand through
 * city.
 */
package com.torvonor.car.base.common;

public class Constant {

    /**
     * Each value is distinct, so a single int can say which filter is meant.
     */
    public static class AsynchronousStatus {
        public static final int FILTRATE_TYPE_BRAND = 1;
        public static final int FILTRATE_TYPE_MODEL = 2;
        public static final int FILTRATE_TYPE_SYS = 3;
        public static final int FILTRATE_TYPE_TYPE = 4;
        public static final int FILTRATE_TYPE_TECHNICIAN = 5;
        public static final int FILTRATE_TYPE_DISTANCE = 6;
        public static final int FILTRATE_TYPE_CITY = 7;
    }
}
