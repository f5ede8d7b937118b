/*
 * Shows the about screen by supplying only its layout id to BackNavigatingActivity.
 */
package com.jalvetor.sahakari.ui.activity;

import com.jalvetor.sahakari.R;

public class AboutActivity extends BackNavigatingActivity {

    @Override
    protected int getLayoutView() {
        return R.layout.activity_about;
    }
}
