/*
 * Puts the window into fullscreen, which hides the status bar, then inflates the full-screen base
 * layout and lets the base class finish view setup.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.view.WindowManager;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

public abstract class BaseFullActivity extends BaseUIActivity {

    @Override
    protected void initBaseViews() {
        int flag = getWindow().getAttributes().flags;
        // The masked compare is true only while the fullscreen bit is clear, so setFlags runs only
        // when needed.
        if((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) !=
                WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setSuperContentView(R.layout.res_activity_base_full);
        super.initBaseViews();
    }
}
