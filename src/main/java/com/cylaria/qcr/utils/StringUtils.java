/*
 * Static helpers for text: blank checks, phone and tail masking, splitting on commas or semicolons
 * into lists, and decimal formatting that drops trailing zeros. APP_DIR is computed once, when the
 * class loads, from the external storage root plus a "dzf" folder.
 */
package com.cylaria.qcr.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * , 分割字符串
     */
    public static final String SEPARATOR_COMMA = ",";

    public static final String APP_DIR= Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"dzf";  //app 根目录

    /**
     * 判断是否为空值
     *
     * @param value
     *            值
     * @return string空字符串为true,否则为false
     */
    public static boolean isEmptyValue(Object value) {
        // True for null, for whitespace-only text, or for the word null in any case after
        // trimming; for example, " NULL " gives true. It goes through toString, so any object can
        // be passed.
        return (value == null
                || "".equalsIgnoreCase(value.toString().trim())
                || "null".equalsIgnoreCase(value.toString().trim()));
    }

    public static String maskPhone(String phone){
        if(TextUtils.isEmpty(phone))
            return "";
        // Expects at least 11 characters and keeps the first three and the characters at indexes 7
        // to 10; for example, "12345678901" gives "123****8901". Shorter non-empty input throws
        // StringIndexOutOfBoundsException.
        return phone.substring(0, 3) +
                "****" +
                phone.substring(7, 11);
    }

    /**
     * 分割字符串
     *
     * @param str
     *            字符串
     * @return List 分割后字符串
     */
    public static List<String> splitByComma(String str) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            // String.split drops trailing empty parts, so "a,,b," gives a, an empty string, and b.
            String[] parts = str.split(SEPARATOR_COMMA);
            for (int i = 0; i < parts.length; i++) {
                list.add(parts[i]);
            }
        }
        return list;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }


    /**
     * 按分号分割
     * @param str
     * @return
     */
    public static ArrayList<String> splitBySemicolon(String str) {
        ArrayList<String> list = new ArrayList<>();
        // Null or empty input yields an empty list rather than null.
        if (TextUtils.isEmpty(str)) return list;
        String[] parts = str.split(";");
        for (int i = 0; i < parts.length; i++) {
            list.add(parts[i]);
        }
        return list;
    }


    /**
     * 取后4位字符
     * @param str
     * @return
     */
    public static String lastFourChars(String str){
        if (TextUtils.isEmpty(str))
            return "";
        // Input of 1 to 3 characters makes the start index negative and throws.
        return str.substring(str.length()-4, str.length());
    }

    /**
     * 格式化数字, 最多保留指定位小数并去掉末尾的0
     * @param value
     * @param maxFractionDigits
     * @return
     */
    public static String formatDecimal(double value, int maxFractionDigits) {
        // Uses the default locale without grouping; for example, 3.14159 with 2 digits gives
        // "3.14". Where the locale's decimal separator is not a dot, the trimming below never runs
        // and the text is returned as formatted.
        NumberFormat numberInstance = NumberFormat.getNumberInstance();
        numberInstance.setMaximumFractionDigits(maxFractionDigits);
        numberInstance.setGroupingUsed(false);
        String formatted = numberInstance.format(value);
        if (formatted.contains(".")) {
            String integerPart = formatted.split("\\.")[0];
            String fractionPart = formatted.split("\\.")[1];
            // Walks the fraction from its right end and cuts after the last nonzero digit, so
            // "2.50" becomes "2.5". An all-zero fraction returns only the integer part.
            for (int length = fractionPart.length(); length > 0; length--) {
                if (!fractionPart.substring(length - 1, length).equals("0")) {
                    return integerPart + "." + fractionPart.substring(0, length);
                }
            }
            return integerPart;
        }
        return formatted;
    }
}
