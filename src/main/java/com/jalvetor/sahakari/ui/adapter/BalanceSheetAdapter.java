/*
 * Adapts a list of Statement rows for a report ListView, showing each row's particular and its
 * balance as the amount.
 */
package com.jalvetor.sahakari.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.object.Statement;
import com.jalvetor.sahakari.library.utils.Utils;

import java.util.List;

/**
 * Lists report rows of a balance sheet or profit and loss side: the particular and its amount,
 * which the pager fragments keep in the statement's balance.
 */
public class BalanceSheetAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; changes to it show only after notifyDataSetChanged.
     */
    private List<Statement> statements;
    private Activity activity;

    public BalanceSheetAdapter(List<Statement> statements, Activity activity) {
        this.statements = statements;
        this.activity = activity;
    }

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
        if (convertView == null) {
            // Inflates with the parent for layout params but with false, since the ListView adds
            // the row itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_balance_sheet_list_view, parent, false);
        }
        Statement statement = (Statement) getItem(position);

        TextView particular = convertView.findViewById(R.id.particular);
        TextView amount = convertView.findViewById(R.id.balance);

        particular.setText(statement.getParticular());
        // Only the balance is shown and debit and credit are ignored, e.g. a balance of -2500
        // shows "-2,500.00" and 0 shows "0.00".
        amount.setText(Utils.getCurrencyFormatted(statement.getBalance()));

        return convertView;
    }
}
