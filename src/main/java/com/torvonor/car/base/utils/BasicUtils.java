package com.torvonor.car.base.utils;

import android.widget.EditText;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.Map;

public class BasicUtils {

    /**
     * The text after the last dot, e.g. "mp4" for ".../a.mp4".
     */
    public static String getFileFormat(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public static String mapToJsonParam(Map<String, Object> map) {
        return new Gson().toJson(map);
    }

    /**
     * Money with two decimals, e.g. 12.5f gives "12.50".
     */
    public static String floatDecimalFormat(float value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static boolean strIsEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static String getEditValue(EditText editText) {
        return editText.getText().toString().trim();
    }
}
