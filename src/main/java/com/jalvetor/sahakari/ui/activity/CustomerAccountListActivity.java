/*
 * Shows the logged-in customer's accounts from the session user without any network call, choosing
 * between an empty-state layout and the list. The activity's accounts field is the one list that
 * both the adapter rows and the tap handler index, so a row position always picks the same
 * Account. A tap stores that Account in DataTransit and then opens AccountStatementActivity.
 */
package com.jalvetor.sahakari.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.object.User;
import com.jalvetor.sahakari.library.storage.DataTransit;
import com.jalvetor.sahakari.library.utils.Utils;

import java.util.List;

/**
 * Lists the stored customer's accounts with their stored balances. A tap opens that account's
 * statement.
 */
public class CustomerAccountListActivity extends FontBaseActivity {

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.ledgerSubjectTitle)
    TextView ledgerSubjectTitle;
    @BindView(R.id.viewDetailLayout)
    View viewDetailLayout;
    @BindView(R.id.noConnectionLayout)
    View noConnectionLayout;
    @BindView(R.id.btnReload)
    View btnConnectionReload;
    @BindView(R.id.noDataLayout)
    View noDataLayout;
    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * The same list object the user holds, not a copy; the adapter and the click listener read it
     * by position.
     */
    private List<Account> accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_account_list);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Accounts");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        User user = BaseApplication.getCurrentUser();
        // Needs the current user to carry an account list, since accounts.isEmpty below runs on it
        // directly.
        accounts = user.getAccounts();
        ledgerSubjectTitle.setText(user.getCustomerName());

        // The accounts are read from the stored session, so no state waits on the network.
        progressBar.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
        // An empty list shows noDataLayout and leaves the ListView without an adapter; otherwise
        // the list layout shows with its rows.
        if (accounts.isEmpty()) {
            viewDetailLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            viewDetailLayout.setVisibility(View.VISIBLE);
            listview.setAdapter(new AccountListAdapter());
        }

        // Registered in both cases, but with no adapter there are no rows to tap.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The Account goes into DataTransit under "passed_account" before the next screen
                // is started, so it is in place when that screen is created.
                DataTransit.addToTransit("passed_account", accounts.get(i));
                startActivity(new Intent(CustomerAccountListActivity.this, AccountStatementActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class AccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; all three texts are set below on every call,
            // so a reused row never keeps another account's values.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_account_list_view, parent, false);
            }
            // Each row shows name, code and "Rs. " plus the formatted balance, e.g. osB "1234.5"
            // gives "Rs. 1,234.50" and empty text gives "Rs. 0.00".
            Account account = accounts.get(position);

            ((TextView) convertView.findViewById(R.id.accountName)).setText(account.getName());
            ((TextView) convertView.findViewById(R.id.acountNumber)).setText(account.getCode());
            ((TextView) convertView.findViewById(R.id.accountBalance))
                    .setText("Rs. " + Utils.getCurrencyFormatted(account.getOsB()));

            return convertView;
        }
    }
}
