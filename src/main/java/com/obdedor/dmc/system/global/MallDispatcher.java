/*
 * Static helper that starts MainWebViewActivity from any supplied Context, and does nothing when
 * the context is null.
 */
package com.obdedor.dmc.system.global;

import android.content.Context;
import android.content.Intent;

import com.obdedor.dmc.ui.activity.MainWebViewActivity;

public class MallDispatcher {

    public static void goLoginActivity(Context context){
        if(context != null){
            Intent intent = new Intent(context, MainWebViewActivity.class);
            context.startActivity(intent);
        }
    }

}
