/*
 * Shows a balance sheet as of a selected date in two tabs, liabilities and assets. refreshListData
 * resets all state views and, when a connection is available, starts FetchBalanceSheetTask with
 * the current selectedDate. It runs from onCreate, the reload button, the reload menu item and
 * onDateChanged. A successful response stores its data object as a JSON string in jsonData and
 * installs a new ViewPagerFragmentAdapter, which gives each page selectedDate and that string.
 * Fragments report a new date through onDateChanged, which stores it and fetches again.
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
import com.jalvetor.sahakari.ui.fragment.BalanceSheetPagerFragment;

import org.json.JSONObject;

public class BalanceSheetActivity extends FontBaseActivity implements
        BalanceSheetPagerFragment.OnDateChangedListener {

    private static final String TAG = "==> BalanceSheetActivity";
    /**
     * As-of date sent with each request and given to each page. It starts as today's date and
     * changes only through onDateChanged.
     */
    private String selectedDate;
    /**
     * The data object of the last successful response as a string. It must be set before an
     * adapter is created, because pages are built from it.
     */
    private String jsonData;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_sheet);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Balance Sheet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        selectedDate = DateTime.current();
        refreshListData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the listener is attached again each time the activity starts,
        // replacing the earlier one.
        btnConnectionReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshListData();
            }
        });
    }

    /**
     * Hides every state view first, then shows either progress with a new fetch or the
     * no-connection layout. Without a connection the pager stays hidden.
     */
    private void refreshListData() {
        progressBar.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        if (Utils.isConnectionAvailable(BalanceSheetActivity.this)) {
            noConnectionLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            new FetchBalanceSheetTask(this).execute(false);

        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager adapter with two pages: liabilities and assets.
     */
    private class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

        public ViewPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BalanceSheetPagerFragment fragmentInstance;

            // Position 1 is the assets page; position 0 and any other position fall to the default
            // liabilities page.
            switch (position) {
                case 1:


                    fragmentInstance = BalanceSheetPagerFragment.newInstance(
                            BalanceSheetPagerFragment.BalanceSheetFragmentType.ASSETS,
                            selectedDate,
                            jsonData);
                    break;
                default: {
                    fragmentInstance = BalanceSheetPagerFragment.newInstance(
                            BalanceSheetPagerFragment.BalanceSheetFragmentType.LIABILITIES,
                            selectedDate,
                            jsonData);
                }

            }
            return fragmentInstance;
        }

        @Override
        public int getCount() {
            // Two pages, matching positions 0 and 1 in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {

                // Titles follow the same position mapping as getItem, so tab 1 reads "Assets".
                case 1:
                    title = "Assets";
                    break;
                default:
                    title = "Liabilities";
            }

            return title;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; the reload item refetches with the current selectedDate.
        // Both still pass the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_reload) {
            refreshListData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateChanged(String newDate) {
        selectedDate = newDate;

        refreshListData();
    }

    /**
     * Builds its request in the constructor, so the as_date sent is the value of selectedDate when
     * the task is created.
     */
    private class FetchBalanceSheetTask extends JsonFetchTask {
        private static final String TAG = "==> FetchBalanceSheetTask";

        public FetchBalanceSheetTask(Activity activity) {
            super(activity, "getBs");

            try {
                dataToSend = Requests.newJsonRequestInstance();
                // The request carries the current user's id and token, the request name "getBs",
                // and the as-of date.
                dataToSend.put("uid", BaseApplication.getCurrentUser().getId());
                dataToSend.put("token", BaseApplication.getCurrentUser().getToken());
                dataToSend.put("request", "getBs");
                dataToSend.put("as_date", selectedDate);
            } catch (Exception e) {
                Logger.e(TAG, "FetchBalanceSheetTask: ", e);
            }
        }

        @Override
        public void onPostExecuteCalled(JSONObject response) {
            try {
                Logger.d(TAG, "onPostExecuteCalled() called with: response = [" + response + "]");

                // A false "response" flag shows the no-data layout and keeps the pager hidden.
                if (response.getBoolean("response")) {
                    // jsonData is set before the adapter is created because getItem reads it when
                    // it builds each page.
                    BalanceSheetActivity.this.jsonData = response.getJSONObject("data").toString();
                    viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager()));

                    // Called after setAdapter so the tabs take their titles from getPageTitle.
                    tabHost.setupWithViewPager(viewPager);

                    noDataLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception, such as a missing "data" object, ends in the no-data layout.
                Logger.e(TAG, "onPostExecuteCalled: ", e);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            // Progress is hidden on every path out of onPostExecuteCalled.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(String error) {
            // A request error shows the no-data layout, not the no-connection layout.
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }
}
