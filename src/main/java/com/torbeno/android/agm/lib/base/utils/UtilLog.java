/*
 * Writes error-level messages to the Android log under the shared CstBase.PROJECT tag.
 */
package com.torbeno.android.agm.lib.base.utils;

import android.util.Log;

import com.torbeno.android.agm.lib.base.constant.CstBase;

public class UtilLog {

    public static void e(String msg) {
        Log.e(CstBase.PROJECT, msg);
    }
}
