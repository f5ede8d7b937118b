/*
 * Shows the ledger statement of one account over a date range and lets the user change that range.
 * onCreate reads the account from DataTransit, ends the range today, starts it at
 * DateTime.getPrevMonth of today's parts, and calls onDatesChanged. The filter sheet's callback
 * and the reload button also call onDatesChanged. It checks connectivity and either shows the
 * no-connection layout or starts a FetchAccountStatement that sends the fromDate and toDate
 * fields. The fetch callback rebuilds the statements list and hands it to TransactionListAdapter,
 * which reads that shared field on every call.
 */
package com.jalvetor.sahakari.ui.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.object.Statement;
import com.jalvetor.sahakari.library.storage.DataTransit;
import com.jalvetor.sahakari.library.utils.Constants;
import com.jalvetor.sahakari.library.utils.Logger;
import com.jalvetor.sahakari.library.utils.Utils;
import com.jalvetor.sahakari.ui.tasks.FetchAccountStatement;
import com.jalvetor.sahakari.ui.widgets.DateRangeFilterBottomSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatementActivity extends FontBaseActivity {

    private static final String TAG = "==> AccountStatementActivity";

    /**
     * Set once in onCreate and used for the toolbar title and subtitle and for every fetch.
     */
    private Account passedAccount;
    /**
     * Holds the rows of the last successful fetch. It is replaced by a new list on each successful
     * callback, and the adapter reads this field, not a copy, for its count and items.
     */
    private List<Statement> statements = new ArrayList<>();

    @BindView(R.id.fromDate)
    TextView fromDateView;
    @BindView(R.id.toDate)
    TextView toDateView;
    /**
     * Split forms of the range ends from DateTime.separateAppropriate; onCreate passes the three
     * entries of toDates to DateTime.getPrevMonth to get the default start.
     */
    int[] fromDates;
    int[] toDates;
    /**
     * Range ends as strings, shown in the two date labels and sent as start_date and end_date with
     * each fetch.
     */
    String fromDate;
    String toDate;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.ledgerSubjectTitle)
    TextView ledgerSubjectTitle;
    @BindView(R.id.viewDetailLayout)
    View viewDetailLayout;
    @BindView(R.id.coordinate)
    CoordinatorLayout coordinate;
    @BindView(R.id.noConnectionLayout)
    View noConnectionLayout;
    @BindView(R.id.btnReload)
    View btnConnectionReload;
    @BindView(R.id.noDataLayout)
    View noDataLayout;
    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * Receives the range chosen in the filter sheet and refetches only when it differs from the
     * current one.
     */
    private DateRangeFilterBottomSheet.OnDateRangeButtonClicked onDateRangeButtonClicked = new DateRangeFilterBottomSheet.OnDateRangeButtonClicked() {
        @Override
        public void onButtonClicked(boolean status, String fromDateNew, String toDateNew) {
            // If both dates equal the current ones, nothing happens, so confirming the same range
            // sends no request.
            if( !fromDateNew.equals(fromDate) || !toDateNew.equals(toDate) ) {
                // The fields must be updated before onDatesChanged, because the request hook reads
                // them when the fetch is built.
                fromDate = fromDateNew;
                toDate = toDateNew;
                fromDateView.setText(fromDate);
                toDateView.setText(toDate);
                onDatesChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must store the account under "passed_account" before starting this activity,
        // since its name and code are read straight away.
        passedAccount = (Account) DataTransit.getTransitObject("passed_account");
        getSupportActionBar().setTitle(passedAccount.getName());
        getSupportActionBar().setSubtitle(passedAccount.getCode());

        // If either date cannot be computed, the error is logged and finish() is called.
        try {
            toDate = DateTime.current();
            toDates = DateTime.separateAppropriate(toDate);
            toDateView.setText(toDate);

            fromDate = DateTime.getPrevMonth(toDates[0], toDates[1], toDates[2]);
            fromDates = DateTime.separateAppropriate(fromDate);
            fromDateView.setText(fromDate);
        } catch (Exception e) {
            Logger.e(TAG, "onCreate: ", e);
            finish();
        }

        // Hides the detail area and shows progress before the first fetch so an empty list is
        // never shown.
        viewDetailLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // First fetch, with the default range.
        onDatesChanged();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is built on each click, and the listener is attached before show so
                // the chosen range reaches onDateRangeButtonClicked.
                DateRangeFilterBottomSheet bottomSheetDialogFragment = new DateRangeFilterBottomSheet();
                bottomSheetDialogFragment.setOnDateRangeButtonClicked(onDateRangeButtonClicked);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());

            }
        });

        // Reload retries with the same range through the same connectivity check.
        btnConnectionReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDatesChanged();
            }
        });
    }

    /**
     * Single entry point for fetching. With a connection it hides every other state view, shows
     * progress and starts the task. Without one it shows only the no-connection layout and sends
     * no request.
     */
    private void onDatesChanged() {
        if (Utils.isConnectionAvailable(this)) {
            viewDetailLayout.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            initializeConnectionTask();

        } else {
            viewDetailLayout.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Initializes connection task to retrieve ledger details
     */
    private void initializeConnectionTask() {
        // Anonymous subclass: onHookDataToSend adds the range to the inherited dataToSend, and the
        // listener handles the result on completion.
        new FetchAccountStatement(this, passedAccount,
                new FetchAccountStatement.OnFetchCompleteListener() {
                    @Override
                    public void onFetchComplete(boolean status, JSONObject response, String error) {
                        // A failed fetch shows the no-connection layout with its reload button.
                        if (status) {
                            Logger.d(TAG, "onPostExecuteCalled() called with: " + response.toString());

                            progressBar.setVisibility(View.GONE);
                            noConnectionLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            // A fresh list is built so rows from an earlier range never mix with
                            // the new ones.
                            statements = new ArrayList<>();
                            try {
                                // A false "response" flag is treated as no data, not as a
                                // connection failure.
                                if (response.getBoolean("response")) {
                                    JSONArray data = response.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject objdata = data.getJSONObject(i);
                                        // Each entry maps Particular, Debit, Credit, Balance and
                                        // Date to a Statement with an empty first field. A Type of
                                        // exactly "CR" gives CREDIT; any other value, such as "DR"
                                        // or "", gives DEBIT.
                                        statements.add(
                                                new Statement(
                                                        "",
                                                        objdata.getString("Particular"),
                                                        Utils.convertToDouble(objdata.getString("Debit")),
                                                        Utils.convertToDouble(objdata.getString("Credit")),
                                                        Utils.convertToDouble(objdata.getString("Balance")),
                                                        objdata.getString("Date"),
                                                        (objdata.getString("Type").equals("CR"))
                                                                ? Constants.StatementType.CREDIT
                                                                : Constants.StatementType.DEBIT
                                                )
                                        );
                                    }

                                    // An empty "data" array shows the no-data layout, the same as
                                    // a false response flag.
                                    if (!statements.isEmpty()) {
                                        listview.setAdapter(new TransactionListAdapter());
                                        viewDetailLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        viewDetailLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    viewDetailLayout.setVisibility(View.GONE);
                                }


                            } catch (JSONException e) {
                                // A missing key or a wrong type in any entry lands here and shows
                                // the no-data layout; the detail area stays hidden from
                                // onDatesChanged.
                                Logger.e(TAG, "onFetchComplete: ", e);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }

                        } else {
                            progressBar.setVisibility(View.GONE);
                            noConnectionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }) {
            @Override
            public void onHookDataToSend() throws JSONException {
                // Reads fromDate and toDate as they are when the hook runs.
                dataToSend.put("start_date", fromDate);
                dataToSend.put("end_date", toDate);
            }
        }
                .execute(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the outer statements field on every call, so a replaced list shows once a new adapter
     * is set.
     */
    private class TransactionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return statements.size();
        }

        @Override
        public Object getItem(int position) {
            return statements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, because statements carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView gives one. Otherwise it inflates with
            // attachToRoot false, since the ListView adds the row itself.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(
                        R.layout.item_statement_list_view,
                        parent,
                        false
                );

            Statement statement = (Statement) getItem(position);

            TextView date = convertView.findViewById(R.id.itemDate);
            TextView remarks = convertView.findViewById(R.id.itemParticular);

            TextView balance = convertView.findViewById(R.id.itemBalanceAmount);
            TextView debit = convertView.findViewById(R.id.itemDebitAmount);
            TextView credit = convertView.findViewById(R.id.itemCreditAmount);

            // Shows only the first whitespace-separated token of Date, so a value made of two
            // tokens separated by a space shows only the first; a value without whitespace shows
            // whole.
            date.setText(statement.getDate().split("\\s+")[0]);
            remarks.setText(statement.getParticular());

            balance.setText(Utils.getCurrencyFormatted(statement.getBalance()));
            credit.setText(Utils.getCurrencyFormatted(statement.getCredit()));
            debit.setText(Utils.getCurrencyFormatted(statement.getDebit()));

            return convertView;

        }
    }
}
