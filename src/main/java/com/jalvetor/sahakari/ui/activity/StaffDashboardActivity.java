/*
 * Builds the staff home: a toolbar, a welcome line with the user's full name, and three tiles that
 * each open a report screen. The menu opens the about screen or logs out.
 */
package com.jalvetor.sahakari.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.app.Authentication;
import com.jalvetor.sahakari.app.BaseApplication;

/**
 * The staff home: a welcome line and one tile for each report.
 */
public class StaffDashboardActivity extends FontBaseActivity {

    @BindView(R.id.trialBalance)
    LinearLayout trialBalance;
    @BindView(R.id.balanceSheet)
    LinearLayout balanceSheet;
    @BindView(R.id.profitLoss)
    LinearLayout profitLoss;
    @BindView(R.id.dashboardWelcomeText)
    TextView dashboardWelcomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_dashboard);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Needs a logged-in user; the full name comes from the session, not from the intent.
        dashboardWelcomeText.setText("Welcome, " + BaseApplication.getCurrentUser().getFullname());

        // One shared helper wires every tile; adding a report means binding its tile and adding
        // one more call here.
        openOnClick(trialBalance, TrialBalanceActivity.class);
        openOnClick(balanceSheet, BalanceSheetActivity.class);
        openOnClick(profitLoss, ProfitLossActivity.class);
    }

    /**
     * screen is final so the anonymous listener can capture it; each listener starts its own
     * class.
     */
    private void openOnClick(View tile, final Class<?> screen) {
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffDashboardActivity.this, screen));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_staff_dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About and logout are consumed here; other items, including any home item, go to the
        // parent.
        switch (item.getItemId()) {
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.action_logout:
                Authentication.logout(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
