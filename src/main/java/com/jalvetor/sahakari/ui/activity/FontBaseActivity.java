package com.jalvetor.sahakari.ui.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Avoid default font from android, sets font globally and easy to apply custom font
 * to all activities
 */
public abstract class FontBaseActivity extends AppCompatActivity {

    /**
     * The wrap has to happen here, before any layout is inflated, for Calligraphy fonts to reach
     * every subclass's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
