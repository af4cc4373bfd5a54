/*
 * Null, empty and strings that trim() to nothing count as blank; isNotBlank negates that.
 */
package com.torbeno.android.agm.lib.base.utils;

public class UtilString {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
