package com.torvonor.car.base.utils;

import java.util.HashMap;

public class StringUtils {

    /**
     * The value under key as text, "" when absent.
     */
    public static String getMapString(HashMap map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
