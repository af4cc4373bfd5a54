/*
 * Mutable library-wide settings: the fields are public static but not final, so any code can
 * reassign them at runtime.
 */
package com.torbeno.android.agm.lib.base.constant;

public class CstBase {

    public static String PROJECT = "agm";

    public static boolean DEBUG = false;
    public static boolean INNER_DEBUG = false;
    public static String CHANNEL_META = "OUER_CHANNEL";
    public static String APP_KEY = "";
}
