/*
 * Empty Application subclass: it inherits all behaviour unchanged.
 */
package com.obdedor.dmc.system.global;

import android.app.Application;

public class MallApplication extends Application {
}
