/*
 * Exact decimal arithmetic on numbers held as strings: each method parses both inputs into
 * BigDecimal, computes, and returns the result's toString(). Inputs must be plain decimal strings;
 * null or non-numeric text throws from the BigDecimal constructor, except in toFinal, which
 * catches it.
 */
package com.torvonor.car.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * @Description: 四则运算工具类,解决float类型的精度问题
 */
public class DecimalUtil {

    /**
     * 两个string类型的数相加
     *
     * @param v1
     * @param v2
     * @return
     */
    public static String add(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The result keeps the larger scale, e.g. "1.10" + "2" gives "3.10".
        return b1.add(b2).toString();
    }

    /**
     * 两个string类型的数相乘
     *
     * @param v1
     * @param v2
     * @return
     */
    public static String multiply(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The scales add, e.g. "1.5" × "2.25" gives "3.375".
        return b1.multiply(b2).toString();
    }

    /**
     * 相乘后设置小数位数（不做舍入）
     */
    public static String multiplyWithScale(String v1, String v2, int newScale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // DOWN truncates toward zero: "1.999" × "1" at scale 2 gives "1.99", and "-1.999" gives
        // "-1.99".
        return b1.multiply(b2).setScale(newScale, RoundingMode.DOWN).toString();
    }

    /**
     * 除法（除不尽时保留16位有效数字）
     *
     * @param v1
     * @param v2
     * @return
     */
    public static String divide(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // DECIMAL64 rounds half-even to 16 significant digits, e.g. "1" / "3" gives
        // "0.3333333333333333"; a zero divisor throws ArithmeticException.
        return b1.divide(b2, MathContext.DECIMAL64).toString();
    }

    /**
     * 两个string类型的数相减
     *
     * @param v1
     * @param v2
     * @return
     */
    public static String subtract(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).toString();
    }

    /**
     * 将字符串转换为float，解析失败返回0
     *
     * @param str
     * @return
     */
    public static float toFinal(String str) {
        float result;
        try {
            // Any failure, including null or "abc", falls through to 0f; values beyond float range
            // parse to infinity.
            BigDecimal bNum = new BigDecimal(str);
            result = Float.parseFloat(bNum.toString());
        } catch (Exception e) {
            result = 0f;
        }
        return result;
    }

}
