/*
 * Shows one customer account: its number, name and stored balance at once, then a fresh balance
 * and recent statement loaded in two separate network requests. initializeData resets the views
 * and either shows the no-connection layout or starts connectionTask. The reload button and
 * view-all link are wired in onViewCreated. The balance reply updates the shown text and the
 * stored outstanding amount, and the statement reply refills the shared statements list that
 * TransactionListAdapter reads. Each reply controls only its own progress bar, so the two can
 * finish in either order.
 */
package com.jalvetor.sahakari.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.model.SQLiteDbAdapter;
import com.jalvetor.sahakari.library.model.tables.AccountsTable;
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.object.Statement;
import com.jalvetor.sahakari.library.storage.DataTransit;
import com.jalvetor.sahakari.library.utils.Constants;
import com.jalvetor.sahakari.library.utils.Logger;
import com.jalvetor.sahakari.library.utils.Utils;
import com.jalvetor.sahakari.ui.activity.AccountStatementActivity;
import com.jalvetor.sahakari.ui.tasks.FetchAccountBalance;
import com.jalvetor.sahakari.ui.tasks.FetchAccountStatement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAccountFragment extends Fragment {

    private static final String TAG = "==> CustomerAccountFragment";

    //Butter knife variables
    @BindView(R.id.accountName)
    TextView accountName;
    @BindView(R.id.accountBalance)
    TextView accountBalance;
    @BindView(R.id.acountNumber)
    TextView accountNumber;
    @BindView(R.id.recentTransactionsListView)
    ListView recentTransactionListView;
    @BindView(R.id.viewAllView)
    View viewAll;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.noConnectionLayout)
    View noConnectionLayout;
    @BindView(R.id.btnReload)
    Button reloadBtn;
    @BindView(R.id.noDataLayout)
    View noDataLayout;

    @BindView(R.id.balanceProgressBar)
    View balanceProgressBar;

    /**
     * Used only inside the balance callback, while the database is held open through adapter.
     */
    private AccountsTable accountsTable;
    /**
     * Shared database helper that is opened and closed around each balance update.
     */
    private SQLiteDbAdapter adapter;

    //Variables
    private Account account;
    private Statement statement;
    /**
     * Backing list for TransactionListAdapter. It is cleared and refilled on each successful
     * statement reply.
     */
    private List<Statement> statements = new ArrayList<>();

    private boolean instancePaused = false;

    FetchAccountStatement fetchAccountStatement;
    FetchAccountBalance fetchAccountBalance;

    //Instance Key
    public static final String ACCOUNT_INSTANCE = "ACC_INSTANCE";


    //Create new instance of the fragment
    public static CustomerAccountFragment newInstance(Account account) {
        CustomerAccountFragment fragment = new CustomerAccountFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable so onCreateView can read it back. A missing account makes that
        // read null, and its first use then throws.
        bundle.putSerializable(ACCOUNT_INSTANCE, account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_account, container, false);
        ButterKnife.bind(this, view);
        adapter = SQLiteDbAdapter.getDbAdapter(getActivity());
        accountsTable = new AccountsTable(getActivity());


        // Must have been set by newInstance; a null account throws on the next line.
        account = (Account) getArguments().getSerializable(ACCOUNT_INSTANCE);

        accountNumber.setText("ACC No. " + account.getCode());
        accountName.setText(account.getName());
        // Shows the stored outstanding balance first. A successful balance request replaces it
        // with the server value.
        accountBalance.setText("Rs. " + Utils.getCurrencyFormatted(account.getOsB()));

        initializeData();

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is placed in DataTransit under passed_account before the activity
                // starts, and nothing is added to the intent itself.
                DataTransit.addToTransit("passed_account", account);
                Intent intent = new Intent(getActivity(), AccountStatementActivity.class);
                startActivity(intent);
            }
        });

        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the whole load, including the connection check, so retrying while still
                // offline shows the no-connection layout again.
                initializeData();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        instancePaused = true;
    }

    /**
     * Resets every state view to loading before branching, so a reload clears an earlier error or
     * no-data message. The list stays hidden until a statement reply fills it.
     */
    private void initializeData() {
        recentTransactionListView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        balanceProgressBar.setVisibility(View.VISIBLE);
        noConnectionLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        // When offline, both spinners stop and only the no-connection layout with its reload
        // button shows; no request is made.
        if (!Utils.isConnectionAvailable(getActivity())) {
            progressBar.setVisibility(View.GONE);
            balanceProgressBar.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.VISIBLE);
        } else {
            //proceed
            balanceProgressBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            noConnectionLayout.setVisibility(View.GONE);
            connectionTask();
        }
    }

    /**
     * Starts the balance request and then the statement request without waiting for either, so
     * both run at once and their callbacks may arrive in any order.
     */
    private void connectionTask() {
        new FetchAccountBalance(getActivity(), account, new FetchAccountBalance.OnFetchCompleteListener() {
            @Override
            public void onFetchComplete(boolean status, JSONObject response, String error) {
                // Hidden whatever the outcome; on failure the stored balance simply stays on
                // screen.
                balanceProgressBar.setVisibility(View.GONE);
                if (status) {
                    // The database is opened only for a successful reply and closed after the
                    // try/catch, so a JSONException still reaches closeDatabase.
                    adapter.openDatabase();
                    try {
                        if (response.getBoolean("response")) {
                            JSONObject data = response.getJSONObject("data");
                            // The screen shows the raw server string, while the value parsed by
                            // Utils.convertToDouble is the one stored for the account code.
                            double newBalance = Utils.convertToDouble(data.getString("balance"));
                            accountBalance.setText("Rs. " + data.getString("balance"));
                            accountsTable.updateOsAmount(account.getCode(), newBalance);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.closeDatabase();
                }
            }
        }).execute(false);


        new FetchAccountStatement(getActivity(), account, new FetchAccountStatement.OnFetchCompleteListener() {
            @Override
            public void onFetchComplete(boolean status, JSONObject response, String error) {
                if(status){
                    Logger.d(TAG, "onPostExecuteCalled() called with: " + response.toString());
                    progressBar.setVisibility(View.GONE);
                    noConnectionLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    try {
                        // A reply whose response flag is false shows the no-data layout instead of
                        // the list.
                        if (response.getBoolean("response")) {
                            JSONArray data = response.getJSONArray("data");

                            // Drop entries from an earlier load so they are not listed twice
                            statements.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject objdata = data.getJSONObject(i);
                                // Debit, Credit and Balance are parsed with Utils.convertToDouble.
                                // A Type of CR makes a credit entry and any other Type a debit
                                // entry.
                                statements.add(new Statement(
                                        "",
                                        objdata.getString("Particular"),
                                        Utils.convertToDouble(objdata.getString("Debit")),
                                        Utils.convertToDouble(objdata.getString("Credit")),
                                        Utils.convertToDouble(objdata.getString("Balance")),
                                        objdata.getString("Date"),
                                        objdata.getString("Type").equals("CR") ? Constants.StatementType.CREDIT : Constants.StatementType.DEBIT
                                ));
                            }
                            // A new adapter is set on each reply, so the list redraws from the
                            // refilled statements.
                            recentTransactionListView.setAdapter(new TransactionListAdapter());
                            recentTransactionListView.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply is shown as no data rather than as a connection
                        // problem.
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed request offers the reload button
                    progressBar.setVisibility(View.GONE);
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }
        }).execute(false);

    }

    /**
     * Reads the fragment's statements list directly, so it shows whatever the last successful
     * reply put there; item ids are simply positions.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when one is passed in and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_recent_transactions_list_view, parent, false);
            }

            Statement statement = (Statement) getItem(position);

            TextView date = convertView.findViewById(R.id.itemDate);
            TextView remarks = convertView.findViewById(R.id.itemRemarks);
            TextView balance = convertView.findViewById(R.id.itemAmount);

            // Keeps only the text before the first whitespace, so a date with a time after a space
            // shows just the date part.
            date.setText(statement.getDate().split("\\s+")[0]);
            remarks.setText(statement.getParticular());

            // A positive credit shows as a green plus amount, for example credit 250 shows +
            // followed by 250 as formatted by Utils.getCurrencyFormatted. Otherwise the debit
            // shows in red with a minus, so an entry with both values zero shows as a red minus
            // zero.
            if (statement.getCredit() > 0) {
                balance.setText("+" + Utils.getCurrencyFormatted(statement.getCredit()));
                balance.setTextColor(getActivity().getResources().getColor(R.color.green));
            } else {
                balance.setText("-" + Utils.getCurrencyFormatted(statement.getDebit()));
                balance.setTextColor(getActivity().getResources().getColor(R.color.red));
            }

            return convertView;
        }
    }
}
