/*
 * Template base for activities: onCreate runs the superclass first, then init with the saved
 * state, initBaseViews, initLayout and initViews, always in that order, each left to subclasses.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        initBaseViews();
        initLayout();
        initViews();
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initBaseViews();

    protected abstract void initLayout();

    protected abstract void initViews();
}
