/*
 * Shows one side of a balance sheet, either liabilities or assets, as a list built from a JSON
 * string passed in the fragment arguments, with the net total shown above the list. newInstance
 * stores the type, date and data in the arguments. onCreateView reads them back, prepares the date
 * picker's starting values and then calls populateData, which needs the bound views. Tapping the
 * date opens a picker, and a different chosen date goes to the host activity through
 * OnDateChangedListener; this fragment does not fetch new data for it.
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

public class BalanceSheetPagerFragment extends Fragment {
    private static final String TAG = "==> BalanceSheetPagerFragme";
    /**
     * Rows given to the adapter. They are rebuilt on each populateData call, and the TOTAL row is
     * kept out of them.
     */
    private List<Statement> balancesheetList = new ArrayList<>();
    private String selectedDate;
    private BalanceSheetFragmentType type;
    /**
     * Year, one-based month and day used to open the date picker. They are set in onCreateView
     * before the click listener can read them.
     */
    private int[] prevDates;

    @BindView(R.id.dateView)
    TextView dateView;
    @BindView(R.id.netBalanceAmount)
    TextView netBalanceAmount;
    @BindView(R.id.listview)
    ListView listview;

    private String jsonStringData = "";
    private double total = 0;


    /**
     * Packs the side to show, the date label and the raw JSON into the arguments so they survive
     * re-creation of the fragment; onCreateView reads all three back with getSerializable.
     */
    public static BalanceSheetPagerFragment newInstance(BalanceSheetFragmentType type, String date, String data) {
        BalanceSheetPagerFragment fragment = new BalanceSheetPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("date", date);
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null when the host context does not implement the interface, and then picked dates are
     * dropped.
     */
    private OnDateChangedListener mListener;

    public interface OnDateChangedListener {
        void onDateChanged(String date);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDateChangedListener) mListener = (OnDateChangedListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_sheet_pager, container, false);
        ButterKnife.bind(this, view);
        // These reads need arguments set by newInstance; without them getArguments returns null
        // and this line throws.
        type = (BalanceSheetFragmentType) getArguments().getSerializable("type");
        selectedDate = (String) getArguments().getSerializable("date");
        jsonStringData = (String) getArguments().getSerializable("data");

        try {
            // prevDates holds year, one-based month and day, and seeds the date picker. If the
            // date cannot be split, the picker starts on today.
            prevDates = DateTime.separateAppropriate(selectedDate);
        } catch (UnsupportedDateException e) {
            Logger.e(TAG, "onCreate: ", e);
            Calendar today = Calendar.getInstance();
            prevDates = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DAY_OF_MONTH)};
        }
        dateView.setText("As on " + selectedDate);
        // Placeholder shown until populateData finds a TOTAL row. It is kept if there is no such
        // row or parsing fails early.
        netBalanceAmount.setText("00.00");
        // Runs after ButterKnife.bind so netBalanceAmount and listview already point at real
        // views.
        populateData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker takes a zero-based month, so the stored one-based month is lowered by
                // one; a stored 3 opens on picker month 2.
                DatePickerDialog dpd = DatePickerDialog.newInstance(dateSetListener,
                        prevDates[0], prevDates[1] - 1, prevDates[2]);
                dpd.show(getActivity().getFragmentManager(), "From-Datepickerdialog");
            }
        });
    }

    /**
     * Parses jsonStringData and reads the liabilities array for LIABILITIES or the assets array
     * for ASSETS. Every entry except the one labelled TOTAL becomes a Statement row, and TOTAL's
     * amount goes into netBalanceAmount. Any parse error is logged and swaps in an empty list, so
     * the adapter never gets a half-filled one.
     */
    private void populateData() {
        try {
            JSONObject response = new JSONObject(jsonStringData);
            balancesheetList = new ArrayList<>();
            JSONArray items;

            if (type == BalanceSheetFragmentType.LIABILITIES) {
                items = response.getJSONArray("liabilities");
            } else {
                items = response.getJSONArray("assets");
            }

            for (int i = 0; i < items.length(); i++) {

                JSONObject item = items.getJSONObject(i);
                if (item.getString("label").equals("TOTAL")) {
                    netBalanceAmount.setText(Utils.getCurrencyFormatted(item.getDouble("amt")));

                } else {
                    // Each entry becomes a credit Statement with zero debit and credit, its amount
                    // in the balance slot and the selected date. A blank amount is taken as 0
                    // instead of failing getDouble, and "1500" becomes 1500.0.
                    Statement statement = new Statement("",
                            item.getString("label"),
                            0,
                            0,
                            item.getString("amt").length() < 1 ? 0d : item.getDouble("amt"),
                            selectedDate,
                            Constants.StatementType.CREDIT);

                    balancesheetList.add(statement);
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "populateData: ", e);
            balancesheetList = new ArrayList<>();
        }
        // Set after the try block, so the adapter gets the parsed rows or, after a failure, the
        // empty list.
        listview.setAdapter(new BalanceSheetAdapter(balancesheetList, getActivity()));
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Raises the picker's zero-based month back to one-based before formatting. Only a
            // date that differs from the one shown is reported, so picking the current date again
            // does nothing.
            String newDate = DateTime.formatAppropriate(year, monthOfYear + 1, dayOfMonth);
            if (!newDate.equals(selectedDate)) {
                if (mListener != null) {
                    mListener.onDateChanged(newDate);
                }
            }
        }
    };


    /**
     * Chooses which JSON array populateData reads: LIABILITIES reads liabilities and ASSETS reads
     * assets.
     */
    public enum BalanceSheetFragmentType {
        LIABILITIES,
        ASSETS,
    }
}
