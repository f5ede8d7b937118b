/*
 * Displays one ledger taken from the "Passed_Statement" extra, either as a summary balance as of
 * an end date or as detail rows over a date range, loaded from a server as JSON. onCreate reads
 * the extras, sets a default one-month range and calls onDateChanged. onDateChanged switches the
 * progress, no-connection, no-data and list views and starts one of two fetch tasks chosen by
 * ledgerType. Each task builds its request in its constructor from the activity's current dates
 * and the passed statement. On a response it rebuilds the shared generalLedgerList and total
 * fields, then attaches a fresh GeneralLedgerAdapter that reads that list. The date sheet, the
 * reload button and the reload menu item all call onDateChanged again, and the detail link opens
 * another instance of this activity in detail mode.
 */
package com.jalvetor.sahakari.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.network.Requests;
import com.jalvetor.sahakari.library.network.volley.task.JsonFetchTask;
import com.jalvetor.sahakari.library.object.Statement;
import com.jalvetor.sahakari.library.utils.Constants;
import com.jalvetor.sahakari.library.utils.Logger;
import com.jalvetor.sahakari.library.utils.Toaster;
import com.jalvetor.sahakari.library.utils.Utils;
import com.jalvetor.sahakari.ui.widgets.DateRangeFilterBottomSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one ledger in one of two modes chosen by the "Ledger_Type" extra: summary
 * (LEDGER_TYPE_SUMMARY, the default when the extra is absent) or detail (LEDGER_TYPE_DETAILS).
 * Any other value gets the summary title and the detail link, but onDateChanged still runs the
 * summary fetch for it.
 */
public class GeneralLedgerActivity extends FontBaseActivity {

    private static final String TAG = "==> GeneralLedgerActivity";
    /**
     * Replaced with a new list by each successful response; the adapter reads this field on every
     * call, so a new adapter is set right after each replacement.
     */
    private List<Statement> generalLedgerList = new ArrayList<>();
    /**
     * Overwritten in onCreate from the "Ledger_Type" extra; it then picks the title, the title
     * text format and which fetch task runs.
     */
    private int ledgerType = Constants.LEDGER_TYPE_SUMMARY;

    /**
     * Strings in the format DateTime produces; only the detail request sends startDate, while the
     * summary request sends endDate alone.
     */
    private String startDate;
    private String endDate;
    /**
     * The "Type" text shown after the formatted balance; it stays empty when a response supplies
     * none.
     */
    private String finalType = "";
    /**
     * Required: onCreate finishes without it, and its id is the "ledger" value sent in both
     * requests.
     */
    private Statement passedStatement;

    /**
     * Reset to 0 at the start of each successful parse, so totals from an earlier range do not
     * carry over.
     */
    private double totalBalance = 0;
    private double totalDebit = 0;
    private double totalCredit = 0;

