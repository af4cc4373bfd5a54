/*
 * Sets res_activity_base_full as the super content view before the base view setup runs, and adds
 * no bars or tabs of its own.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.view.View;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;

public abstract class BaseFullFragment extends BaseUIFragment {

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_full);
        return super.initBaseViews();
    }

}
