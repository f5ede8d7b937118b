/*
 * Walks the customer screens end to end after each test logs in through Host as a customer with
 * two accounts. It covers the dashboard pager with one page per account, each page loading a live
 * balance and recent transactions, and offline or failed fetches with their reload button. It also
 * covers the statement screen's default range and its date filter sheet, the account list, and the
 * profile and about screens opened from the menu. Screens hand the chosen account to each other
 * through DataTransit under "passed_account". Waits go through Host.runUntil, and started screens
 * are taken from the queue with Host.nextScreen.
 */
package com.jalvetor.sahakari.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jalvetor.sahakari.Host;
import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.app.BaseApplication;
import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.model.SQLiteDbAdapter;
import com.jalvetor.sahakari.library.model.tables.AccountsTable;
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.object.Statement;
import com.jalvetor.sahakari.library.storage.DataTransit;
import com.jalvetor.sahakari.ui.activity.AboutActivity;
import com.jalvetor.sahakari.ui.activity.AccountStatementActivity;
import com.jalvetor.sahakari.ui.activity.CustomerAccountListActivity;
import com.jalvetor.sahakari.ui.activity.CustomerDashboardActivity;
import com.jalvetor.sahakari.ui.activity.UserProfileActivity;
import com.jalvetor.sahakari.ui.widgets.DateRangeFilterBottomSheet;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest {

    private Application application;

    /**
     * Every test starts with a fresh Host install and a logged-in customer, so BaseApplication
     * already holds the user and their accounts.
     */
    @Before
    public void logIn() {
        application = RuntimeEnvironment.getApplication();
        Host.install(application);
        Host.logIn("cust01", "cust@123");
    }


    /** The dashboard page of the account, once its balance and transactions have loaded. */
    private static View loadedPage(CustomerDashboardActivity dashboard, String code) {
        View[] page = new View[1];
        assertTrue(Host.runUntil(() -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                View view = fragment.getView();
                if (view != null && Host.text(view, R.id.acountNumber).equals("ACC No. " + code)
                        && view.findViewById(R.id.recentTransactionsListView).getVisibility() == View.VISIBLE
                        && view.findViewById(R.id.balanceProgressBar).getVisibility() == View.GONE) {
                    page[0] = view;
                }
            }
            return page[0] != null;
        }, 10000));
        return page[0];
    }


    @Test
    public void dashboardShowsEachAccountWithLiveBalanceAndRecentTransactions() {
        // The stored balance is set to 100 before the dashboard opens. Reading 16850 back
        // afterwards proves that loading the page wrote the live balance into the table.
        SQLiteDbAdapter.getDbAdapter(application).openDatabase();
        new AccountsTable(application).updateOsAmount("SAV-0001", 100);
        SQLiteDbAdapter.getDbAdapter(application).closeDatabase();

        CustomerDashboardActivity dashboard =
                Robolectric.buildActivity(CustomerDashboardActivity.class).setup().get();
        // Two pages, one for each of the customer's accounts.
        assertEquals(2, ((android.support.v4.view.ViewPager) dashboard.findViewById(R.id.dashboardViewPager))
                .getAdapter().getCount());

        View saving = loadedPage(dashboard, "SAV-0001");
        assertEquals("Regular Saving Account", Host.text(saving, R.id.accountName));
        // The dashboard shows the balance without thousands grouping. The account list below shows
        // the grouped form, Rs. 80,000.00.
        assertEquals("Rs. 16850.00", Host.text(saving, R.id.accountBalance));
        ListView recent = saving.findViewById(R.id.recentTransactionsListView);
        // Five recent transactions are listed. Index 4, the fifth and last row, is an interest
        // credit of 350.
        assertEquals(5, recent.getAdapter().getCount());
        Statement latest = (Statement) recent.getAdapter().getItem(4);
        assertEquals("Interest credited", latest.getParticular());
        assertEquals(350d, latest.getCredit(), 0);

        SQLiteDbAdapter.getDbAdapter(application).openDatabase();
        Account stored = (Account) new AccountsTable(application).find("SAV-0001");
        SQLiteDbAdapter.getDbAdapter(application).closeDatabase();
        assertEquals(16850d, stored.getOsB(), 0);

        // The loan page is waited for separately, since each page loads on its own.
        View loan = loadedPage(dashboard, "LON-0001");
        assertEquals("Rs. 80000.00", Host.text(loan, R.id.accountBalance));

        // View all opens the statement screen and leaves the loan account in DataTransit. Reading
        // it here also removes it.
        loan.findViewById(R.id.viewAllView).performClick();
        Host.nextScreen(AccountStatementActivity.class);
        assertEquals("LON-0001", ((Account) DataTransit.getTransitObject("passed_account")).getCode());
    }

    @Test
    public void offlinePageShowsNoConnectionAndReloadFetches() {
        // The current network info is kept so it can be restored. A null active network makes the
        // page start in its offline state.
        ConnectivityManager connectivity =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        CustomerDashboardActivity dashboard =
                Robolectric.buildActivity(CustomerDashboardActivity.class).setup().get();
        // The page is checked straight after setup without waiting, so the offline layout must
        // already be shown by then.
        View page = dashboard.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.noConnectionLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recentTransactionsListView).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // After the network returns, a reload click hides the no-connection layout at once, and
        // loadedPage then waits for the fetched data.
        page.findViewById(R.id.btnReload).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.noConnectionLayout).getVisibility());
        loadedPage(dashboard, "SAV-0001");
    }

    @Test
    public void failedFetchesOfferTheReloadButton() {
        // Denying the INTERNET permission makes fetches fail. Both the dashboard page and the
        // statement screen must end with the spinner gone and the reload layout showing.
        shadowOf(application).denyPermissions(Manifest.permission.INTERNET);
        CustomerDashboardActivity dashboard =
                Robolectric.buildActivity(CustomerDashboardActivity.class).setup().get();
        View page = dashboard.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noConnectionLayout).getVisibility());

        // The statement screen takes its account from DataTransit, so the account is placed there
        // before the activity is built.
        DataTransit.addToTransit("passed_account", BaseApplication.getCurrentUser().getAccounts().get(0));
        AccountStatementActivity statement =
                Robolectric.buildActivity(AccountStatementActivity.class).setup().get();
        assertEquals(View.GONE, statement.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, statement.findViewById(R.id.noConnectionLayout).getVisibility());

        // Once the permission is granted back, reload on the dashboard page succeeds.
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        page.findViewById(R.id.btnReload).performClick();
        loadedPage(dashboard, "SAV-0001");
    }

    /**
     * Waits until the list holds exactly the given number of rows and the progress bar is gone, so
     * a partly filled list does not count as loaded.
     */
    private static ListView loadedStatement(AccountStatementActivity statement, int rows) {
        ListView list = statement.findViewById(R.id.listview);
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
                && statement.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000));
        return list;
    }

    @Test
    public void statementListsLastMonthThenTheAppliedRange() {
        Account saving = BaseApplication.getCurrentUser().getAccounts().get(0);
        DataTransit.addToTransit("passed_account", saving);
        AccountStatementActivity statement =
                Robolectric.buildActivity(AccountStatementActivity.class).setup().get();

        String today = DateTime.current();
        // With no range chosen, the from date defaults to one month before today, the same value
        // getPrevMonth gives.
        assertEquals(DateTime.getPrevMonth(today), Host.text(statement.getWindow().getDecorView(), R.id.fromDate));
        // The default range yields three rows, and the first is a monthly saving entry.
        ListView list = loadedStatement(statement, 3);
        assertEquals("Monthly saving", ((Statement) list.getAdapter().getItem(0)).getParticular());

        statement.findViewById(R.id.fab).performClick();
        // The short wait lets the bottom sheet's fragment be added. It is then taken as the only
        // fragment, at index 0.
        Host.runUntil(() -> false, 100);
        DateRangeFilterBottomSheet sheet = (DateRangeFilterBottomSheet)
                statement.getSupportFragmentManager().getFragments().get(0);
        // The sheet's fields are found from the root of its dialog content.
        View content = sheet.getDialog().findViewById(R.id.fromDateLayout).getRootView();

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // A from date of tomorrow is later than the to date, so it is refused with a toast.
        content.findViewById(R.id.fromDateLayout).performClick();
        Host.pick(statement, "From-Datepickerdialog", tomorrow);
        assertEquals("From date must be less than To date!", ShadowToast.getTextOfLatestToast());
        // A to date 40 days back falls before the from date, which is at most about a month back
        // at this point, so it is refused too.
        content.findViewById(R.id.toDateLayout).performClick();
        Host.pick(statement, "To-Datepickerdialog", LocalDate.now().minusDays(40));
        assertEquals("To date must be more than From date!", ShadowToast.getTextOfLatestToast());

        // A from date 80 days back is accepted and shown in ISO form in the sheet. Apply then
        // reloads the list with five rows and copies the date into the screen's own from field.
        LocalDate from = LocalDate.now().minusDays(80);
        content.findViewById(R.id.fromDateLayout).performClick();
        Host.pick(statement, "From-Datepickerdialog", from);
        assertEquals(from.toString(), Host.text(content, R.id.dialogFromDate));
        content.findViewById(R.id.dialogBtnApply).performClick();

        list = loadedStatement(statement, 5);
        assertEquals(from.toString(), Host.text(statement.getWindow().getDecorView(), R.id.fromDate));
        // The wider range brings in older entries, and the first row is now a cash withdrawal.
        assertEquals("Cash withdrawal", ((Statement) list.getAdapter().getItem(0)).getParticular());
    }


    @Test
    public void accountListOpensTheTappedAccountsStatement() {
        CustomerAccountListActivity accounts =
                Robolectric.buildActivity(CustomerAccountListActivity.class).setup().get();
        View root = accounts.getWindow().getDecorView();
        // The list screen shows the customer's full name and both accounts, with balances grouped
        // by thousands.
        assertEquals("Ram Bahadur Thapa", Host.text(root, R.id.ledgerSubjectTitle));
        ListView list = accounts.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Host.texts(root).contains("Rs. 80,000.00"));

        // Position 1 is the second account, the loan, and tapping it opens that account's
        // statement through DataTransit.
        list.performItemClick(null, 1, 1);
        Host.nextScreen(AccountStatementActivity.class);
        assertEquals("LON-0001", ((Account) DataTransit.getTransitObject("passed_account")).getCode());
    }

    @Test
    public void menuOpensProfileWithTheStoredDetails() {
        CustomerDashboardActivity dashboard =
                Robolectric.buildActivity(CustomerDashboardActivity.class).setup().get();
        // Both pages are waited for first, so the menu is tried on a fully loaded dashboard.
        loadedPage(dashboard, "SAV-0001");
        loadedPage(dashboard, "LON-0001");
        shadowOf(dashboard).clickMenuItem(R.id.action_accounts);
        // The account list start is taken off the queue first. The next queued screen is then the
        // profile, and the intent nextScreen returns is used to build it.
        Host.nextScreen(CustomerAccountListActivity.class);
        shadowOf(dashboard).clickMenuItem(R.id.action_profile);

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                Host.nextScreen(UserProfileActivity.class)).setup().get();
        View root = profile.getWindow().getDecorView();
        assertEquals("Ram Bahadur Thapa", Host.text(root, R.id.profileName));
        assertEquals("CUS-0001", Host.text(root, R.id.profileCode));
        assertEquals("Married", Host.text(root, R.id.profileMS));
        assertEquals("Ward 4, Lakeside", Host.text(root, R.id.profileAddress));
        assertEquals("Kaski", Host.text(root, R.id.profileDistrict));
        assertEquals("Gandaki", Host.text(root, R.id.profileZone));

        // The home item in the action bar finishes the profile screen.
        shadowOf(profile).clickMenuItem(android.R.id.home);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aboutOpensFromTheMenuAndUpClosesIt() {
        CustomerDashboardActivity dashboard =
                Robolectric.buildActivity(CustomerDashboardActivity.class).setup().get();
        loadedPage(dashboard, "SAV-0001");
        loadedPage(dashboard, "LON-0001");
        shadowOf(dashboard).clickMenuItem(R.id.action_about);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                Host.nextScreen(AboutActivity.class)).setup().get();
        // The about screen has its own toolbar and shows the about_text string, so Up can close
        // it.
        assertNotNull(about.findViewById(R.id.toolbar));
        assertTrue(Host.texts(about.getWindow().getDecorView())
                .contains(application.getString(R.string.about_text)));

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
