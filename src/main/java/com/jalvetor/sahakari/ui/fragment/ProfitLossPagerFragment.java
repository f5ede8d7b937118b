/*
 * Shows one side of a profit and loss statement, incomes or expenses, as a list parsed from a JSON
 * string passed in the fragment arguments, with the TOTAL entry's amount shown separately.
 * newInstance stores the type, date and data. onCreateView reads them back, prepares the date
 * picker's starting values and then calls populateData once the views are bound. A date picked in
 * the dialog that differs from the shown one goes to the host activity through
 * OnDateChangedListener; this fragment does not reload data itself.
 */
package com.jalvetor.sahakari.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.calender.UnsupportedDateException;
import com.jalvetor.sahakari.library.object.Statement;
import com.jalvetor.sahakari.library.utils.Constants;
import com.jalvetor.sahakari.library.utils.Logger;
import com.jalvetor.sahakari.library.utils.Utils;
import com.jalvetor.sahakari.ui.adapter.BalanceSheetAdapter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfitLossPagerFragment extends Fragment {

    //Debugging
    private static final String TAG = "==> ProfitLossPagerFragment";

    //Variables
    private List<Statement> profitLossList = new ArrayList<>();
    private String selectedDate;
    private ProfitLossFragmentType type;
    /**
     * Year, one-based month and day that open the picker. They are set in onCreateView before any
     * click can read them.
     */
    private int[] prevDates;

    //Butter knife variables
    @BindView(R.id.dateView)
    TextView dateView;
    @BindView(R.id.netBalanceAmount)
    TextView netBalanceAmount;
    @BindView(R.id.listview)
    ListView listview;

    /**
     * Raw JSON from the arguments. populateData parses it, and any failure leaves the list empty.
     */
    private String jsonStringData = "";

    //Initialize the instance of the fragment.
    public static ProfitLossPagerFragment newInstance(ProfitLossFragmentType type, String date, String data) {
        ProfitLossPagerFragment fragment = new ProfitLossPagerFragment();
        Bundle args = new Bundle();
        // The three values are stored as Serializable and read back in onCreateView with the same
        // keys and matching casts.
        args.putSerializable("type", type);
        args.putSerializable("date", date);
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    //Date change listener
    private OnDateChangedListener mListener;

    public interface OnDateChangedListener {
        void onDateChanged(String date);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only when the host implements the interface; otherwise mListener stays null and
        // picked dates are dropped.
        if (context instanceof OnDateChangedListener) mListener = (OnDateChangedListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profit_loss_pager, container, false);
        ButterKnife.bind(this, view);
        type = (ProfitLossFragmentType) getArguments().getSerializable("type");
        selectedDate = (String) getArguments().getSerializable("date");
        // These reads need arguments set by newInstance; a fragment created without them throws
        // here.
        jsonStringData = (String) getArguments().getSerializable("data");

        try {
            // prevDates holds year, one-based month and day for the picker. If the date cannot be
            // split, the picker starts on today.
            prevDates = DateTime.separateAppropriate(selectedDate);
        } catch (UnsupportedDateException e) {
            Logger.e(TAG, "onCreate: ", e);
            Calendar today = Calendar.getInstance();
            prevDates = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DAY_OF_MONTH)};
        }
        // netBalanceAmount gets no placeholder here, so it keeps whatever the layout gives it
        // unless a TOTAL entry is found.
        dateView.setText("As on " + selectedDate);
        populateData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker months are zero-based, so the stored one-based month is lowered by one; a
                // stored 12 opens on picker month 11.
                DatePickerDialog dpd = DatePickerDialog.newInstance(dateSetListener,
                        prevDates[0], prevDates[1] - 1, prevDates[2]);
                dpd.show(getActivity().getFragmentManager(), "From-Datepickerdialog");
            }
        });
    }

    /**
     * INCOME reads the incomes array and EXPENDITURE the expenses array. Every entry except the
     * one labelled TOTAL becomes a row, and TOTAL's amount fills netBalanceAmount. A JSON error
     * anywhere replaces the list with an empty one, though a TOTAL already shown stays on screen.
     */
    private void populateData() {
        try {
            JSONObject response = new JSONObject(jsonStringData);
            profitLossList = new ArrayList<>();
            JSONArray items;

            if (type == ProfitLossFragmentType.INCOME) {
                items = response.getJSONArray("incomes");
            } else {
                items = response.getJSONArray("expenses");
            }

            for (int i = 0; i < items.length(); i++) {

                JSONObject item = items.getJSONObject(i);
                if (item.getString("label").equals("TOTAL")) {
                    netBalanceAmount.setText(Utils.getCurrencyFormatted(item.getDouble("amt")));

                } else {
                    // Each entry becomes a credit Statement with zero debit and credit and its
                    // amount in the balance slot. A blank amount is taken as 0 instead of failing
                    // getDouble, and "1500" becomes 1500.0.
                    Statement statement = new Statement("",
                            item.getString("label"),
                            0,
                            0,
                            item.getString("amt").length() < 1 ? 0d : item.getDouble("amt"),
                            selectedDate,
                            Constants.StatementType.CREDIT);

                    profitLossList.add(statement);
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "populateData: ", e);
            profitLossList = new ArrayList<>();
        }
        // Set after the try block, so either the parsed list or the empty one reaches the adapter.
        listview.setAdapter(new BalanceSheetAdapter(profitLossList, getActivity()));
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Raises the picker's zero-based month back to one-based before formatting. A pick
            // equal to selectedDate is not reported.
            String newDate = DateTime.formatAppropriate(year, monthOfYear + 1, dayOfMonth);
            if (!newDate.equals(selectedDate)) {
                if (mListener != null) {
                    mListener.onDateChanged(newDate);
                }
            }
        }
    };


    /**
     * Selects the JSON array that populateData reads.
     */
    public enum ProfitLossFragmentType {
        INCOME,
        EXPENDITURE,
    }
}
