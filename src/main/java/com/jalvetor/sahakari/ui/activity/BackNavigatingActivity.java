/*
 * Gives subclasses a Toolbar whose Up arrow finishes the screen; they only supply the layout.
 */
package com.jalvetor.sahakari.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jalvetor.sahakari.R;

/**
 * A screen that shows the layout of getLayoutView() under its Toolbar, whose Up arrow closes it.
 */
public abstract class BackNavigatingActivity extends FontBaseActivity {

    /**
     * The returned layout must contain a view with id toolbar, because onCreate looks it up right
     * after setContentView.
     */
    protected abstract int getLayoutView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutView());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish closes this screen; the item still goes on to the parent's handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
