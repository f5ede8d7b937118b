/*
 * Maps Account objects to rows of the customer accounts table, with rows found by the unique
 * account code. Every operation reaches the database through the adapter inherited from BaseTable
 * via getDatabase, so openDatabase must already have run. Failures are caught and reported as -1,
 * 0, null or a possibly partial list instead of being thrown; delete catches only
 * DatabaseNotOpenedException. insert writes the same thirteen columns that parseToObject reads
 * back. SQLite fills the autoincrement id, which is read back, and the created-at timestamp, which
 * is never read.
 */
package com.jalvetor.sahakari.library.model.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.util.Log;

import com.jalvetor.sahakari.app.exceptions.DatabaseNotOpenedException;
import com.jalvetor.sahakari.library.object.Account;
import com.jalvetor.sahakari.library.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AccountsTable extends BaseTable {

    public static final String TABLE_NAME = "tab_customer_accounts";

    public static final String ACCOUNT_ID = "acc_ID";
    public static final String ACCOUNT_CODE = "acc_code";
    public static final String ACCOUNT_NAME = "acc_name";
    public static final String ACCOUNT_TYPE = "acc_type";
    public static final String ACCOUNT_PERIOD = "acc_period";
    public static final String ACCOUNT_NATURE = "acc_nature";
    public static final String ACCOUNT_SAVAMT = "acc_savAmt";
    public static final String ACCOUNT_OPDATE = "acc_opDate";
    public static final String ACCOUNT_INTCAL = "acc_intCal";
    public static final String ACCOUNT_MATDATE = "acc_matDate";
    public static final String ACCOUNT_INTEREST = "acc_interest";
    public static final String ACCOUNT_LOANAMOUNT = "acc_loanAmount";
    public static final String ACCOUNT_LOANDATE = "acc_loanDate";
    public static final String ACCOUNT_OSB = "acc_osB";
    public static final String USER_CREATED = "acc_created_at";

    /**
     * acc_code is UNIQUE, so inserting a code that already exists makes SQLiteDatabase.insert
     * return -1. The DOUBLE amount columns default to 0, and all dates are stored as text.
     */
    public static final String CREATE_TABLE = "CREATE TABLE tab_customer_accounts (\n    acc_ID                INTEGER      PRIMARY KEY AUTOINCREMENT,\n    acc_code              VARCHAR      NOT NULL UNIQUE,\n    acc_name              VARCHAR      NOT NULL,\n    acc_type              VARCHAR      NOT NULL,\n    acc_period            VARCHAR      ,\n    acc_nature            VARCHAR      ,\n    acc_savAmt            DOUBLE       DEFAULT 0,\n    acc_opDate            VARCHAR      ,\n    acc_intCal            VARCHAR      ,\n    acc_matDate           VARCHAR      ,\n    acc_interest          DOUBLE       DEFAULT 0,\n    acc_loanAmount        DOUBLE       DEFAULT 0,\n    acc_loanDate          VARCHAR      ,\n    acc_osB               DOUBLE      DEFAULT 0,\n    acc_created_at   DATETIME DEFAULT CURRENT_TIMESTAMP);";

    private static final String TAG = "==> AccountsTable";

    public AccountsTable(Context context) {
        super(context);
    }

    @Override
    public long insert(Object accountObj) {

        long result;

        // A null argument gives -1, the same value SQLiteDatabase.insert returns on failure, so
        // callers test a single value.
        if (accountObj == null) {
            result = -1;
        } else {
            try {
                // An argument that is not an Account throws ClassCastException, which is caught
                // below and turned into -1.
                Account account = (Account) accountObj;
                ContentValues values = new ContentValues();
                values.put(ACCOUNT_CODE, account.getCode());
                values.put(ACCOUNT_NAME, account.getName());
                values.put(ACCOUNT_TYPE, account.getType());
                values.put(ACCOUNT_PERIOD, account.getPeriod());
                values.put(ACCOUNT_NATURE, account.getNature());
                values.put(ACCOUNT_SAVAMT, account.getSavAmt());
                values.put(ACCOUNT_OPDATE, account.getOpDate());
                values.put(ACCOUNT_INTCAL, account.getIntCal());
                values.put(ACCOUNT_MATDATE, account.getMatDate());
                values.put(ACCOUNT_INTEREST, account.getInterest());
                values.put(ACCOUNT_LOANAMOUNT, account.getLoanAmount());
                values.put(ACCOUNT_LOANDATE, account.getLoanDate());
                values.put(ACCOUNT_OSB, account.getOsB());

                // On success this is the new row id, which equals acc_ID because that column is
                // INTEGER PRIMARY KEY.
                result = adapter.getDatabase().insert(TABLE_NAME, null, values);

                Log.d(TAG, "insert: result " + result);
            } catch (Exception e) {
                e.printStackTrace();

                result = -1;

                Logger.e(TAG, "insert: --> " + e.getMessage());
            }
        }

        return result;
    }


    @Override
    public long update(Object accountObj) {

        // Only the name is written, and the row is matched by code. The result is the number of
        // rows changed: 0 for an unknown code and at most 1 because codes are unique, or -1 on
        // error.
        long result = -1;

        if (accountObj != null) {

            try {
                Account account = (Account) accountObj;
                ContentValues values = new ContentValues();
                values.put(ACCOUNT_NAME, account.getName());

                result = adapter.getDatabase().update(
                        TABLE_NAME,
                        values,
                        ACCOUNT_CODE + "=?",
                        new String[]{account.getCode()}
                );

            } catch (Exception e) {
                e.printStackTrace();

                result = -1;

                Logger.e(TAG, "update: --> " + e.getMessage());
            }
        }

        return result;
    }

    /**
     * Overwrites only the outstanding balance of the account with this code. Returns the number of
     * rows changed (0 for an unknown code), or -1 when the database is not open.
     */
    public long updateOsAmount(String accCode, double amount) {

        long result;

        try {

            ContentValues values = new ContentValues();
            values.put(ACCOUNT_OSB, amount);

            result = adapter.getDatabase().update(
                    TABLE_NAME,
                    values,
                    ACCOUNT_CODE + "=?",
                    new String[]{accCode}
            );
        } catch (Exception e) {

            result = -1;

            Logger.e(TAG, "updateOsAmount : " + e.getMessage(), e);
        }

        return result;
    }

    @Override
    public long delete(Object o) {

        // Starting at 0 means a database that is not open reports zero rows deleted rather than
        // -1. A non-Account argument throws ClassCastException straight to the caller, because
        // only DatabaseNotOpenedException is caught.
        long result = 0;

        try {
            // null deletes every account, as clearUser asks; an Account deletes that one
            result = o == null ? adapter.getDatabase().delete(TABLE_NAME, null, null)
                    : adapter.getDatabase().delete(TABLE_NAME, ACCOUNT_CODE + "=?",
                    new String[]{((Account) o).getCode()});
        } catch (DatabaseNotOpenedException e) {

            Logger.e(TAG, "delete: ", e);

        }
        return result;
    }

    @Override
    public Object parseToObject(Cursor cursor) {

        // Columns are read by name, so the cursor must sit on a row that includes every one of
        // them, as SELECT * does. Numeric columns arrive as strings; for example, a stored balance
        // of 2500 reads as "2500.0".
        Account account = new Account(
                cursor.getString(cursor.getColumnIndex(ACCOUNT_CODE)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_NAME)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_TYPE)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_PERIOD)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_NATURE)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_SAVAMT)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_OPDATE)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_INTCAL)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_MATDATE)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_INTEREST)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_LOANAMOUNT)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_LOANDATE)),
                cursor.getString(cursor.getColumnIndex(ACCOUNT_OSB))
        );

        // The id is set separately because the constructor takes only the thirteen stored fields.
        account.setId(cursor.getLong(cursor.getColumnIndex(ACCOUNT_ID)));

        return account;
    }

    @Override
    public Object find(@NonNull Object accountCode) {

        Account account = null;
        Cursor cursor = null;

        try {
            // With limit 1 and a unique code, at most one row comes back. A key that is not a
            // String fails the cast, which is caught and gives null.
            String SQL = "Select * from " + TABLE_NAME + " where " +
                    ACCOUNT_CODE + "=? limit 1";

            cursor = adapter.getDatabase().rawQuery(SQL, new String[]{(String) accountCode});

            if (cursor.moveToFirst()) {
                account = (Account) parseToObject(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Logger.e(TAG, "find: --> " + e.getMessage());

            account = null;
        }

        // The cursor is closed after the try, so it is released on both the found and the failed
        // path.
        if (cursor != null) {
            cursor.close();
        }

        return account;
    }

    public List<Account> getAll() {

        List<Account> accounts = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Ascending autoincrement ids return accounts in the order they were inserted.
            String SQL = "Select * from " + TABLE_NAME + " Order by "
                    + ACCOUNT_ID + " ASC;";

            cursor = adapter.getDatabase().rawQuery(SQL, null);

            // If parsing fails partway through, the accounts already read stay in the returned
            // list.
            if (cursor.moveToFirst()) {
                do {
                    accounts.add((Account) parseToObject(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

            Logger.e(TAG, "find: --> " + e.getMessage());
        }

        if (cursor != null) {
            cursor.close();
        }

        return accounts;
    }
}
