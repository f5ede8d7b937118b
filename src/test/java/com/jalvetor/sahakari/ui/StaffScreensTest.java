/*
 * Drives the staff report screens end to end under Robolectric. Each test starts with a staff
 * session from the logIn method. Most tests build an activity, wait for its list or tabs to fill,
 * and check the formatted figures against fixed expected amounts. The helpers loadedList and tabs
 * do the waiting: they poll through Host.runUntil until the view state settles, and the assertion
 * fails if it never does within the limit. A date is changed through Host.pick on the picker
 * tagged From-Datepickerdialog, and then the same helpers are called again with the new row count
 * or date. The offline and failed-fetch tests change the shadowed connectivity or permissions
 * before they build a screen.
 */
package com.jalvetor.sahakari.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.jalvetor.sahakari.Host;
import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.object.Statement;
import com.jalvetor.sahakari.ui.activity.AboutActivity;
import com.jalvetor.sahakari.ui.activity.BalanceSheetActivity;
import com.jalvetor.sahakari.ui.activity.GeneralLedgerActivity;
import com.jalvetor.sahakari.ui.activity.ProfitLossActivity;
import com.jalvetor.sahakari.ui.activity.StaffDashboardActivity;
import com.jalvetor.sahakari.ui.activity.TrialBalanceActivity;
import com.jalvetor.sahakari.ui.fragment.BalanceSheetPagerFragment;
import com.jalvetor.sahakari.ui.fragment.BalanceSheetPagerFragment.BalanceSheetFragmentType;
import com.jalvetor.sahakari.ui.fragment.ProfitLossPagerFragment;
import com.jalvetor.sahakari.ui.fragment.ProfitLossPagerFragment.ProfitLossFragmentType;
import com.jalvetor.sahakari.ui.widgets.DateRangeFilterBottomSheet;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaffScreensTest {

    /**
     * Set in logIn before each test. It is used to build intents and to reach system services and
     * Robolectric's application shadow.
     */
    private Application application;

    /**
     * Runs before every test, so each screen below starts with a staff session already opened
     * through Host.
     */
    @Before
    public void logIn() {
        application = RuntimeEnvironment.getApplication();
        Host.install(application);
        Host.logIn("staff01", "staff@123");
    }



    /**
     * Waits until the screen's list has exactly the given number of rows, is visible, and the
     * progress bar is gone, so a half-loaded list or a spinner that is still showing does not
     * pass. The assertion fails if that state is not reached within the 10000 limit. It returns
     * the same ListView, so a caller can keep using it after a reload.
     */
    private static ListView loadedList(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
                && list.getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000));
        return list;
    }


    @Test
    public void dashboardTilesOpenTheirReports() {
        StaffDashboardActivity dashboard =
                Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        assertEquals("Welcome, Sita Sharma", Host.text(dashboard.getWindow().getDecorView(), R.id.dashboardWelcomeText));

        // The dashboard stays in place after each click, so the next tile is clicked on the same
        // screen. Each click is followed by Host.nextScreen with the class that is expected to
        // start.
        dashboard.findViewById(R.id.trialBalance).performClick();
        Host.nextScreen(TrialBalanceActivity.class);
        dashboard.findViewById(R.id.balanceSheet).performClick();
        Host.nextScreen(BalanceSheetActivity.class);
        dashboard.findViewById(R.id.profitLoss).performClick();
        Host.nextScreen(ProfitLossActivity.class);
        // The about screen is reached through the options menu, which Robolectric's activity
        // shadow clicks by item id.
        shadowOf(dashboard).clickMenuItem(R.id.action_about);
        Host.nextScreen(AboutActivity.class);
    }

    @Test
    public void trialBalanceListsLedgersWithTotalsAndOpensTheLedgerSummary() {
        TrialBalanceActivity trial = Robolectric.buildActivity(TrialBalanceActivity.class).setup().get();
        View root = trial.getWindow().getDecorView();
        // Ten rows load for today. The debit and credit totals are the same, 592,000.00, as a
        // trial balance must show.
        ListView list = loadedList(trial, 10);
        assertEquals("592,000.00", Host.text(root, R.id.totalDebitAmount));
        assertEquals("592,000.00", Host.text(root, R.id.totalCreditAmount));
        // The first row is a Statement whose debit, 214000, appears again below as the cash
        // ledger's balance in its summary.
        Statement cash = (Statement) list.getAdapter().getItem(0);
        assertEquals("Cash in hand", cash.getParticular());
        assertEquals(214000d, cash.getDebit(), 0);

        // LocalDate.toString gives the ISO yyyy-MM-dd form, which is what the date view is
        // expected to show after the pick.
        LocalDate earlier = LocalDate.now().minusDays(100);
        root.findViewById(R.id.dateView).performClick();
        Host.pick(trial, "From-Datepickerdialog", earlier);
        assertEquals("As on " + earlier, Host.text(root, R.id.dateView));
        // After the earlier date is picked, the list reloads to 5 rows. The variable list still
        // refers to the same view, so item 0 below is the first row of the reloaded list.
        loadedList(trial, 5);
        assertEquals("550,000.00", Host.text(root, R.id.totalDebitAmount));

        list.performItemClick(null, 0, 0);
        // Clicking a row starts the ledger screen with Ledger_Type 404. The returned intent is
        // then used to build that screen here, with the extras the trial balance put in it.
        Intent summaryIntent = Host.nextScreen(GeneralLedgerActivity.class);
        assertEquals(404, summaryIntent.getIntExtra("Ledger_Type", 0));
        GeneralLedgerActivity summary =
                Robolectric.buildActivity(GeneralLedgerActivity.class, summaryIntent).setup().get();
        View summaryRoot = summary.getWindow().getDecorView();
        loadedList(summary, 1);
        assertEquals("101:Cash in hand As of : " + DateTime.current(), Host.text(summaryRoot, R.id.ledgerSubjectTitle));
        // Worked check: 637,000.00 debit less 423,000.00 credit gives 214,000.00. It is shown with
        // DR because debits are larger, and it equals the cash row's debit in today's trial
        // balance.
        assertEquals("637,000.00", Host.text(summaryRoot, R.id.totalDebitAmount));
        assertEquals("423,000.00", Host.text(summaryRoot, R.id.totalCreditAmount));
        assertEquals("214,000.00 DR", Host.text(summaryRoot, R.id.totalBalanceAmount));

        // The detail link opens the same activity class again, with Ledger_Type 405 as the only
        // difference shown here.
        summaryRoot.findViewById(R.id.viewDetailLayout).performClick();
        assertEquals(405, Host.nextScreen(GeneralLedgerActivity.class).getIntExtra("Ledger_Type", 0));
    }

    @Test
    public void ledgerDetailListsTheRangesEntriesWithTotals() {
        // Builds the detail screen straight from an intent with Ledger_Type 405 and a Statement
        // for ledger 101, without going through the summary.
        Intent intent = new Intent(application, GeneralLedgerActivity.class)
                .putExtra("Ledger_Type", 405)
                .putExtra("Passed_Statement", new Statement("101", "Cash in hand", 0, 0, 0, "", null));
        AppCompatActivity detail = Robolectric.buildActivity(GeneralLedgerActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // Three rows load for the default range, and the first has id JV-008. The closing balance,
        // 214,000.00 DR, matches the summary in the test above.
        ListView list = loadedList(detail, 3);
        assertEquals("JV-008", ((Statement) list.getAdapter().getItem(0)).getId());
        assertEquals("54,000.00", Host.text(root, R.id.totalDebitAmount));
        assertEquals("8,000.00", Host.text(root, R.id.totalCreditAmount));
        assertEquals("214,000.00 DR", Host.text(root, R.id.totalBalanceAmount));

        // The fab opens the date range bottom sheet. The runUntil call that follows has a
        // condition that never holds, so it just runs for its whole 100 limit to let the sheet
        // show, and its result is ignored.
        root.findViewById(R.id.fab).performClick();
        Host.runUntil(() -> false, 100);
        // The sheet is taken as the first support fragment, which holds only while the activity
        // has no other fragment.
        DateRangeFilterBottomSheet sheet =
                (DateRangeFilterBottomSheet) detail.getSupportFragmentManager().getFragments().get(0);
        // Only the from date changes, to 50 days back. The range still ends at the current date,
        // as the title check shows.
        LocalDate from = LocalDate.now().minusDays(50);
        sheet.getDialog().findViewById(R.id.fromDateLayout).performClick();
        Host.pick(detail, "From-Datepickerdialog", from);
        sheet.getDialog().findViewById(R.id.dialogBtnApply).performClick();

        // The wider range gives 4 rows and raises total credit from 8,000.00 to 23,000.00. The
        // expected title has two spaces before To.
        loadedList(detail, 4);
        assertEquals("101:Cash in hand From : " + from + "  To : " + DateTime.current(),
                Host.text(root, R.id.ledgerSubjectTitle));
        assertEquals("23,000.00", Host.text(root, R.id.totalCreditAmount));
    }

    /** The net amount of each tab, by its type, once every tab shows the date. */
    private static Map<Object, String> tabs(AppCompatActivity report, String date) {
        // Keyed by each fragment's type argument, so two tabs of the same type would count only
        // once.
        Map<Object, String> nets = new HashMap<>();
        assertTrue(Host.runUntil(() -> {
            // Cleared on every poll, so that only the tabs showing the date at that moment are
            // counted.
            nets.clear();
            for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
                View view = fragment.getView();
                // A tab with no view yet, or one still showing another date, is skipped until a
                // later poll.
                if (view != null && Host.text(view, R.id.dateView).equals("As on " + date)) {
                    nets.put(fragment.getArguments().getSerializable("type"), Host.text(view, R.id.netBalanceAmount));
                }
            }
            // Both tabs must be ready. With fewer, the wait goes on until the 10000 limit, and
            // then the assertion fails.
            return nets.size() == 2;
        }, 10000));
        return nets;
    }

    /**
     * Opens the picker from the first tab's date view and picks the given day. The tabs call that
     * follows expects both tabs to show that date.
     */
    private static void pickInFirstTab(AppCompatActivity report, LocalDate day) {
        report.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.dateView).performClick();
        Host.pick(report, "From-Datepickerdialog", day);
    }

    @Test
    public void balanceSheetShowsBothSidesThenAnotherDatesFigures() {
        BalanceSheetActivity sheet = Robolectric.buildActivity(BalanceSheetActivity.class).setup().get();
        Map<Object, String> today = tabs(sheet, DateTime.current());
        TabLayout tabHost = sheet.findViewById(R.id.tabHost);
        assertEquals("Liabilities", tabHost.getTabAt(0).getText());
        assertEquals("Assets", tabHost.getTabAt(1).getText());
        // Both sides total 564,000.00 today, as a balance sheet must.
        assertEquals("564,000.00", today.get(BalanceSheetFragmentType.LIABILITIES));
        assertEquals("564,000.00", today.get(BalanceSheetFragmentType.ASSETS));

        // This date is 160 days back, and the liabilities at that date come to 550,000.00.
        LocalDate earlier = LocalDate.now().minusDays(160);
        pickInFirstTab(sheet, earlier);
        Map<Object, String> then = tabs(sheet, earlier.toString());
        assertEquals("550,000.00", then.get(BalanceSheetFragmentType.LIABILITIES));
        // Stays null until the tab whose type argument is ASSETS is found. At the earlier date its
        // list has two rows, and the second has a balance of 400000.
        ListView assets = null;
        for (Fragment fragment : sheet.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getSerializable("type") == BalanceSheetFragmentType.ASSETS) {
                assets = fragment.getView().findViewById(R.id.listview);
            }
        }
        assertEquals(2, assets.getAdapter().getCount());
        assertEquals(400000d, ((Statement) assets.getAdapter().getItem(1)).getBalance(), 0);
    }

    @Test
    public void profitAndLossShowsIncomeAndExpenditureThenAnotherDatesFigures() {
        ProfitLossActivity statement = Robolectric.buildActivity(ProfitLossActivity.class).setup().get();
        // Today's income is 37,000.00 and expenditure is 28,000.00. At 50 days back only 33,000.00
        // of income remains, and expenditure is shown as 0.00 rather than left blank.
        Map<Object, String> today = tabs(statement, DateTime.current());
        TabLayout tabHost = statement.findViewById(R.id.tabHost);
        assertEquals("Income", tabHost.getTabAt(0).getText());
        assertEquals("Expenditure", tabHost.getTabAt(1).getText());
        assertEquals("37,000.00", today.get(ProfitLossFragmentType.INCOME));
        assertEquals("28,000.00", today.get(ProfitLossFragmentType.EXPENDITURE));

        LocalDate earlier = LocalDate.now().minusDays(50);
        pickInFirstTab(statement, earlier);
        Map<Object, String> then = tabs(statement, earlier.toString());
        assertEquals("33,000.00", then.get(ProfitLossFragmentType.INCOME));
        assertEquals("0.00", then.get(ProfitLossFragmentType.EXPENDITURE));
    }

    @Test
    public void offlineReportShowsNoConnectionAndReloadFetches() {
        ConnectivityManager connectivity =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back later. Setting it to null makes
        // the app see no active network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        BalanceSheetActivity sheet = Robolectric.buildActivity(BalanceSheetActivity.class).setup().get();
        // With no network, the no-connection layout shows and the pager is hidden.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.noConnectionLayout).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.viewPager).getVisibility());

        // The network is restored before reload is pressed. The layout hides at once, but the
        // pager is checked only after tabs has waited for both tabs to load.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        sheet.findViewById(R.id.btnReload).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.noConnectionLayout).getVisibility());
        tabs(sheet, DateTime.current());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.viewPager).getVisibility());

        // The profit and loss screen is built offline too, and then the network is restored before
        // reload, as above.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProfitLossActivity statement = Robolectric.buildActivity(ProfitLossActivity.class).setup().get();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        statement.findViewById(R.id.btnReload).performClick();
        assertEquals(View.GONE, statement.findViewById(R.id.noConnectionLayout).getVisibility());
        tabs(statement, DateTime.current());
    }

    @Test
    public void failedReportFetchShowsNoData() {
        // The INTERNET permission is denied on Robolectric's application shadow so that the fetch
        // fails. The layouts are checked straight after setup, with no wait.
        shadowOf(application).denyPermissions(Manifest.permission.INTERNET);
        BalanceSheetActivity sheet = Robolectric.buildActivity(BalanceSheetActivity.class).setup().get();
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void tabsWithAnUnreadableDateStillOpenThePicker() {
        // A plain AppCompatActivity hosts one balance sheet tab and one profit and loss tab. Each
        // is given a date in day/month/year form rather than the ISO form the screens show.
        // commitNow makes their views exist before the loop runs.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BalanceSheetPagerFragment.newInstance(BalanceSheetFragmentType.ASSETS, "31/12/2026", "{}"))
                .add(android.R.id.content, ProfitLossPagerFragment.newInstance(ProfitLossFragmentType.INCOME, "31/12/2026", "{}"))
                .commitNow();
        for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
            tab.getView().findViewById(R.id.dateView).performClick();
            // The picker is a framework DialogFragment, so it is looked up in getFragmentManager,
            // not in the support manager. Pending transactions are run first so that the tag
            // lookup can find it.
            host.getFragmentManager().executePendingTransactions();
            android.app.Fragment picker = host.getFragmentManager().findFragmentByTag("From-Datepickerdialog");
            assertNotNull(picker);
            ((android.app.DialogFragment) picker).dismiss();
            // Running the dismissal at once removes this picker, so the next tab's lookup finds
            // only its own picker.
            host.getFragmentManager().executePendingTransactions();
        }
    }
}