    //Views
    @BindView(R.id.totalBalanceAmount)
    TextView totalBalanceView;
    @BindView(R.id.totalCreditAmount)
    TextView totalCreditView;
    @BindView(R.id.totalDebitAmount)
    TextView totalDebitView;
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_ledger);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateRangeFilterBottomSheet bottomSheetDialogFragment = new DateRangeFilterBottomSheet();
                bottomSheetDialogFragment.setOnDateRangeButtonClicked(onDateRangeButtonClicked);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });

        // Both extras are read before the null check, so a missing statement still ends the
        // activity before any view depends on it.
        passedStatement = (Statement) getIntent().getSerializableExtra("Passed_Statement");
        ledgerType = getIntent().getIntExtra("Ledger_Type", Constants.LEDGER_TYPE_SUMMARY);
        if (passedStatement == null) {
            Toast.makeText(getApplicationContext(), "Statement must be passed", Toast.LENGTH_LONG).show();
            finish();
            // Returning here stops updateLedgerTitleView and the fetch tasks, which dereference
            // passedStatement, from running on a null statement.
            return;
        }
        // Placeholder totals stay visible until a response arrives, or for good if it fails.
        totalBalanceView.setText("00.00");
        totalDebitView.setText("00.00");
        totalCreditView.setText("00.00");

        // Only summary mode shows the link to the detail view; every other type value gets the
        // detail title and hides the link.
        if (ledgerType == Constants.LEDGER_TYPE_SUMMARY) {
            getSupportActionBar().setTitle("General Ledger Summary");
            viewDetailLayout.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().setTitle("General Ledger Detail");
            viewDetailLayout.setVisibility(View.GONE);
        }
        // default range: the last month up to today
        endDate = DateTime.current();
        startDate = DateTime.getPrevMonth(endDate);
        updateLedgerTitleView();
        // Loads the default range right away, so the screen never waits for a date pick.
        onDateChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are set again each time the activity starts, and each new one replaces the
        // previous one.
        viewDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the detail view for the selected ledger
                Intent i = new Intent(getApplicationContext(), GeneralLedgerActivity.class);
                // The new instance runs in detail mode with the same statement, so it hides its
                // own detail link.
                i.putExtra("Ledger_Type", Constants.LEDGER_TYPE_DETAILS);
                i.putExtra("Passed_Statement", passedStatement);
                startActivity(i);
            }
        });

        btnConnectionReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateChanged();
            }
        });
    }

    /**
     * Reloads the ledger when a different date range is picked
     */
    private DateRangeFilterBottomSheet.OnDateRangeButtonClicked onDateRangeButtonClicked = new DateRangeFilterBottomSheet.OnDateRangeButtonClicked() {
        @Override
        public void onButtonClicked(boolean status, String fromDate, String toDate) {
            // Picking the same range again does nothing; a change in either date updates both
            // dates, the title and the data.
            if (!fromDate.equals(startDate) || !toDate.equals(endDate)) {
                startDate = fromDate;
                endDate = toDate;
                updateLedgerTitleView();
                onDateChanged();
            }
        }
    };

    private void onDateChanged() {
        // All four state views are hidden first, so afterwards only the progress bar or the
        // no-connection layout is showing; the list appears only when a task succeeds.
        progressBar.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        // With no connection, no request is made and the reload button becomes the way to retry.
        if (Utils.isConnectionAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            // Any type other than LEDGER_TYPE_DETAILS goes to the summary request.
            if (ledgerType == Constants.LEDGER_TYPE_DETAILS)
                new GeneralLedgerFetchTask(GeneralLedgerActivity.this).execute(false);
            else
                new GeneralLedgerSummaryFetchTask(GeneralLedgerActivity.this).execute(false);

        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            Toaster.noConnectionToast(this);
        }
    }

    private void updateLedgerTitleView() {
        String text;
        // The title matches what is requested: a range for detail, only the end date for summary.
        // For example, id 12 with particular Cash in summary mode reads "12:Cash As of : "
        // followed by the end date.
        if (ledgerType == Constants.LEDGER_TYPE_DETAILS)
            text = "From : " + startDate + "  To : " + endDate;
        else
            text = "As of : " + endDate;

        ledgerSubjectTitle.setText(passedStatement.getId() + ":" + passedStatement.getParticular() + " " + text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish() does not return early, so the item still goes on to the super call below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_reload) {
            onDateChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches General Ledger detail from the server
     */
    private class GeneralLedgerFetchTask extends JsonFetchTask {


        /**
         * The request captures startDate and endDate at construction, so a later date change does
         * not alter a request already in flight.
         */
        public GeneralLedgerFetchTask(Activity activity) {
            super(activity, "getGLD");
            try {
                dataToSend = Requests.newJsonRequestInstance();
                dataToSend.put("uid", BaseApplication.getCurrentUser().getId());
                dataToSend.put("token", BaseApplication.getCurrentUser().getToken());
                dataToSend.put("request", "getGLD");
                dataToSend.put("ledger", passedStatement.getId());
                dataToSend.put("start_date", startDate);
                dataToSend.put("end_date", endDate);
            } catch (Exception e) {
                Logger.e(TAG, "GeneralLedgerFetchTask: ", e);
            }
        }

        @Override
        public void onPostExecuteCalled(JSONObject response) {
            try {
                Logger.d(TAG, "onPostExecuteCalled: " + response.toString());
                // A false "response" flag is treated the same as empty data: the no-data layout is
                // shown.
                if (response.getBoolean("response")) {
                    //fetch the statements
                    JSONArray dataArray = response.getJSONArray("data");
                    generalLedgerList = new ArrayList<>();
                    finalType = "";
                    totalBalance = totalDebit = totalCredit = 0;
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject ledgerItem = dataArray.getJSONObject(i);
                        // entries with a document number are ledger rows
                        if (ledgerItem.getString("Document No").length() > 0) {
                            // Only rows with a non-empty "Document No" are listed. An empty
                            // "Debit" or "Credit" string becomes 0 instead of failing getDouble;
                            // for example, Debit "" and Credit "500" give debit 0 and credit 500.
                            // A "Type" of "CR" maps to CREDIT, and any other value maps to DEBIT.
                            generalLedgerList.add(new Statement(
                                    ledgerItem.getString("Document No"),
                                    ledgerItem.getString("Particular"),
                                    ledgerItem.getString("Debit").length() > 0 ? ledgerItem.getDouble("Debit") : 0,
                                    ledgerItem.getString("Credit").length() > 0 ? ledgerItem.getDouble("Credit") : 0,
                                    ledgerItem.getDouble("Balance"),
                                    ledgerItem.getString("Date"),
                                    ledgerItem.getString("Type").equals("CR") ?
                                            Constants.StatementType.CREDIT :
                                            Constants.StatementType.DEBIT));
                        } else if (ledgerItem.getString("Particular").equals("TOTAL")) {
                            //fetching the totals from the entry with TOTAL particular
                            totalCredit = ledgerItem.getString("Credit").length() > 0 ? ledgerItem.getDouble("Credit") : 0;
                            // Rows that have no document number and whose Particular is not
                            // "TOTAL" are dropped. If several TOTAL rows appear, the last one
                            // wins.
                            totalDebit = ledgerItem.getString("Debit").length() > 0 ? ledgerItem.getDouble("Debit") : 0;
                            totalBalance = ledgerItem.getDouble("Balance");
                            finalType = ledgerItem.getString("Type");

                        }
                    }
                    noDataLayout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);

                    // The balance is followed by the TOTAL row's type; with no TOTAL row it shows
                    // 0 and an empty type.
                    totalBalanceView.setText(Utils.getCurrencyFormatted(totalBalance) + " " + finalType);
                    totalCreditView.setText( Utils.getCurrencyFormatted(totalCredit));
                    totalDebitView.setText( Utils.getCurrencyFormatted(totalDebit));

                    // A new adapter is needed because generalLedgerList now points to a new list.
                    listview.setAdapter(new GeneralLedgerAdapter());

                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any missing key or non-numeric value ends the parse here, and the partly built
                // list stays hidden behind the no-data layout.
                Logger.e(TAG, "onPostExecuteCalled: ", e);
                noDataLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
            // This runs after success, a false flag or an exception, so the progress bar never
            // stays visible once a response has arrived.
            progressBar.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(String error) {
            // A failed request leaves the previous list and totals in memory but shows only the
            // no-data layout.
            progressBar.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }


    private class GeneralLedgerSummaryFetchTask extends JsonFetchTask {

        public GeneralLedgerSummaryFetchTask(Activity activity) {
            super(activity, "getGLS");
            try {
                dataToSend = Requests.newJsonRequestInstance();
                dataToSend.put("uid", BaseApplication.getCurrentUser().getId());
                dataToSend.put("token", BaseApplication.getCurrentUser().getToken());
                dataToSend.put("request", "getGLS");
                dataToSend.put("ledger", passedStatement.getId());
                // The summary is taken at a single point in time, so only endDate is sent.
                dataToSend.put("as_date", endDate);
            } catch (Exception e) {
                Logger.e(TAG, "GeneralLedgerSummaryFetchTask: ", e);
            }
        }

        @Override
        public void onPostExecuteCalled(JSONObject response) {
            try {
                Logger.d(TAG, "onPostExecuteCalled: " + response.toString());
                if (response.getBoolean("response")) {
                    //fetch the statements
                    JSONArray dataArray = response.getJSONArray("data");
                    generalLedgerList = new ArrayList<>();
                    finalType = "";
                    totalBalance = totalDebit = totalCredit = 0;
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject ledgerItem = dataArray.getJSONObject(i);

                        // Each row takes its id from "Ledger" and its particular and date from the
                        // passed statement. The keys "Period Dr", "Period Cr" and "Type " (with
                        // its trailing space) are read exactly as written, and empty debit or
                        // credit strings become 0.
                        generalLedgerList.add(new Statement(
                                ledgerItem.getString("Ledger"),
                                passedStatement.getParticular(),
                                ledgerItem.getString("Period Dr").length() > 0 ? ledgerItem.getDouble("Period Dr") : 0,
                                ledgerItem.getString("Period Cr").length() > 0 ? ledgerItem.getDouble("Period Cr") : 0,
                                ledgerItem.getDouble("Balance"),
                                passedStatement.getDate(),
                                ledgerItem.getString("Type ").equals("CR") ?
                                        Constants.StatementType.CREDIT :
                                        Constants.StatementType.DEBIT));

                        //totals are taken from the first entry
                        totalCredit = generalLedgerList.get(0).getCredit();
                        // The totals are reassigned from the first row on every pass, so after the
                        // loop they equal row 0. With an empty data array they stay 0.
                        totalDebit = generalLedgerList.get(0).getDebit();
                        totalBalance = generalLedgerList.get(0).getBalance();
                        // The type comes from the current row, so after the loop it is the last
                        // row's type, while the amounts come from the first row.
                        finalType = ledgerItem.getString("Type ");


                    }
                    noDataLayout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    totalBalanceView.setText(Utils.getCurrencyFormatted(totalBalance) + " " + finalType);
                    totalCreditView.setText( Utils.getCurrencyFormatted(totalCredit));
                    totalDebitView.setText( Utils.getCurrencyFormatted(totalDebit));

                    listview.setAdapter(new GeneralLedgerAdapter());

                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                Logger.e(TAG, "onPostExecuteCalled: ", e);
                noDataLayout.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(String error) {
            progressBar.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter holds no data of its own; every call reads the activity's current
     * generalLedgerList.
     */
    private class GeneralLedgerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return generalLedgerList.size();
        }

        @Override
        public Object getItem(int position) {
            return generalLedgerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since Statement ids here are strings.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as-is, and every field below is rewritten, so nothing
            // from its previous position remains.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_general_ledger_list_view, parent, false);
            }
            Statement statement = (Statement) getItem(position);
            View background = convertView.findViewById(R.id.itemParent);
            // Odd positions get the light divider color and even ones white, which gives
            // alternating stripes starting with white at position 0.
            if (position % 2 != 0)
                background.setBackgroundColor(getResources().getColor(R.color.divider_super_light));
            else
                background.setBackgroundColor(getResources().getColor(R.color.white));


            TextView particular = convertView.findViewById(R.id.particular);
            TextView date = convertView.findViewById(R.id.date);
            TextView debit = convertView.findViewById(R.id.debit);
            TextView credit = convertView.findViewById(R.id.credit);
            TextView balance = convertView.findViewById(R.id.balance);

            particular.setText(statement.getParticular());
            date.setText(statement.getDate());
            // These are raw double strings, for example 500.0, unlike the currency-formatted
            // totals at the top.
            debit.setText(""+statement.getDebit());
            credit.setText(""+statement.getCredit());
            balance.setText(""+statement.getBalance());

            return convertView;
        }
    }
}
