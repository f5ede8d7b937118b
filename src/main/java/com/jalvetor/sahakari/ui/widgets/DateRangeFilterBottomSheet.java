/*
 * Shows a bottom sheet where the user picks a from and a to date, each through its own date
 * picker, and reports the range through OnDateRangeButtonClicked. setupDialog inflates the layout,
 * defaults the range to today and one month before it, and wires the click handlers. The two
 * OnDateSetListener fields check each pick against the other end of the range before storing it.
 * Each date is kept twice: as year, month and day ints with a 1-based month that seed the pickers,
 * and as formatted strings that are compared and passed to the callback.
 */
package com.jalvetor.sahakari.ui.widgets;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.utils.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DateRangeFilterBottomSheet extends BottomSheetDialogFragment {

    private static final String TAG = "==> DateRangeFilterBottomSheet";

    private Button cancel, apply;
    private TextView fromDate, toDate;
    /**
     * Initial values are computed on each setup and only seed the Final values, which hold the
     * accepted range sent to the callback.
     */
    private String fromDateInitial, toDateInitial;
    private String fromDateFinal, toDateFinal;
    /**
     * Last accepted date parts, month 1-based, used to preselect each picker.
     */
    private int prevToDay, prevToMonth, prevToYear, prevFromDay, prevFromMonth, prevFromYear;
    private View fromDateLayout, toDateLayout;
    private OnDateRangeButtonClicked onDateRangeButtonClicked;


    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Runs on each dialog setup, so the range resets to the defaults instead of keeping a
        // previous showing's choice.
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.dialog_filter_general_ledger, null);
        dialog.setContentView(contentView);

        {//init
            cancel = contentView.findViewById(R.id.dialogBtnCancel);
            apply = contentView.findViewById(R.id.dialogBtnApply);
            fromDate = contentView.findViewById(R.id.dialogFromDate);
            toDate = contentView.findViewById(R.id.dialogToDate);
            fromDateLayout = contentView.findViewById(R.id.fromDateLayout);
            toDateLayout = contentView.findViewById(R.id.toDateLayout);
        }

        {//date init
            //set data
            Calendar calendar = Calendar.getInstance();
            prevToYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added; March yields 2 and is stored as 3.
            prevToMonth = calendar.get(Calendar.MONTH)+1;
            prevToDay = calendar.get(Calendar.DAY_OF_MONTH);
            toDateInitial = DateTime.formatAppropriate(prevToYear, prevToMonth, prevToDay);

            toDateFinal = toDateInitial;
            toDate.setText(toDateFinal);

            // The from default is derived from the to default, then split back into parts so the
            // from picker can be seeded.
            String oneMonthBefore = DateTime.getPrevMonth(prevToYear, prevToMonth, prevToDay);

            try {
                // A failure here is only logged, and the from fields and text keep their previous
                // values.
                int[] arr = DateTime.separateAppropriate(oneMonthBefore);

                prevFromYear = arr[0];
                prevFromMonth = arr[1];
                prevFromDay = arr[2];

                fromDateInitial = DateTime.formatAppropriate(prevFromYear, prevFromMonth, prevFromDay);
                fromDateFinal = fromDateInitial;
                fromDate.setText(fromDateFinal);

            }catch(Exception e){
                Logger.e(TAG, "setupDialog: "+e.getMessage(), e);
            }

        }

        //from date
        fromDateLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Show Date Picker
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                fromDateSetListener,
                                prevFromYear,
                                prevFromMonth-1,
                                prevFromDay
                        );

                        // The picker is shown with the activity's framework FragmentManager, not
                        // this fragment's.
                        dpd.show(getActivity().getFragmentManager(), "From-Datepickerdialog");
                    }
                }
        );


        //to date
        toDateLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Show Date Picker
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                toDateSetListener,
                                prevToYear,
                                prevToMonth-1,
                                prevToDay
                        );
                        dpd.show(getActivity().getFragmentManager(), "To-Datepickerdialog");
                    }
                }
        );

        //dialog apply
        apply.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed before the callback. applyFilter is true only
                        // when the two strings differ, so identical from and to strings report
                        // false.
                        dismiss();
                        if(onDateRangeButtonClicked !=null)
                            onDateRangeButtonClicked.onButtonClicked(
                                    !fromDateFinal.equals(toDateFinal),
                                    fromDateFinal,
                                    toDateFinal
                            );
                    }
                }
        );

        //dialog cancel
        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel always reports applyFilter false but still passes the current
                        // dates.
                        dismiss();
                        if(onDateRangeButtonClicked !=null)
                            onDateRangeButtonClicked.onButtonClicked(
                                    false,
                                    fromDateFinal,
                                    toDateFinal
                            );
                    }
                }
        );


    }

    /**
     * Created with the instance, so it exists before setupDialog hands it to the from picker.
     */
    private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // The picker month is zero-based again, hence the +1 before formatting.
            String dateBuffer = DateTime.formatAppropriate(year, monthOfYear + 1, dayOfMonth);

            // The pick is kept only when compareDates(toDateFinal, picked) is negative. Otherwise
            // nothing changes and a toast is shown.
            if(DateTime.compareDates(toDateFinal, dateBuffer)<0) {
                prevFromYear = year;
                prevFromMonth = monthOfYear + 1;
                prevFromDay = dayOfMonth;
                fromDateFinal = dateBuffer;
                fromDate.setText(fromDateFinal);
            }else{
                Toast.makeText(getActivity(), "From date must be less than To date!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            String dateBuffer = DateTime.formatAppropriate(year, monthOfYear + 1, dayOfMonth);

            // Mirror check: the pick is kept only when compareDates(fromDateFinal, picked) is
            // positive. Otherwise a toast is shown and nothing changes.
            if(DateTime.compareDates(fromDateFinal, dateBuffer)>0) {
                prevToYear = year;
                prevToMonth = monthOfYear + 1;
                prevToDay = dayOfMonth;
                // Rebuilding from the stored parts gives the same string as dateBuffer.
                toDateFinal = DateTime.formatAppropriate(prevToYear, prevToMonth, prevToDay);
                toDate.setText(toDateFinal);
            }else{
                Toast.makeText(getActivity(), "To date must be more than From date!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Set before the user taps apply or cancel; with no listener those buttons only dismiss the
     * sheet.
     */
    public void setOnDateRangeButtonClicked(OnDateRangeButtonClicked onDateRangeButtonClicked) {
        this.onDateRangeButtonClicked = onDateRangeButtonClicked;
    }

    public interface OnDateRangeButtonClicked {
        void onButtonClicked(boolean applyFilter, String fromDate, String toDate);
    }

}
