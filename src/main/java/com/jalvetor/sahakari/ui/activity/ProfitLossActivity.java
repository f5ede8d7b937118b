/*
 * Shows a profit-and-loss report for one date as two tabs, Income and Expenditure. refreshListData
 * hides every content view, then either shows the offline layout or shows a progress bar and
 * starts FetchProfitLossTask. That task sends a "getPnL" request with the current user's id, token
 * and selectedDate. On a true "response" it keeps the "data" object as a JSON string and installs
 * a fresh pager adapter, whose two fragments each receive that string and the date; otherwise the
 * no-data layout appears. A date picked in a fragment comes back through onDateChanged and
 * triggers the same refresh.
 */
package com.jalvetor.sahakari.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.network.Requests;
import com.jalvetor.sahakari.library.network.volley.task.JsonFetchTask;
import com.jalvetor.sahakari.library.utils.Logger;
import com.jalvetor.sahakari.library.utils.Utils;
import com.jalvetor.sahakari.ui.fragment.ProfitLossPagerFragment;

import org.json.JSONObject;

public class ProfitLossActivity extends FontBaseActivity implements ProfitLossPagerFragment.OnDateChangedListener {

    @BindView(R.id.tabHost)
    TabLayout tabHost;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.noConnectionLayout)
    View noConnectionLayout;
    @BindView(R.id.btnReload)
    View btnConnectionReload;
    @BindView(R.id.noDataLayout)
    View noDataLayout;
    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * Starts as DateTime.current() and is replaced by onDateChanged; it is read when each task is
     * constructed and when the adapter creates fragments.
     */
    private String selectedDate;
    /**
     * Holds the last successful "data" object as a string; it is set before the adapter is created
     * so the new fragments receive it.
     */
    private String jsonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_loss);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profit and Loss");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectedDate = DateTime.current();

        btnConnectionReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshListData();
            }
        });

        refreshListData();
    }

    /**
     * Everything is hidden first so only one state shows afterwards: the offline layout, or
     * progress followed by the pager or no-data layout. The reload button, the reload menu item
     * and date changes all come through here.
     */
    private void refreshListData(){
        progressBar.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        if (Utils.isConnectionAvailable(this)) {
            noConnectionLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            new FetchProfitLossTask(this).execute(false);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; both checks still fall through to the superclass call.
        if (item.getItemId() == android.R.id.home)
            finish();
        if (item.getItemId() == R.id.action_reload)
            refreshListData();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateChanged(String newDate) {
        selectedDate = newDate;
        refreshListData();
    }

    /**
     * Fetches the profit and loss data for the selected date
     */
    private class FetchProfitLossTask extends JsonFetchTask {
        private static final String TAG = "==> FetchProfitLossTask";

        /**
         * The request is built here, so selectedDate is fixed when the task is constructed and a
         * later date change needs a new task. If building the request throws, the exception is
         * only logged and the request may be left partly filled.
         */
        public FetchProfitLossTask(Activity activity) {
            super(activity, "getPnL");

            try {
                dataToSend = Requests.newJsonRequestInstance();
                dataToSend.put("uid", BaseApplication.getCurrentUser().getId());
                dataToSend.put("token", BaseApplication.getCurrentUser().getToken());
                dataToSend.put("request", "getPnL");
                dataToSend.put("as_date", selectedDate);
            } catch (Exception e) {
                Logger.e(TAG, "FetchProfitLossTask: ", e);
            }
        }

        @Override
        public void onPostExecuteCalled(JSONObject response) {
            try {
                Logger.d(TAG, "onPostExecuteCalled() called with: response = [" + response + "]");
                // A missing "response" key throws into the catch below, which shows the no-data
                // layout.
                if (response.getBoolean("response")) {
                    jsonData = response.getJSONObject("data").toString();
                    // A new adapter on every success makes the pager rebuild both fragments with
                    // the latest jsonData and selectedDate.
                    viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager()));
                    tabHost.setupWithViewPager(viewPager);

                    noDataLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                } else {
                    //show no data layout
                    noDataLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.e(TAG, "onPostExecuteCalled: ", e);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            // Runs after both the success and exception paths, so the spinner is cleared either
            // way.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(String error) {
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always two pages: position 1 is Expenditure and any other position is Income. getItem and
     * getPageTitle use the same mapping, so each tab title matches its content.
     */
    private class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

        public ViewPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 1:
                    return ProfitLossPagerFragment.newInstance(ProfitLossPagerFragment.ProfitLossFragmentType.EXPENDITURE, selectedDate, jsonData);
                default:
                    return ProfitLossPagerFragment.newInstance(ProfitLossPagerFragment.ProfitLossFragmentType.INCOME, selectedDate, jsonData);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 1 :
                    return "Expenditure";
                default:
                    return "Income";
            }

        }
    }
}
