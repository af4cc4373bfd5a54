/*
 * Counts a list's elements with null treated as zero, and tests for any.
 */
package com.torbeno.android.agm.lib.base.utils;

import java.util.List;

public class UtilList {

    public static boolean isNotEmpty(List<?> list) {
        return getCount(list) > 0;
    }

    public static int getCount(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
