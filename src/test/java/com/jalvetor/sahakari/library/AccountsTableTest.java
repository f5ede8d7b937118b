/*
 * Exercises AccountsTable against the real SQLite adapter in one ordered pass: insert, find, list,
 * update, delete, and finally a write after the database is closed. The table is wiped first, so
 * the expected counts and ids do not depend on earlier tests. Each step relies on the rows left by
 * the step before it.
 */
package com.jalvetor.sahakari.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalvetor.sahakari.library.model.SQLiteDbAdapter;
import com.jalvetor.sahakari.library.model.tables.AccountsTable;
import com.jalvetor.sahakari.library.object.Account;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountsTableTest {

    /**
     * Builds an Account whose other fields are fixed, so only the code, the name and the
     * outstanding balance differ between rows.
     */
    private static Account account(String code, String name, String osB) {
        return new Account(code, name, "S", "", "CR", "500", "2024-01-15", "Monthly", "",
                "6", "0", "", osB);
    }

    @Test
    public void storesFindsListsUpdatesAndDeletesAccounts() {
        Application application = RuntimeEnvironment.getApplication();
        SQLiteDbAdapter adapter = SQLiteDbAdapter.getDbAdapter(application);
        AccountsTable table = new AccountsTable(application);
        adapter.openDatabase();
        // delete(null) removes every row. The same call later returns 1 when one row is left, so
        // its result is the number of rows deleted.
        table.delete(null);

        assertTrue(table.insert(account("SAV-2", "Second", "250.5")) > 0);
        assertTrue(table.insert(account("SAV-1", "First", "100")) > 0);
        // A code that already exists and a null account are both refused with -1 instead of an
        // exception.
        assertEquals(-1, table.insert(account("SAV-1", "Duplicate", "1")));
        assertEquals(-1, table.insert(null));

        Account found = (Account) table.find("SAV-2");
        assertEquals("Second", found.getName());
        assertEquals("2024-01-15", found.getOpDate());
        // The balance is passed in as text and read back as a double, so the string 250.5 becomes
        // 250.5 exactly.
        assertEquals(250.5d, found.getOsB(), 0);
        assertNull(table.find("NONE"));

        List<Account> all = table.getAll();
        assertEquals(2, all.size());
        // getAll lists rows in insertion order, SAV-2 before SAV-1, with ids rising, rather than
        // sorting by code.
        assertEquals("SAV-2", all.get(0).getCode());
        assertEquals("SAV-1", all.get(1).getCode());
        assertTrue(all.get(0).getId() < all.get(1).getId());

        // updateOsAmount returns the number of rows changed: 1 for a known code, 0 for an unknown
        // one.
        assertEquals(1, table.updateOsAmount("SAV-1", 999.25));
        assertEquals(999.25d, ((Account) table.find("SAV-1")).getOsB(), 0);
        assertEquals(0, table.updateOsAmount("NONE", 1));

        assertEquals(1, table.delete(found));
        assertNull(table.find("SAV-2"));
        assertEquals("SAV-1", table.getAll().get(0).getCode());
        assertEquals(1, table.delete(null));
        assertTrue(table.getAll().isEmpty());
        adapter.closeDatabase();

        // Once the adapter is closed, an insert fails with -1 rather than throwing.
        assertEquals(-1, table.insert(account("SAV-3", "Closed", "0")));
    }
}
