/*
 * Shows a trial balance for a chosen date. onCreate starts at the current date and fetches at
 * once; after that, a new date from the picker, the reload menu item or the reload button each
 * refetch through refreshListData. FetchTrialBalanceTask sends the date to the server, turns the
 * returned rows into Statement objects in trialbalanceList and reads the totals row into
 * totalDebit and totalCredit. TrialBalanceAdapter reads trialbalanceList directly, and tapping a
 * row opens GeneralLedgerActivity for that Statement. refreshListData and the task callbacks
 * decide which of the list, progress bar, no-connection and no-data views is visible.
 */
package com.jalvetor.sahakari.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.calender.UnsupportedDateException;
import com.jalvetor.sahakari.library.network.Requests;
import com.jalvetor.sahakari.library.network.volley.task.JsonFetchTask;
import com.jalvetor.sahakari.library.object.Statement;
import com.jalvetor.sahakari.library.utils.Constants;
import com.jalvetor.sahakari.library.utils.Logger;
import com.jalvetor.sahakari.library.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrialBalanceActivity extends FontBaseActivity {

    private static final String TAG = "==> TrialBalanceActivity";

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.dateView)
    TextView dateView;
    @BindView(R.id.totalDebitAmount)
    TextView totalDebitAmount;
    @BindView(R.id.totalCreditAmount)
    TextView totalCreditAmount;
    @BindView(R.id.noConnectionLayout)
    View noConnectionLayout;
    @BindView(R.id.btnReload)
    View btnConnectionReload;
    @BindView(R.id.noDataLayout)
    View noDataLayout;
    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * Each successful response replaces this list rather than clearing it; the adapter reads the
     * field on every call, so it sees the latest list.
     */
    private List<Statement> trialbalanceList = new ArrayList<>();
    /**
     * Reset to zero before each parse and set only from a row whose Ledger is empty and whose
     * Particular is "TOTAL"; shown through Utils.getCurrencyFormatted.
     */
    private double totalDebit = 0, totalCredit = 0;
    private String selectedDate;
    /**
     * Year, one-based month and day of the selected date, used to open the picker on that date.
     */
    private int[] prevDates;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, so it is shifted up by one here and back down when
            // the picker is reopened: picking March gives monthOfYear 2, stored as 3, and the
            // picker later opens with 2.
            String newDate = DateTime.formatAppropriate(year, monthOfYear + 1, dayOfMonth);
            // Picking the date already shown does nothing, so no extra fetch is made.
            if(!newDate.equals(selectedDate)) {
                prevDates[0] = year;
                prevDates[1] = monthOfYear + 1;
                prevDates[2] = dayOfMonth;
                selectedDate = newDate;

                dateView.setText("As on " + selectedDate);
                refreshListData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_balance);

        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Trial Balance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // prevDates is split from the same string so that the first picker opens on today's date.
        selectedDate = DateTime.current();
        try {
            prevDates = DateTime.separateAppropriate(selectedDate);
        } catch (UnsupportedDateException e) {
            Logger.e(TAG, "onCreate: ", e);
        }
        dateView.setText("As on " + selectedDate);

        // Both totals start at 0 and are shown formatted until the first response arrives.
        totalDebitAmount.setText(Utils.getCurrencyFormatted(totalDebit));
        totalCreditAmount.setText(Utils.getCurrencyFormatted(totalCredit));

        noConnectionLayout.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        refreshListData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are set in every onStart; each setter replaces the previous listener, so
        // returning to the screen does not stack them.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        dateSetListener,
                        prevDates[0],
                        prevDates[1] - 1,
                        prevDates[2]
                );
                dpd.show(getFragmentManager(), "From-Datepickerdialog");
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's Statement is passed as an extra with the summary ledger type, so
                // Statement must be Serializable or Parcelable for putExtra to take it.
                Intent intent = new Intent(getApplicationContext(), GeneralLedgerActivity.class);
                intent.putExtra("Ledger_Type", Constants.LEDGER_TYPE_SUMMARY);
                intent.putExtra("Passed_Statement", (Statement)adapterView.getAdapter().getItem(i));
                startActivity(intent);
            }
        });

        btnConnectionReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshListData();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and reload refetches; both cases still fall through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.action_reload) {
            refreshListData();
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshListData() {
        // All four state views are hidden first so that only the one chosen afterwards is visible;
        // the list and no-data views are shown later by the task callbacks.
        progressBar.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        if (Utils.isConnectionAvailable(this)) {
            noConnectionLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The task reads selectedDate in its constructor, so the request carries the date that
            // is selected when this call is made.
            new FetchTrialBalanceTask(TrialBalanceActivity.this).execute(false);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private class FetchTrialBalanceTask extends JsonFetchTask {

        private static final String TAG = "==> FetchTrialBalanceTask";

        public FetchTrialBalanceTask(Activity activity) {
            // An exception while filling the request fields is only logged; the task is still
            // created and executed.
            super(activity, "getTrBl");
            try {
                dataToSend = Requests.newJsonRequestInstance();
                dataToSend.put("uid", BaseApplication.getCurrentUser().getId());
                dataToSend.put("token", BaseApplication.getCurrentUser().getToken());
                dataToSend.put("request", "getTrBl");
                dataToSend.put("as_date", selectedDate);
            } catch (Exception e) {
                Logger.e(TAG, "FetchTrialBalanceTask: ", e);
            }
        }

        @Override
        public void onPostExecuteCalled(JSONObject response) {
            try {
                Logger.d(TAG, "onPostExecuteCalled: " + response.toString());

                // Rows with a non-empty Ledger become list entries; a row with an empty Ledger and
                // Particular "TOTAL" supplies both totals; other rows with an empty Ledger are
                // dropped. An empty Debit or Credit string counts as 0.00, so a TOTAL row with
                // Debit "1500" and Credit "" sets totalDebit to 1500 and totalCredit to 0. If
                // several TOTAL rows arrive, the last one wins.
                if (response.getBoolean("response")) {
                    JSONArray dataArray = response.getJSONArray("data");
                    JSONObject trialBalanceItem;

                    trialbalanceList = new ArrayList<>();
                    // Totals are reset so that a response without a TOTAL row shows 0 rather than
                    // the previous date's totals.
                    totalDebit = totalCredit = 0.0;
                    for (int i = 0; i < dataArray.length(); i++) {
                        trialBalanceItem = dataArray.getJSONObject(i);
                        if (trialBalanceItem.getString("Ledger").length() > 0) {
                            trialbalanceList.add(new Statement(
                                            trialBalanceItem.getString("Ledger"),
                                            trialBalanceItem.getString("Particular"),
                                            (trialBalanceItem.getString("Debit").length() > 0) ? trialBalanceItem.getDouble("Debit") : 0.00,
                                            (trialBalanceItem.getString("Credit").length() > 0) ? trialBalanceItem.getDouble("Credit") : 0.00,
                                            0.00,
                                            "",
                                            Constants.StatementType.DEBIT
                                    )
                            );
                        } else {
                            if (trialBalanceItem.getString("Particular").equals("TOTAL")) {
                                totalCredit = (trialBalanceItem.getString("Credit").length() > 0) ? trialBalanceItem.getDouble("Credit") : 0.00;
                                totalDebit = (trialBalanceItem.getString("Debit").length() > 0) ? trialBalanceItem.getDouble("Debit") : 0.00;
                            }
                        }
                    }

                    // A successful response with no ledger rows shows the no-data view and leaves
                    // the adapter unchanged.
                    if(trialbalanceList.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        listview.setAdapter(new TrialBalanceAdapter());
                    }

                } else {
                    // When "response" is false, the list and totals from the previous fetch stay
                    // in the fields, and those totals are shown again below.
                    noDataLayout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // A parse error can stop the loop partway, so the totals shown below are whatever
                // had been read before it.
                Logger.e(TAG, "onPostExecuteCalled: ", e);
                noDataLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }

            // This runs after every outcome of the parse, so the progress bar is hidden and the
            // totals are redisplayed in each case.
            progressBar.setVisibility(View.GONE);
            totalDebitAmount.setText(Utils.getCurrencyFormatted(totalDebit));
            totalCreditAmount.setText(Utils.getCurrencyFormatted(totalCredit));

        }

        @Override
        public void onError(String response) {
            // A failed request leaves the list and the totals as they were.
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * Item ids are positions, and getItem returns the Statement that the item click handler passes
     * on.
     */
    private class TrialBalanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trialbalanceList.size();
        }
        @Override
        public Object getItem(int i) {
            return trialbalanceList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Reuses the recycled row view when one is given; otherwise inflates a new one without
            // attaching it, since ListView adds it itself.
            View itemView = view != null ? view : getLayoutInflater().inflate(R.layout.item_trial_balance_list_view, viewGroup, false);
            Statement trialBalance = (Statement) getItem(i);

            TextView particular = itemView.findViewById(R.id.particular);
            TextView debit = itemView.findViewById(R.id.debit);
            TextView credit = itemView.findViewById(R.id.credit);

            particular.setText(trialBalance.getParticular());
            // Debit and credit use Java's default double text, e.g. 1500.0, not the currency
            // formatter used for the totals.
            debit.setText(trialBalance.getDebit()+"");
            credit.setText(trialBalance.getCredit()+"");

            return itemView;
        }
    }
}
